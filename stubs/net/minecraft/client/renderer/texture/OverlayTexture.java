// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0 (no white flash), v 10 (no red hurt tint). */
    public static final int f_118083_ = pack(0, 10);

    /** Host: packs overlay coordinates the way vertices carry them. */
    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
