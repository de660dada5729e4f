// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
