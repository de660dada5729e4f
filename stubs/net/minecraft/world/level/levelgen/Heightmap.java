// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /** Which blocks count toward a column's height. */
    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        public boolean counts(BlockState state) {
            return this == WORLD_SURFACE ? !state.isAir()
                    : state.m_60734_().hasCollision() || !state.getFluidState().m_76178_();
        }
    }
}
