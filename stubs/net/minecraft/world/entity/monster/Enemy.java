// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
