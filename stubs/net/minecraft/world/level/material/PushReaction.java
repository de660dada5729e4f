// Stand-in for Minecraft's net.minecraft.world.level.material.PushReaction: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    BLOCK,
    IGNORE
}
