// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Path: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A walk as a list of block positions, from the start to as near the target as it got. */
public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = new ArrayList<>(nodes);
        this.reached = reached;
    }

    /** Moves on to the next node. */
    public void m_77374_() {
        nextNodeIndex++;
    }

    /** Every node has been passed. */
    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    /** Where the entity should stand for the next node (the node's bottom centre). */
    public Vec3 m_77380_(Entity entity) {
        BlockPos node = nodes.get(Math.min(nextNodeIndex, nodes.size() - 1));
        return new Vec3(node.m_123341_() + 0.5D, node.m_123342_(), node.m_123343_() + 0.5D);
    }

    /** The path ends at the target, not short of it. */
    public boolean m_77403_() {
        return reached;
    }

    public int getNextNodeIndex() {
        return nextNodeIndex;
    }

    public int m_77398_() {
        return nodes.size();
    }
}
