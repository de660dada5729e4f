// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A full-window screen: init lays out its widgets, render draws them, and mouse and key input
 * goes to the widget under the mouse or the focused one. Escape closes it.
 */
public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    /** The font to measure and draw text with. */
    protected Font f_96547_;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    /** Called by Minecraft when the screen opens or the window resizes: clears and rebuilds the widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.font;
        this.width = width;
        this.height = height;
        this.widgets.clear();
        this.focused = null;
        m_7856_();
    }

    /** Lays out the screen; subclasses add their widgets here. */
    protected void m_7856_() {
    }

    /** One client tick while the screen is open. */
    public void tick() {
    }

    /** Called when the screen is replaced or closed. */
    public void removed() {
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    /** Adds a widget that is drawn and takes input; returns it. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() {
        return List.copyOf(this.widgets);
    }

    public void setFocused(AbstractWidget widget) {
        if (this.focused != null && this.focused != widget) {
            this.focused.m_93692_(false);
        }
        this.focused = widget;
        if (widget != null) {
            widget.m_93692_(true);
        }
    }

    /** Draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : this.widgets) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Darkens the world behind the screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.width, this.height, 0xC0101010);
    }

    /** Mouse press: the first widget that takes it gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : this.widgets) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                setFocused(widget);
                if (button == 0) {
                    this.dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    /** Mouse release. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            this.dragging = false;
        }
        for (AbstractWidget widget : this.widgets) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.m_6348_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** Mouse drag goes to the focused widget while dragging. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.dragging && this.focused != null && button == 0
                && this.focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** Mouse wheel goes to the widget under the mouse. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget widget : this.widgets) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    /** Key press: Escape closes the screen, other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return this.focused != null && this.focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** A typed character goes to the focused widget. */
    public boolean m_5534_(char codePoint, int modifiers) {
        return this.focused != null && this.focused.m_5534_(codePoint, modifiers);
    }
}
