// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob along a Path. There is no real pathfinding: a path is the straight line of blocks
 * from the mob to the target, following the ground up one block or down up to three, and ends
 * early where a wall blocks it. Each tick the mob is steered toward the next node.
 */
public abstract class PathNavigation {
    /** Horizontal blocks per tick for each unit of movement speed times speed modifier. */
    private static final double SPEED_SCALE = 0.4D;
    private static final int MAX_PATH_LENGTH = 64;
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** createPath to a block; accuracy is how many blocks short of it still counts as reaching it. */
    public Path m_7864_(BlockPos target, int accuracy) {
        BlockPos start = BlockPos.m_274446_(mob.m_20182_());
        int dx = target.m_123341_() - start.m_123341_();
        int dz = target.m_123343_() - start.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        List<BlockPos> nodes = new ArrayList<>();
        nodes.add(start);
        BlockPos current = start;
        for (int i = 1; i <= Math.min(steps, MAX_PATH_LENGTH); i++) {
            int x = start.m_123341_() + (int) Math.round(dx * (double) i / steps);
            int z = start.m_123343_() + (int) Math.round(dz * (double) i / steps);
            BlockPos next = nextNode(x, current.m_123342_(), z);
            if (next == null) {
                break;
            }
            nodes.add(next);
            current = next;
        }
        BlockPos end = nodes.get(nodes.size() - 1);
        boolean reached = Math.abs(end.m_123341_() - target.m_123341_()) <= accuracy
                && Math.abs(end.m_123343_() - target.m_123343_()) <= accuracy
                && Math.abs(end.m_123342_() - target.m_123342_()) <= accuracy + 1;
        return new Path(nodes, reached);
    }

    /** moveTo a point at the given speed modifier; false when no path could be made. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return moveTo(m_7864_(BlockPos.m_274446_(new Vec3(x, y, z)), 1), speed);
    }

    /** moveTo an entity at the given speed modifier; false when no path could be made. */
    public boolean m_5624_(Entity entity, double speed) {
        return moveTo(m_7864_(BlockPos.m_274446_(entity.m_20182_()), 1), speed);
    }

    public boolean moveTo(Path path, double speed) {
        this.path = path;
        this.speedModifier = speed;
        return path != null && path.m_77398_() > 0;
    }

    /** No path, or every node passed. */
    public boolean m_26571_() {
        return path == null || path.m_77392_();
    }

    /** Drops the path. */
    public void m_26573_() {
        path = null;
    }

    /** Steers the mob toward the next node, passing nodes it stands on. */
    public void m_7638_() {
        if (m_26571_()) {
            return;
        }
        Vec3 position = mob.m_20182_();
        Vec3 wanted = path.m_77380_(mob);
        double reach = Math.max(0.35D, mob.m_20205_() * 0.5D);
        while (horizontalDistanceSqr(position, wanted) < reach * reach || isPassing(position, wanted)) {
            path.m_77374_();
            if (path.m_77392_()) {
                Vec3 motion = mob.m_20184_();
                mob.m_20256_(new Vec3(0.0D, motion.f_82480_, 0.0D));
                return;
            }
            wanted = path.m_77380_(mob);
        }
        // Off the ground (and out of water) the mob keeps its momentum, e.g. after a knockback.
        if (!mob.m_20096_() && !mob.m_20072_()) {
            return;
        }
        double dx = wanted.f_82479_ - position.f_82479_;
        double dz = wanted.f_82481_ - position.f_82481_;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double speed = Math.min(distance, mob.getAttributeValue(Attributes.f_22279_) * speedModifier * SPEED_SCALE);
        Vec3 motion = mob.m_20184_();
        double vy = motion.f_82480_;
        if (mob.m_20096_() && (mob.f_19862_ || wanted.f_82480_ > position.f_82480_ + 0.5D)) {
            // A wall or a higher node ahead: jump.
            vy = 0.42D;
        }
        mob.m_20256_(new Vec3(dx / distance * speed, vy, dz / distance * speed));
        if (speed > 0.0D) {
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
        }
    }

    /** A node other than the last counts as passed once the mob stands in its block column. */
    private boolean isPassing(Vec3 position, Vec3 node) {
        return path.getNextNodeIndex() < path.m_77398_() - 1
                && Math.floor(position.f_82479_) == Math.floor(node.f_82479_)
                && Math.floor(position.f_82481_) == Math.floor(node.f_82481_);
    }

    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dz * dz;
    }

    /** The node in column (x, z) next after one at height y: level, one up, then down to three; null when walled off. */
    private BlockPos nextNode(int x, int y, int z) {
        int[] offsets = {0, 1, -1, -2, -3};
        for (int offset : offsets) {
            BlockPos pos = new BlockPos(x, y + offset, z);
            if (isStandable(level, pos)) {
                return pos;
            }
        }
        BlockPos flat = new BlockPos(x, y, z);
        return isPassable(level, flat) ? flat : null;
    }

    /** Feet and head blocks have no collision. */
    public static boolean isPassable(Level level, BlockPos pos) {
        return isEmpty(level, pos) && isEmpty(level, pos.m_7494_());
    }

    /** Passable, with a block to stand on below. */
    public static boolean isStandable(Level level, BlockPos pos) {
        return isPassable(level, pos) && !isEmpty(level, pos.m_7495_());
    }

    private static boolean isEmpty(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }
}
