// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field with a cursor and a maximum length. */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Sets the maximum length, cutting the current text down to it. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
        }
        this.cursor = Math.min(this.cursor, this.value.length());
    }

    /** Replaces the text (cut to the maximum length) and moves the cursor to its end. */
    public void m_94144_(String text) {
        this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.cursor = this.value.length();
    }

    /** The current text. */
    public String m_94155_() {
        return this.value;
    }

    /** Inserts text at the cursor, keeping only what fits within the maximum length. */
    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowed(c)) {
                allowed.append(c);
            }
        }
        int room = this.maxLength - this.value.length();
        String inserted = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        this.value = this.value.substring(0, this.cursor) + inserted + this.value.substring(this.cursor);
        this.cursor += inserted.length();
    }

    private static boolean isAllowed(char c) {
        return c >= ' ' && c != 127 && c != '\u00a7';
    }

    /**
     * Modifiers are ignored here, so there is no selection, word deletion or clipboard key as in
     * Minecraft, and there is no editable check.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.visible || !m_93696_()) {
            return false;
        }
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (this.cursor > 0) {
                    this.value = this.value.substring(0, this.cursor - 1) + this.value.substring(this.cursor);
                    this.cursor--;
                }
            }
            case KEY_DELETE -> {
                if (this.cursor < this.value.length()) {
                    this.value = this.value.substring(0, this.cursor) + this.value.substring(this.cursor + 1);
                }
            }
            case KEY_LEFT -> this.cursor = Math.max(0, this.cursor - 1);
            case KEY_RIGHT -> this.cursor = Math.min(this.value.length(), this.cursor + 1);
            case KEY_HOME -> this.cursor = 0;
            case KEY_END -> this.cursor = this.value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!this.visible || !m_93696_() || !isAllowed(codePoint)) {
            return false;
        }
        insertText(String.valueOf(codePoint));
        return true;
    }

    /**
     * Each character counts as Font.CHAR_WIDTH and scrolling is ignored, whereas Minecraft
     * measures the real glyph widths from the scrolled start.
     */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        int column = (int) (mouseX - (this.x + 4)) / Font.CHAR_WIDTH;
        this.cursor = Math.max(0, Math.min(this.value.length(), column));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(this.x - 1, this.y - 1, this.x + this.width + 1, this.y + this.height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(this.x, this.y, this.x + this.width, this.y + this.height, 0xFF000000);
        int textX = this.x + 4;
        int textY = this.y + (this.height - 8) / 2;
        // The text is always drawn from its beginning, cut to the width, under a steady cursor
        // bar; Minecraft scrolls to keep the cursor in view and blinks it.
        String shown = this.font.m_92834_(this.value, this.width - 8);
        graphics.m_280056_(this.font, shown, textX, textY, 0xE0E0E0, true);
        if (m_93696_() && this.cursor <= shown.length()) {
            int cursorX = textX + this.font.width(shown.substring(0, this.cursor));
            graphics.m_280509_(cursorX, textY - 1, cursorX + 1, textY + 1 + this.font.lineHeight, 0xFFD0D0D0);
        }
    }
}
