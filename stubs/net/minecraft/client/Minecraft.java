// Stand-in for Minecraft's net.minecraft.client.Minecraft: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The one client of this JVM. The host sets the level and the local player; screens are opened with
 * setScreen and a frame is drawn into a recording GuiGraphics with renderFrame.
 */
public class Minecraft {
    private static Minecraft instance;

    /** The local player (null before the host joins a world). */
    public LocalPlayer f_91074_;
    /** The open screen, or null when none is open. */
    public Screen f_91080_;
    public ClientLevel level;
    public final Font font = new Font();
    public final Gui gui;
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** The client's end of the loopback connection to the integrated server. */
    public final ClientPacketListener connection = new ClientPacketListener(this);
    /** Whether Shift is held: a slot click then moves the stack across (quick move). */
    public boolean shiftDown;
    /** The GUI-scaled window size that screens and overlays lay out against. */
    public int guiWidth = 480;
    public int guiHeight = 270;

    private Minecraft() {
        this.gui = new ForgeGui();
    }

    /** The client instance. */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void setScreen(Screen screen) {
        Screen old = this.f_91080_;
        this.f_91080_ = null;
        if (old != null && old != screen) {
            old.removed();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            screen.init(this, this.guiWidth, this.guiHeight);
        }
    }

    public void resize(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
        if (this.f_91080_ != null) {
            this.f_91080_.init(this, width, height);
        }
    }

    /** One client tick: the open screen ticks, then the local player. */
    public void tick() {
        if (this.f_91080_ != null) {
            this.f_91080_.tick();
        }
        if (this.f_91074_ != null) {
            this.f_91074_.m_8119_();
        }
    }

    /** Draws the HUD overlays, then the open screen, and returns what was drawn. */
    public GuiGraphics renderFrame(float partialTick, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this.guiWidth, this.guiHeight);
        this.gui.render(graphics, partialTick);
        if (this.f_91080_ != null) {
            this.f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }
}
