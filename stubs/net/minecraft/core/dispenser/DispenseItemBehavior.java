// Stand-in for Minecraft's net.minecraft.core.dispenser.DispenseItemBehavior: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {
    /** Dispenses from the stack; returns what is left in the slot. */
    ItemStack dispense(BlockSource source, ItemStack stack);
}
