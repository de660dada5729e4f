// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: an ordered list of slots plus the stack the player carries on the cursor. */
public abstract class AbstractContainerMenu {
    // The menu's slots in order.
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    // Appends a slot and gives it its menu index.
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return f_38839_.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    // Whether the player may keep the menu open.
    public abstract boolean m_6875_(Player player);

    // Shift-click on a slot; returns what was there, or the empty stack when nothing moved.
    public abstract ItemStack m_7648_(Player player, int index);

    // The menu closes; a carried stack goes back to the player (or is dropped).
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_36356_(carried)) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    // Moves the stack into slots [start, end): first tops up matching stacks, then fills an empty slot;
    // reverse walks from the end. Shrinks the stack in place; true when anything moved.
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int limit = slot.getMaxStackSize(target);
                    int amount = Math.min(stack.m_41613_(), limit - target.m_41613_());
                    if (amount > 0) {
                        target.m_41769_(amount);
                        stack.m_41774_(amount);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            if (!slot.m_6657_() && slot.mayPlace(stack)) {
                int amount = Math.min(stack.m_41613_(), slot.getMaxStackSize(stack));
                slot.m_269060_(stack.split(amount));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /**
     * A click on a slot as the host's screen sends it. quickMove repeats m_7648_ while it keeps
     * moving the same item. Otherwise button 0 picks up, places or swaps the whole stack and
     * button 1 picks up half or places one.
     */
    public void clicked(int slotIndex, int button, boolean quickMove, Player player) {
        if (slotIndex < 0 || slotIndex >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotIndex);
        if (quickMove) {
            ItemStack moved = m_7648_(player, slotIndex);
            while (!moved.m_41619_() && ItemStack.m_150942_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotIndex);
            }
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!inSlot.m_41619_() && slot.mayPickup(player)) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.remove(amount);
                slot.m_6654_();
            }
        } else if (slot.mayPlace(carried)) {
            if (inSlot.m_41619_()) {
                int amount = Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(carried));
                slot.m_269060_(carried.split(amount));
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int amount = Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(inSlot) - inSlot.m_41613_());
                if (amount > 0) {
                    inSlot.m_41769_(amount);
                    carried.m_41774_(amount);
                    slot.m_6654_();
                }
            } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                ItemStack previous = inSlot;
                slot.m_269060_(carried);
                carried = previous;
            }
        }
        if (carried.m_41619_()) {
            carried = ItemStack.f_41583_;
        }
    }
}
