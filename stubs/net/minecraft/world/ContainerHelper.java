// Stand-in for Minecraft's net.minecraft.world.ContainerHelper: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** Slot-list helpers shared by containers. */
public class ContainerHelper {
    // Splits up to amount off a slot; the empty stack when the slot is empty or out of range.
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || items.get(slot).m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        return items.get(slot).split(amount);
    }

    // Takes the whole slot, leaving the empty stack behind.
    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) {
            return ItemStack.f_41583_;
        }
        return items.set(slot, ItemStack.f_41583_);
    }

    // Non-empty slots go into an "Items" list, each with its "Slot" byte.
    public static CompoundTag m_18973_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128365_("Slot", new net.minecraft.nbt.ByteTag((byte) i));
                stack.m_41739_(entry);
                list.add(entry);
            }
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    // Reads the "Items" list back into the slots it names.
    public static void m_18980_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", Tag.COMPOUND);
        for (Tag value : list) {
            CompoundTag entry = (CompoundTag) value;
            int slot = entry.m_128451_("Slot") & 255;
            if (slot < items.size()) {
                items.set(slot, ItemStack.m_41712_(entry));
            }
        }
    }
}
