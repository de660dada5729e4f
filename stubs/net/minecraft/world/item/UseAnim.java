// Stand-in for Minecraft's net.minecraft.world.item.UseAnim: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

/** How a held-in-use item is shown; the stand-in draws none of them. */
public enum UseAnim {
    NONE
}
