// Stand-in for Minecraft's net.minecraft.world.Containers: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops container contents into the world as item entities. */
public class Containers {
    // Every non-empty stack becomes an item entity at the block's centre.
    public static void m_19010_(Level level, BlockPos pos, List<ItemStack> items) {
        for (ItemStack stack : items) {
            dropItemStack(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack);
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, x, y, z, stack.m_41777_()));
            stack.m_41764_(0);
        }
    }
}
