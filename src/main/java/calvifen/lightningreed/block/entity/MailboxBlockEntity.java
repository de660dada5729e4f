/*
 * Keeps a one-slot mail container at a block position and mirrors it into a per-level server
 * registry keyed by that position. On load and before a menu opens, the registry's stored name and
 * item are copied into the entity, overriding what NBT supplied. Each change through the
 * overridden change hook writes name and slot back to the registry and updates the block's
 * HAS_MAIL property. Incoming mail merges into the slot through receive, and dropContents scatters
 * the slot and removes the registry entry. Registry and block-state work runs only on a
 * ServerLevel.
 */
package calvifen.lightningreed.block.entity;

import calvifen.lightningreed.Mailbox;
import calvifen.lightningreed.block.MailboxBlock;
import calvifen.lightningreed.item.RaidMessageItem;
import calvifen.lightningreed.mailbox.MailboxRegistryData;
import calvifen.lightningreed.menu.MailboxMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MailboxBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Exactly one slot, so index 0 is the only valid index for the container methods below.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /**
     * Default name, also used whenever a loaded or set name turns out blank.
     */
    private String mailboxName = "Mailbox";

    public MailboxBlockEntity(BlockPos pos, BlockState blockState) {
        super(Mailbox.MAILBOX_BLOCK_ENTITY.get(), pos, blockState);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registry values are applied first so they win over the NBT just read; the put that
        // follows records the resulting state, and the block state is synced last from the final
        // slot.
        applyRegistryState();
        updateRegistry();
        syncHasMailState();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        tag.m_128359_("MailboxName", mailboxName);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clearing first means a slot missing from the tag ends up empty instead of keeping an
        // older stack.
        items.clear();
        ContainerHelper.m_18980_(tag, items);
        mailboxName = tag.m_128461_("MailboxName");
        if (mailboxName.isBlank()) {
            mailboxName = "Mailbox";
        }
    }

    public String getMailboxName() {
        return mailboxName;
    }

    public void setMailboxName(String mailboxName) {
        // Null becomes empty, then text is stripped and cut to 32 characters: "  Post  " gives
        // "Post", a 40-character name keeps its first 32, and null or blank gives "Mailbox".
        String cleaned = mailboxName == null ? "" : mailboxName.strip();
        if (cleaned.length() > 32) {
            cleaned = cleaned.substring(0, 32);
        }
        this.mailboxName = cleaned.isBlank() ? "Mailbox" : cleaned;
        // Runs through the overridden change hook, so the new name also reaches the registry.
        m_6596_();
    }

    /**
     * Returns true if any part of incoming was taken, even when some is left over; the caller's
     * stack is shrunk in place.
     */
    public boolean receive(ItemStack incoming) {
        if (incoming.m_41619_()) {
            return false;
        }

        ItemStack current = items.get(0);
        if (current.m_41619_()) {
            // The slot gets a copy and the caller's stack is set to zero, so one instance is never
            // held in two places.
            items.set(0, incoming.m_41777_());
            incoming.m_41764_(0);
            m_6596_();
            return true;
        }

        if (!RaidMessageItem.canStackMessages(current, incoming)) {
            return false;
        }

        // Moves only what fits: 10 in a slot with a limit of 16 and 10 incoming moves 6, leaving
        // 16 in the slot and 4 with the caller; a full slot gives 0 and returns false.
        int moved = Math.min(incoming.m_41613_(), current.m_41741_() - current.m_41613_());
        if (moved <= 0) {
            return false;
        }

        current.m_41769_(moved);
        incoming.m_41774_(moved);
        m_6596_();
        return true;
    }

    public void dropContents(Level level, BlockPos pos) {
        // Only the server scatters the items and removes the registry entry.
        if (!level.m_5776_()) {
            Containers.m_19010_(level, pos, items);
            removeFromRegistry(level, pos);
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(mailboxName);
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // Pending raid messages are processed in the registry and copied into the slot before the
        // menu is built, so the menu shows the updated slot.
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            MailboxRegistryData.get(serverLevel).processRaidMessages(serverLevel);
            applyRegistryState();
            syncHasMailState();
        }
        return new MailboxMenu(containerId, inventory, this, this.f_58858_);
    }

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return items.get(0).m_41619_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // The change hook runs only when something was actually taken.
        ItemStack removed = ContainerHelper.m_18969_(items, slot, amount);
        if (!removed.m_41619_()) {
            m_6596_();
        }
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The stack is stored before its count is clamped to the container's stack limit; the
        // clamp still affects the slot because the same instance is held.
        items.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        items.clear();
        m_6596_();
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        updateRegistry();
        syncHasMailState();
    }

    private void updateRegistry() {
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            MailboxRegistryData.get(serverLevel).put(this.f_58858_, this.mailboxName, items.get(0));
        }
    }

    private void applyRegistryState() {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }

        MailboxRegistryData registry = MailboxRegistryData.get(serverLevel);
        if (!registry.contains(this.f_58858_)) {
            return;
        }

        // Fields are set directly without the change hook, so nothing is written back; the item is
        // replaced only when the registry tracks one for this position.
        this.mailboxName = registry.getName(this.f_58858_);
        if (registry.tracksItem(this.f_58858_)) {
            this.items.set(0, registry.getItem(this.f_58858_));
        }
    }

    private void removeFromRegistry(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            MailboxRegistryData.get(serverLevel).remove(pos);
        }
    }

    private void syncHasMailState() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        BlockState state = m_58900_();
        // Blocks whose state lacks the HAS_MAIL property are left alone.
        if (!state.m_61138_(MailboxBlock.HAS_MAIL)) {
            return;
        }

        boolean hasMail = !items.get(0).m_41619_();
        // The block is rewritten only on a real change, with flag 3 so neighbours update and
        // clients receive the new state.
        if (state.m_61143_(MailboxBlock.HAS_MAIL) != hasMail) {
            this.f_58857_.m_7731_(this.f_58858_, state.m_61124_(MailboxBlock.HAS_MAIL, hasMail), 3);
        }
    }
}
