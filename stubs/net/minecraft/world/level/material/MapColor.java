// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.material;

/** A colour shown for a block on maps. */
public class MapColor {
    /** The map colour the mod gives its mailbox. */
    public static final MapColor f_283825_ = new MapColor();
}
