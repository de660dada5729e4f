// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing: it records every fill, text, blit and item in screen coordinates (after the
 * current translation), so what a screen or overlay drew can be read back.
 */
public class GuiGraphics {
    public sealed interface Drawn permits Fill, Text, Blit, ItemIcon {
    }

    /** A filled rectangle from (x1, y1) inclusive to (x2, y2) exclusive. */
    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) implements Drawn {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                       int uWidth, int vHeight, int textureWidth, int textureHeight) implements Drawn {
    }

    public record ItemIcon(ItemStack stack, int x, int y) implements Drawn {
    }

    private final List<Drawn> drawn = new ArrayList<>();
    private final int width;
    private final int height;
    private int offsetX;
    private int offsetY;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return this.width;
    }

    public int guiHeight() {
        return this.height;
    }

    /** Moves the origin of later drawing; screens use it to draw labels relative to their panel. */
    public void translate(int dx, int dy) {
        this.offsetX += dx;
        this.offsetY += dy;
    }

    public <T extends Drawn> List<T> drawn(Class<T> kind) {
        return this.drawn.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    /** Fills the rectangle between two corners with an ARGB color. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        this.drawn.add(new Fill(Math.min(x1, x2) + this.offsetX, Math.min(y1, y2) + this.offsetY,
                Math.max(x1, x2) + this.offsetX, Math.max(y1, y2) + this.offsetY, color));
    }

    /** A 1 px horizontal line from x1 to x2 inclusive. */
    public void m_280656_(int x1, int x2, int y, int color) {
        m_280509_(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    /** A 1 px vertical line between y1 and y2, both ends exclusive. */
    public void m_280315_(int x, int y1, int y2, int color) {
        m_280509_(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    /** Draws a string and returns the x just past its end. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        this.drawn.add(new Text(text, x + this.offsetX, y + this.offsetY, color, shadow));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** Draws a region (u, v, uWidth, vHeight) of a texture scaled into the given width and height. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        this.drawn.add(new Blit(texture, x + this.offsetX, y + this.offsetY, width, height, u, v,
                uWidth, vHeight, textureWidth, textureHeight));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        this.drawn.add(new ItemIcon(stack.m_41777_(), x + this.offsetX, y + this.offsetY));
    }
}
