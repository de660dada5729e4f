// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
