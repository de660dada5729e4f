// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    /**
     * clip: walks the blocks the segment passes through, in order, and returns the first hit on
     * a block's shape (and, when asked, a fluid), or a miss at the segment's end.
     */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        Vec3 d = to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_), endY = (int) Math.floor(to.f_82480_), endZ = (int) Math.floor(to.f_82481_);
        int stepX = (int) Math.signum(d.f_82479_), stepY = (int) Math.signum(d.f_82480_), stepZ = (int) Math.signum(d.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(d.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(d.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(d.f_82481_);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(ctx, pos, from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0D) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0D) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0D) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to);
    }

    /** The nearest hit of the segment on the shapes of the block at pos, or null. */
    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = m_8055_(pos);
        VoxelShape shape = switch (ctx.getBlock()) {
            case COLLIDER -> state.m_60812_(this, pos);
            case OUTLINE, VISUAL -> state.m_60734_().m_5940_(state, this, pos, CollisionContext.empty());
        };
        double best = Double.MAX_VALUE;
        for (AABB box : shape.boxesAt(pos)) {
            double t = box.clipFraction(from, to);
            if (t >= 0 && t < best) best = t;
        }
        if (ctx.getFluid() != ClipContext.Fluid.NONE && !state.getFluidState().m_76178_()) {
            double t = new AABB(pos).clipFraction(from, to);
            if (t >= 0 && t < best) best = t;
        }
        if (best == Double.MAX_VALUE) return null;
        Vec3 hit = from.m_165921_(to, best);
        return new BlockHitResult(hit, faceAt(hit, pos, from), pos, best == 0.0D);
    }

    /** The face of the block at pos nearest to a hit point, turned toward where the ray came from. */
    private static Direction faceAt(Vec3 hit, BlockPos pos, Vec3 from) {
        double cx = pos.m_123341_() + 0.5D, cy = pos.m_123342_() + 0.5D, cz = pos.m_123343_() + 0.5D;
        Vec3 rel = new Vec3(hit.f_82479_ - cx, hit.f_82480_ - cy, hit.f_82481_ - cz);
        if (rel.m_82556_() < 1.0E-9D) rel = new Vec3(from.f_82479_ - cx, from.f_82480_ - cy, from.f_82481_ - cz);
        return Direction.getNearest(rel.f_82479_, rel.f_82480_, rel.f_82481_);
    }
}
