// Stand-in for Minecraft's net.minecraft.ChatFormatting: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft;

/** Text colours the mod styles messages with, each with its RGB value. */
public enum ChatFormatting {
    DARK_AQUA(0x00AAAA),
    RED(0xFF5555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
