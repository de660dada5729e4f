// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data kept at one block position; Level.setBlock creates and removes it. */
public abstract class BlockEntity {
    /** The level holding this block entity (null until placed). */
    public Level f_58857_;
    /** The position. */
    public final BlockPos f_58858_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** The state of the block this entity belongs to. */
    public BlockState m_58900_() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public void setLevel(Level level) {
        this.f_58857_ = level;
    }

    public Level getLevel() {
        return f_58857_;
    }

    public BlockPos getBlockPos() {
        return f_58858_;
    }

    /** The game marks the data for saving; the stand-in saves nothing to disk. */
    public void m_6596_() {
    }

    /** Subclasses write their data. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** Subclasses read their data. */
    public void m_142466_(CompoundTag tag) {
    }

    /** Writes this entity's data into a fresh tag. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** Forge's hook, called once the block entity has been added to its level. */
    public void onLoad() {
    }
}
