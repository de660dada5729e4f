// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level;

/** A level as handed to world-changing code. */
public interface LevelAccessor extends BlockGetter {
    boolean m_5776_();
}
