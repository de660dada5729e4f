// Stand-in for Minecraft's net.minecraft.world.inventory.Slot: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One container slot shown in a menu at (x, y). */
public class Slot {
    public final Container container;
    public final int slot;
    public final int x;
    public final int y;
    /** Position in the menu's slot list, set when the menu adds it. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    // The stack in the slot.
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    // True when the slot is not empty.
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void set(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    // Puts a stack in the slot on the player's behalf.
    public void m_269060_(ItemStack stack) {
        set(stack);
    }

    // Tells the container its contents changed.
    public void m_6654_() {
        container.m_6596_();
    }

    public boolean mayPlace(ItemStack stack) {
        return container.canPlaceItem(slot, stack);
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return container.m_6893_();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    /** Takes up to amount out of the slot. */
    public ItemStack remove(int amount) {
        return container.m_7407_(slot, amount);
    }
}
