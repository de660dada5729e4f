// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world;

/** The local difficulty at a place and time (the stand-in keeps normal difficulty). */
public class DifficultyInstance {
}
