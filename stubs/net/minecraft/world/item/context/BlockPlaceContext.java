// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** A use that places a block: the placement spot is the block next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context);
        this.placePos = context.m_8083_().m_121945_(context.m_43719_());
    }

    // Where the block goes: next to the clicked face.
    @Override
    public BlockPos m_8083_() {
        return placePos;
    }

    /** The spot must hold nothing yet (air). */
    public boolean canPlace() {
        return m_43725_().m_8055_(placePos).isAir();
    }
}
