// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.player;

/** What a player may do regardless of the usual rules. */
public class Abilities {
    /** Builds without using up items (creative play). */
    public boolean f_35937_;
}
