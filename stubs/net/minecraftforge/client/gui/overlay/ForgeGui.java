// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/** The HUD: draws every overlay registered through RegisterGuiOverlaysEvent, in order. */
public class ForgeGui extends Gui {
    @Override
    public void render(GuiGraphics graphics, float partialTick) {
        for (IGuiOverlay overlay : RegisterGuiOverlaysEvent.overlays().values()) {
            overlay.render(this, graphics, partialTick, graphics.guiWidth(), graphics.guiHeight());
        }
    }
}
