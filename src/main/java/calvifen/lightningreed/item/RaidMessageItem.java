/*
 * Makes a message item that, while held in use, hands its elapsed use time to
 * PottedPlantRaidManager.tryStartFromRead, which decides whether anything happens. m_7203_ calls
 * m_6672_ with the hand and returns the same stack through m_19096_. After that, each m_5929_ call
 * computes the read time from the fixed m_8105_ value. canStackMessages compares tag values so
 * that messages with different ids, periods or textures are kept apart.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.raid.PottedPlantRaidManager;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class RaidMessageItem extends Item {
    public RaidMessageItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Returns the given stack as it is, with no count or tag change.
        return stack;
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (!level.m_5776_() && livingEntity instanceof Player player) {
            // readTicks grows as remainingUseDuration falls from the 72000 of m_8105_; with 71940
            // remaining it is 60. The call only happens when m_5776_ is false.
            int readTicks = this.m_8105_(stack) - remainingUseDuration;
            PottedPlantRaidManager.tryStartFromRead((ServerPlayer) player, stack, readTicks);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The same 72000 is returned for every stack; m_5929_ subtracts the remaining duration
        // from it.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public static boolean canStackMessages(ItemStack first, ItemStack second) {
        // If either stack is not a RaidMessageItem, ItemStack.m_150942_ decides. Otherwise item,
        // m_41782_ flag, RaidMessageId, RaidMessagePeriod and RaidMessageTexture must all agree;
        // for example ids 3 and 3 with periods "a" and "b" give false.
        if (!(first.m_41720_() instanceof RaidMessageItem) || !(second.m_41720_() instanceof RaidMessageItem)) {
            return ItemStack.m_150942_(first, second);
        }
        // Comparing m_41782_ separates a tagless stack from a tagged one with id 0, since
        // getMessageId returns 0 for both.
        return first.m_41720_() == second.m_41720_()
                && first.m_41782_() == second.m_41782_()
                && getMessageId(first) == getMessageId(second)
                && Objects.equals(getString(first, "RaidMessagePeriod"), getString(second, "RaidMessagePeriod"))
                && Objects.equals(getString(first, "RaidMessageTexture"), getString(second, "RaidMessageTexture"));
    }

    private static int getMessageId(ItemStack stack) {
        // Reads the int stored under RaidMessageId from m_41783_() only when m_41782_ is true;
        // otherwise it returns 0.
        return stack.m_41782_() ? stack.m_41783_().m_128451_("RaidMessageId") : 0;
    }

    private static String getString(ItemStack stack, String key) {
        // Returns "" for a stack whose m_41782_ is false; canStackMessages compares results with
        // Objects.equals.
        return stack.m_41782_() ? stack.m_41783_().m_128461_(key) : "";
    }
}
