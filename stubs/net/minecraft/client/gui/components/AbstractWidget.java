// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A rectangle on a screen that draws itself and takes mouse and key input. */
public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public Component getMessage() {
        return this.message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.visible && mouseX >= this.x && mouseX < this.x + this.width
                && mouseY >= this.y && mouseY < this.y + this.height;
    }

    /** Renders the widget when visible. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (this.visible) {
            renderWidget(graphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** Mouse press: a left click inside an active widget is handled by onClick. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (this.active && button == 0 && isMouseOver(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    /** Mouse release. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** Mouse drag. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** Mouse wheel. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** Key press (GLFW key codes). */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** A typed character. */
    public boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }

    /** Whether this widget has keyboard focus. */
    public boolean m_93696_() {
        return this.focused;
    }

    public void m_93692_(boolean focused) {
        this.focused = focused;
    }
}
