// Stand-in for Minecraft's net.minecraft.network.chat.Component: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

/** A piece of chat text with its formats. */
public interface Component {
    // A component of plain text.
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    // A component with no text.
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** This component's own text. */
    String getContents();

    List<ChatFormatting> getFormats();

    /** The whole text. */
    default String getString() {
        return getContents();
    }

    /** The RGB colour of the last colour format, or null when unstyled. */
    default Integer getColor() {
        List<ChatFormatting> formats = getFormats();
        return formats.isEmpty() ? null : formats.get(formats.size() - 1).getColor();
    }
}
