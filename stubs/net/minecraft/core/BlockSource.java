// Stand-in for Minecraft's net.minecraft.core.BlockSource: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Where a dispenser acts from: its level, position and state. */
public interface BlockSource {
    BlockState m_6414_();

    ServerLevel m_7727_();

    BlockPos m_7961_();

    record Impl(ServerLevel level, BlockPos pos) implements BlockSource {
        @Override
        public BlockState m_6414_() {
            return level.m_8055_(pos);
        }

        @Override
        public ServerLevel m_7727_() {
            return level;
        }

        @Override
        public BlockPos m_7961_() {
            return pos;
        }
    }
}
