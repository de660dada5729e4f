// Stand-in for Minecraft's net.minecraft.world.item.DyeColor: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

/** The dye colours, with their id and an RGB value. */
public enum DyeColor {
    BLUE(0x3C44AA), RED(0xB02E26);

    private final int rgb;

    DyeColor(int rgb) {
        this.rgb = rgb;
    }

    /** The colour as {r, g, b}, each 0..1. */
    public float[] diffuseColors() {
        return new float[]{(rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F};
    }
}
