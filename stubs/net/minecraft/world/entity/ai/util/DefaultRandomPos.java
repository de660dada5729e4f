// Stand-in for Minecraft's net.minecraft.world.entity.ai.util.DefaultRandomPos: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Random spots to walk to near a mob. */
public class DefaultRandomPos {
    private static final int TRIES = 10;

    /**
     * getPos: a random spot within horizontal blocks sideways and vertical blocks up or down of the
     * mob where it could stand (bottom centre of the block), or null if ten draws find none.
     */
    public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource random = mob.m_217043_();
        Level level = mob.m_9236_();
        BlockPos origin = BlockPos.m_274446_(mob.m_20182_());
        for (int i = 0; i < TRIES; i++) {
            int dx = random.m_188503_(2 * horizontal + 1) - horizontal;
            int dy = random.m_188503_(2 * vertical + 1) - vertical;
            int dz = random.m_188503_(2 * horizontal + 1) - horizontal;
            BlockPos standable = settle(level, origin.m_7918_(dx, dy, dz), vertical);
            if (standable != null) {
                return new Vec3(standable.m_123341_() + 0.5D, standable.m_123342_(), standable.m_123343_() + 0.5D);
            }
        }
        return null;
    }

    /** Moves pos up out of solid blocks or down onto the ground, at most range blocks. */
    private static BlockPos settle(Level level, BlockPos pos, int range) {
        for (int step = 0; step <= range; step++) {
            BlockPos up = pos.m_7918_(0, step, 0);
            if (PathNavigation.isStandable(level, up)) {
                return up;
            }
            BlockPos down = pos.m_7918_(0, -step, 0);
            if (PathNavigation.isStandable(level, down)) {
                return down;
            }
        }
        return null;
    }
}
