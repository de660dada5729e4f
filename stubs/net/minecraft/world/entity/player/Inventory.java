// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: slots 0-35 are the main inventory (0-8 the hotbar), 36-39 armour and 40 the
 * off hand.
 */
public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int OFFHAND_SLOT = 40;
    public static final int SIZE = 41;

    /** The player this inventory belongs to. */
    public final Player f_35978_;
    private final ItemStack[] slots = new ItemStack[SIZE];
    /** Selected hotbar slot, 0-8. */
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
    }

    public ItemStack getSelected() {
        return slots[selected];
    }

    public ItemStack getOffhand() {
        return slots[OFFHAND_SLOT];
    }

    /**
     * Puts the stack into the main slots, first onto matching stacks, then into empty slots. The
     * stack keeps what did not fit; answers false when some of it did not fit.
     */
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            ItemStack held = slots[i];
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                int room = Math.min(held.m_41741_(), m_6893_()) - held.m_41613_();
                int moved = Math.min(room, stack.m_41613_());
                if (moved > 0) {
                    held.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                ItemStack placed = stack.m_41777_();
                int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
                placed.m_41764_(moved);
                slots[i] = placed;
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : slots) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? slots[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack held = m_8020_(slot);
        if (held.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = held.m_41777_();
        int count = Math.min(amount, held.m_41613_());
        taken.m_41764_(count);
        held.m_41774_(count);
        if (held.m_41619_()) {
            slots[slot] = ItemStack.f_41583_;
        }
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack held = m_8020_(slot);
        if (slot >= 0 && slot < SIZE) {
            slots[slot] = ItemStack.f_41583_;
        }
        return held;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < SIZE) {
            slots[slot] = stack;
        }
    }

    /**
     * Does nothing in this stub, while Minecraft's inventory counts each change here.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0;
    }

    @Override
    public void m_6211_() {
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** Writes each filled slot with its index. */
    public ListTag save(ListTag list) {
        for (int i = 0; i < SIZE; i++) {
            if (!slots[i].m_41619_()) {
                CompoundTag entry = slots[i].m_41739_(new CompoundTag());
                // Writes the slot's own index as an int, so armour is stored as 36-39 and the off
                // hand as 40; Minecraft writes a byte, with armour from 100 and the off hand at
                // 150.
                entry.m_128405_("Slot", i);
                list.add(entry);
            }
        }
        return list;
    }

    public void load(ListTag list) {
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
        for (Tag tag : list) {
            if (tag instanceof CompoundTag entry) {
                int slot = entry.m_128451_("Slot");
                if (slot >= 0 && slot < SIZE) {
                    slots[slot] = ItemStack.m_41712_(entry);
                }
            }
        }
    }
}
