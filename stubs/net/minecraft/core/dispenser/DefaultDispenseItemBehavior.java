// Stand-in for Minecraft's net.minecraft.core.dispenser.DefaultDispenseItemBehavior: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

/** Drops one item of the stack in front of the dispenser. */
public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        return m_7498_(source, stack);
    }

    /** Takes one item off the stack and drops it at the block the dispenser faces. */
    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
        if (stack.m_41619_()) return stack;
        Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
        BlockPos front = source.m_7961_().m_121945_(facing);
        ItemStack one = stack.m_41777_();
        one.m_41764_(1);
        stack.m_41774_(1);
        NonNullList<ItemStack> drop = NonNullList.m_122780_(1, ItemStack.f_41583_);
        drop.set(0, one);
        Containers.m_19010_(source.m_7727_(), front, drop);
        return stack;
    }
}
