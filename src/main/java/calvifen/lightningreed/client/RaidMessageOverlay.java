/*
 * Draws a raid message image while the player is using a Mailbox.RAID_MESSAGE item. Over the first
 * 30 ticks of use, the image slides from 42 pixels above the bottom edge to the screen centre.
 * getTexture picks the image from the stack's RaidMessageTexture tag.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.Mailbox;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RaidMessageOverlay {
    private static final ResourceLocation FALLBACK = LightningReed.id(
            "textures/gui/parchment_examples/raid_messages/day/raid_01_welcome_mail.png"
    );

    private static final int TEXTURE_WIDTH = 1586;
    private static final int TEXTURE_HEIGHT = 992;

    private static final float READ_TICKS = 30.0F;

    private RaidMessageOverlay() {
    }

    public static void render(GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;

        if (player == null) return;
        if (minecraft.f_91080_ != null) return;
        if (!player.m_6117_()) return;

        ItemStack stack = player.m_21211_();

        if (!stack.m_150930_(Mailbox.RAID_MESSAGE.get())) return;

        // Adding partialTick keeps the slide moving between ticks. For example, 15 used ticks give
        // a progress of 0.5.
        int usedTicks = stack.m_41779_() - player.m_21212_();
        float progress = Math.min(1.0F, (usedTicks + partialTick) / READ_TICKS);
        float eased = progress * progress * (3.0F - 2.0F * progress);

        // On a 480 by 270 screen, width is 432 and the 1586:992 ratio gives a height of 270, which
        // is over 86% of 270. Height therefore becomes 232 and width 370, giving x 55, openedY 19
        // and closedY 228.
        int width = Math.min((int) (screenWidth * 0.90F), 520);
        int height = width * TEXTURE_HEIGHT / TEXTURE_WIDTH;

        if (height > screenHeight * 0.86F) {
            height = (int) (screenHeight * 0.86F);
            width = height * TEXTURE_WIDTH / TEXTURE_HEIGHT;
        }

        int x = (screenWidth - width) / 2;
        int openedY = (screenHeight - height) / 2;
        int closedY = screenHeight - 42;

        int y = (int) (closedY + (openedY - closedY) * eased);

        graphics.m_280411_(
                getTexture(stack),
                x,
                y,
                width,
                height,
                0.0F,
                0.0F,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT
        );
    }

    private static ResourceLocation getTexture(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();

        // A missing tag, a missing key, or a string that parses to null all fall back to the
        // welcome image.
        if (tag == null || !tag.m_128441_("RaidMessageTexture")) {
            return FALLBACK;
        }

        ResourceLocation texture = ResourceLocation.m_135820_(tag.m_128461_("RaidMessageTexture"));
        return texture == null ? FALLBACK : texture;
    }
}
