// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** A component whose formats and children can still be added to. */
public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> formats = new ArrayList<>();

    public MutableComponent(String text) {
        this.text = text;
    }

    // Adds a format (colour) and returns this component.
    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    @Override
    public String getContents() {
        return text;
    }

    @Override
    public List<ChatFormatting> getFormats() {
        return formats;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && other.text.equals(text) && other.formats.equals(formats);
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 31 + formats.hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
