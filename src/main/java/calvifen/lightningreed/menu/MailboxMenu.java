/*
 * Menu for a one-slot mailbox: slot 0 holds the mail and slots 1 to 36 show the player's
 * inventory, with the hotbar last. The buffer constructor builds the menu from a block position
 * read from the network. The other constructor uses a given container. Both tell the container it
 * was opened, and closing the menu tells it again. Shift-click moves stacks between the mail slot
 * and the player's slots. The menu stays valid only while a block entity exists at the position
 * and the player is within 8 blocks of its centre.
 */
package calvifen.lightningreed.menu;

import calvifen.lightningreed.Mailbox;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MailboxMenu extends AbstractContainerMenu {
    /**
     * Pixel positions on the screen. Each slot steps 18 pixels, so the three inventory rows sit at
     * y 116, 134 and 152 and the hotbar at 174.
     */
    public static final int MAIL_SLOT_X = 28;
    public static final int MAIL_SLOT_Y = 58;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 116;
    public static final int HOTBAR_Y = 174;

    private final Container mailbox;
    private final BlockPos mailboxPos;

    public MailboxMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Pairs the position read from the buffer with a new one-slot container.
        this(id, inventory, new SimpleContainer(1), buffer.m_130135_());
    }

    public MailboxMenu(int id, Inventory inventory, Container mailbox, BlockPos mailboxPos) {
        super(Mailbox.MAILBOX_MENU.get(), id);
        this.mailbox = mailbox;
        this.mailboxPos = mailboxPos;

        mailbox.m_5856_(inventory.f_35978_);

        this.m_38897_(new Slot(mailbox, 0, MAIL_SLOT_X, MAIL_SLOT_Y));

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Menu slots 1 to 27 map to inventory indices 9 to 35; for example, row 1, column
                // 0 is index 18.
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
            }
        }

        for (int column = 0; column < 9; ++column) {
            this.m_38897_(new Slot(inventory, column, INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    public BlockPos getMailboxPos() {
        return this.mailboxPos;
    }

    @Override
    public boolean m_6875_(Player player) {
        Level level = player.m_9236_();
        // The distance is squared, so 64 means 8 blocks from the block centre.
        return level.m_7702_(this.mailboxPos) != null
                && player.m_20275_(this.mailboxPos.m_123341_() + 0.5D, this.mailboxPos.m_123342_() + 0.5D, this.mailboxPos.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            if (index == 0) {
                // From the mail slot, the stack tries menu slots 1 to 36, starting at the end.
                // From any player slot, it tries only slot 0. If nothing moves, the empty result
                // ends the shift-click loop.
                if (!this.m_38903_(stack, 1, 37, true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(stack, 0, 1, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.mailbox.m_5785_(player);
    }
}
