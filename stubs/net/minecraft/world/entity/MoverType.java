// Stand-in for Minecraft's net.minecraft.world.entity.MoverType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
