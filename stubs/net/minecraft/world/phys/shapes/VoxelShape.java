// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** A block shape as a list of boxes in block-local coordinates (0..1). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** The boxes in block-local coordinates. */
    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The boxes moved to the block at pos, in world coordinates. */
    public List<AABB> boxesAt(BlockPos pos) {
        List<AABB> out = new ArrayList<>(boxes.size());
        for (AABB b : boxes) out.add(b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        return out;
    }
}
