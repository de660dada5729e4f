// Stand-in for Minecraft's net.minecraft.client.gui.Gui: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.gui;

/** The in-game HUD. The stand-in draws no vanilla HUD; Forge's subclass draws the registered overlays. */
public class Gui {
    public void render(GuiGraphics graphics, float partialTick) {
    }
}
