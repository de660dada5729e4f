// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT
}
