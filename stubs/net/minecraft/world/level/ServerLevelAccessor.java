// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level;

/** A server-side level as handed to spawn code (finalizeSpawn). */
public interface ServerLevelAccessor extends LevelAccessor {
}
