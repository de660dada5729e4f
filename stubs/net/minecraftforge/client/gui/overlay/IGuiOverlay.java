// Stand-in for Forge's net.minecraftforge.client.gui.overlay.IGuiOverlay: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

/** One HUD layer, drawn each frame by ForgeGui. */
@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
