// Stand-in for Minecraft's net.minecraft.client.gui.components.Button: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A labelled button that runs its OnPress when clicked, or on Enter or Space while focused. */
public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** Starts a builder for a button with this label and press action. */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.active && this.visible && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            // No click sound plays here or on a mouse click, whereas Minecraft's AbstractButton
            // plays the button-down sound before onPress.
            onPress();
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().font;
        boolean hovered = isMouseOver(mouseX, mouseY);
        // Draws plain fills for the border and face where Minecraft blits the button sprite. The
        // label is centred with no clipping or scrolling when it is wider than the button.
        graphics.m_280509_(this.x, this.y, this.x + this.width, this.y + this.height, 0xFF000000);
        int face = !this.active ? 0xFF404040 : hovered ? 0xFF8A8AB8 : 0xFF6F6F6F;
        graphics.m_280509_(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1, face);
        int textX = this.x + (this.width - font.width(this.message)) / 2;
        graphics.m_280614_(font, this.message, textX, this.y + (this.height - 8) / 2, this.active ? 0xFFFFFF : 0xA0A0A0, true);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** Sets position and size. */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** Builds the button. */
        public Button m_253136_() {
            return new Button(this.x, this.y, this.width, this.height, this.message, this.onPress);
        }
    }
}
