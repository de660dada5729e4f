/*
 * Shows a mailbox's rename box, a scrolling list of other mailboxes and the player inventory
 * frames. On init the screen asks the server for the list tied to this mailbox's position. Every
 * tick, draw and click then re-reads that list from MailboxClientData, so the screen only shows
 * what has arrived. scrollOffset and selectedIndex are indexes into that shared list, and they are
 * re-clamped each tick because the list can shrink. Save sends the box text as a rename, and Send
 * sends an item transfer to the selected mailbox.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.mailbox.MailboxNetwork;
import calvifen.lightningreed.menu.MailboxMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MailboxScreen extends AbstractContainerScreen<MailboxMenu> {
    private static final int LIST_X = 76;
    private static final int LIST_Y = 48;
    private static final int LIST_WIDTH = 158;
    private static final int LIST_HEIGHT = 54;
    private static final int ROW_HEIGHT = 18;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLL_BUTTON_HEIGHT = 8;

    private EditBox nameBox;
    private int scrollOffset;
    /**
     * -1 means nothing is selected. sendSelected does nothing until a row is clicked.
     */
    private int selectedIndex = -1;
    /**
     * Set once the server's name for this mailbox has been put in nameBox, so later list updates
     * don't overwrite what the user is typing.
     */
    private boolean copiedServerName;
    private boolean draggingScrollbar;

    public MailboxScreen(MailboxMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 248;
        this.f_97727_ = 206;
        this.f_97731_ = 104;
    }

    @Override
    protected void m_7856_() {
        // Runs again on resize, so every widget is rebuilt from the new f_97735_ and f_97736_
        // offsets.
        super.m_7856_();
        String shownName = this.nameBox == null ? "Mailbox" : this.nameBox.m_94155_();
        this.nameBox = new EditBox(this.f_96547_, this.f_97735_ + 8, this.f_97736_ + 8, 128, 18, Component.m_237113_("Mailbox Name"));
        this.nameBox.m_94199_(32);
        // "Mailbox" is only a placeholder. It is replaced once the list containing this mailbox's
        // own entry arrives. A resize runs this again, and the new box keeps what the old one showed.
        this.nameBox.m_94144_(shownName);
        this.m_142416_(this.nameBox);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), button -> MailboxNetwork.CHANNEL.sendToServer(
                        new MailboxNetwork.RenamePacket(this.f_97732_.getMailboxPos(), this.nameBox.m_94155_())))
                .m_252987_(this.f_97735_ + 140, this.f_97736_ + 8, 42, 18)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Send"), button -> sendSelected())
                .m_252987_(this.f_97735_ + 186, this.f_97736_ + 8, 48, 18)
                .m_253136_());
        // The reply is expected to come back through MailboxClientData. Until it does, the list
        // shows "No loaded mailboxes".
        MailboxNetwork.CHANNEL.sendToServer(new MailboxNetwork.RequestListPacket(this.f_97732_.getMailboxPos()));
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        List<MailboxNetwork.Entry> entries = MailboxClientData.entries(this.f_97732_.getMailboxPos());
        // Copies the name only from the entry whose position equals this mailbox's own position.
        if (!this.copiedServerName) {
            for (MailboxNetwork.Entry entry : entries) {
                if (entry.pos().equals(this.f_97732_.getMailboxPos())) {
                    this.nameBox.m_94144_(entry.name());
                    this.copiedServerName = true;
                    break;
                }
            }
        }
        // Keeps state valid when the list shrinks. With 5 entries and 3 rows, maxScroll is 2. If
        // the list drops to 4 entries, an offset of 2 is pulled back to 1.
        int maxScroll = Math.max(0, entries.size() - visibleRows());
        if (this.scrollOffset > maxScroll) {
            this.scrollOffset = maxScroll;
        }
        if (this.selectedIndex >= entries.size()) {
            this.selectedIndex = -1;
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFFAC8F5E);
        graphics.m_280509_(this.f_97735_ + 4, this.f_97736_ + 4, this.f_97735_ + this.f_97726_ - 4, this.f_97736_ + this.f_97727_ - 4, 0xFFD4BA87);
        drawSlotFrame(graphics, 28, 58);
        graphics.m_280509_(this.f_97735_ + LIST_X, this.f_97736_ + LIST_Y, this.f_97735_ + LIST_X + LIST_WIDTH, this.f_97736_ + LIST_Y + LIST_HEIGHT, 0xFF5C4832);
        graphics.m_280509_(this.f_97735_ + LIST_X + 2, this.f_97736_ + LIST_Y + 2, this.f_97735_ + LIST_X + LIST_WIDTH - 2, this.f_97736_ + LIST_Y + LIST_HEIGHT - 2, 0xFFD9CFAA);
        drawScrollbar(graphics);
        drawInventorySlots(graphics);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The list rows are drawn after super so they appear on top of the background and slots.
        // m_280072_ comes last.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderMailboxList(graphics, mouseX, mouseY);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280056_(this.f_96547_, "Mailbox", 8, 44, 0x3B2618, false);
        graphics.m_280056_(this.f_96547_, "Available Mailboxes", LIST_X, 36, 0x3B2618, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x3B2618, false);
    }

    private void renderMailboxList(GuiGraphics graphics, int mouseX, int mouseY) {
        List<MailboxNetwork.Entry> entries = MailboxClientData.entries(this.f_97732_.getMailboxPos());
        int rows = visibleRows();
        // Draws at most visibleRows rows, starting at scrollOffset, and stops early once the index
        // passes the end of the list.
        for (int row = 0; row < rows; row++) {
            int index = this.scrollOffset + row;
            if (index >= entries.size()) {
                break;
            }
            int x = this.f_97735_ + LIST_X + 4;
            int y = this.f_97736_ + LIST_Y + 4 + row * ROW_HEIGHT;
            boolean selected = index == this.selectedIndex;
            boolean own = entries.get(index).pos().equals(this.f_97732_.getMailboxPos());
            // Selection colour wins over the own-mailbox colour, which wins over the plain row
            // colour.
            int color = selected ? 0xFFAACEED : (own ? 0xFFC8B894 : 0xFFE6DCBA);
            graphics.m_280509_(x - 2, y - 2, x + LIST_WIDTH - 18, y + ROW_HEIGHT - 3, color);
            // Names are fitted to LIST_WIDTH - 28 = 130 pixels by m_92834_ before drawing.
            String name = this.f_96547_.m_92834_(entries.get(index).name(), LIST_WIDTH - 28);
            graphics.m_280056_(this.f_96547_, name, x + 3, y + 3, 0x2B1A10, false);
        }
        if (entries.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "No loaded mailboxes", this.f_97735_ + LIST_X + 12, this.f_97736_ + LIST_Y + 26, 0x6B5136, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The scrollbar is checked before the list because it lies inside the list's rectangle. A
        // click there never selects a row.
        if (button == 0 && isInScrollbar(mouseX, mouseY)) {
            // The top 8 pixels of the bar step up one row, and the bottom 8 step down one. Any
            // click between them starts a drag and jumps straight to that point.
            if (mouseY < this.f_97736_ + LIST_Y + 3 + SCROLL_BUTTON_HEIGHT) {
                scrollBy(-1);
                return true;
            }
            if (mouseY >= this.f_97736_ + LIST_Y + LIST_HEIGHT - 3 - SCROLL_BUTTON_HEIGHT) {
                scrollBy(1);
                return true;
            }
            this.draggingScrollbar = true;
            updateScrollFromMouse(mouseY);
            return true;
        }
        if (isInList(mouseX, mouseY)) {
            // Rows start 4 pixels below LIST_Y. A click in those 4 pixels gives a negative
            // numerator, which integer division truncates to row 0.
            int row = ((int) mouseY - (this.f_97736_ + LIST_Y + 4)) / ROW_HEIGHT;
            int index = this.scrollOffset + row;
            List<MailboxNetwork.Entry> entries = MailboxClientData.entries(this.f_97732_.getMailboxPos());
            // A click past the last entry falls through to super without changing the selection.
            if (index >= 0 && index < entries.size()) {
                this.selectedIndex = index;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScroll() > 0) {
            // Moves one row per wheel event whatever the size of delta, and only when there are
            // more entries than visible rows.
            scrollBy(delta > 0 ? -1 : 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.draggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Clears the drag for a release of any button, so a drag can't stick after the mouse is
        // let go.
        this.draggingScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the name box has focus, every key is consumed here, so none reach super. Key 256
        // only removes focus.
        if (this.nameBox != null && this.nameBox.m_93696_()) {
            if (keyCode == 256) {
                this.nameBox.m_93692_(false);
                return true;
            }
            this.nameBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.nameBox != null && this.nameBox.m_93696_()) {
            return this.nameBox.m_5534_(codePoint, modifiers);
        }
        return super.m_5534_(codePoint, modifiers);
    }

    private boolean isInList(double mouseX, double mouseY) {
        return mouseX >= this.f_97735_ + LIST_X
                && mouseX < this.f_97735_ + LIST_X + LIST_WIDTH
                && mouseY >= this.f_97736_ + LIST_Y
                && mouseY < this.f_97736_ + LIST_Y + LIST_HEIGHT;
    }

    private int visibleRows() {
        // Three rows of ROW_HEIGHT 18 fill the 54-pixel LIST_HEIGHT exactly.
        return 3;
    }

    private int maxScroll() {
        return Math.max(0, MailboxClientData.entries(this.f_97732_.getMailboxPos()).size() - visibleRows());
    }

    private boolean isInScrollbar(double mouseX, double mouseY) {
        int x = this.f_97735_ + LIST_X + LIST_WIDTH - SCROLLBAR_WIDTH - 3;
        int y = this.f_97736_ + LIST_Y + 3;
        return mouseX >= x && mouseX < x + SCROLLBAR_WIDTH && mouseY >= y && mouseY < y + LIST_HEIGHT - 6;
    }

    private void updateScrollFromMouse(double mouseY) {
        int maxScroll = maxScroll();
        if (maxScroll <= 0) {
            this.scrollOffset = 0;
            return;
        }

        // The track is the bar minus the two 8-pixel buttons: 54 - 6 - 16 = 32 pixels, starting 11
        // pixels below LIST_Y.
        int trackY = this.f_97736_ + LIST_Y + 3 + SCROLL_BUTTON_HEIGHT;
        int trackHeight = LIST_HEIGHT - 6 - SCROLL_BUTTON_HEIGHT * 2;
        int handleHeight = scrollbarHandleHeight();
        // Centres the handle on the mouse. With 6 entries, the handle is 16 pixels and maxScroll
        // is 3. The mouse at trackY + 8 gives ratio 0 and offset 0, and at trackY + 24 it gives
        // ratio 1 and offset 3. Math.max keeps the divisor at least 1.
        double ratio = (mouseY - trackY - handleHeight / 2.0D) / Math.max(1.0D, trackHeight - handleHeight);
        this.scrollOffset = Math.max(0, Math.min(maxScroll, (int) Math.round(ratio * maxScroll)));
    }

    private void scrollBy(int amount) {
        this.scrollOffset = Math.max(0, Math.min(maxScroll(), this.scrollOffset + amount));
    }

    private void sendSelected() {
        List<MailboxNetwork.Entry> entries = MailboxClientData.entries(this.f_97732_.getMailboxPos());
        // Ignores the click when there is no selection or when a shrunken list has left the index
        // out of range.
        if (this.selectedIndex < 0 || this.selectedIndex >= entries.size()) {
            return;
        }
        MailboxNetwork.Entry entry = entries.get(this.selectedIndex);
        // Sending to this mailbox's own entry is skipped on the client.
        if (entry.pos().equals(this.f_97732_.getMailboxPos())) {
            return;
        }
        MailboxNetwork.CHANNEL.sendToServer(new MailboxNetwork.SendItemPacket(this.f_97732_.getMailboxPos(), entry.pos()));
    }

    private void drawInventorySlots(GuiGraphics graphics) {
        // Three rows of 9 frames from y 116, then one more row at 174, 4 pixels below where the
        // third row ends at 170.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlotFrame(graphics, 8 + column * 18, 116 + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlotFrame(graphics, 8 + column * 18, 174);
        }
    }

    private void drawScrollbar(GuiGraphics graphics) {
        int maxScroll = maxScroll();
        int x = this.f_97735_ + LIST_X + LIST_WIDTH - SCROLLBAR_WIDTH - 3;
        int y = this.f_97736_ + LIST_Y + 3;
        int height = LIST_HEIGHT - 6;

        graphics.m_280509_(x, y, x + SCROLLBAR_WIDTH, y + height, 0xFF846945);
        graphics.m_280509_(x + 1, y + 1, x + SCROLLBAR_WIDTH - 1, y + SCROLL_BUTTON_HEIGHT - 1, 0xFFBFAA7A);
        graphics.m_280509_(x + 1, y + height - SCROLL_BUTTON_HEIGHT + 1, x + SCROLLBAR_WIDTH - 1, y + height - 1, 0xFFBFAA7A);
        graphics.m_280056_(this.f_96547_, "^", x + 2, y, 0xFF3B2618, false);
        graphics.m_280056_(this.f_96547_, "v", x + 2, y + height - SCROLL_BUTTON_HEIGHT, 0xFF3B2618, false);

        int handleHeight = scrollbarHandleHeight();
        int trackY = y + SCROLL_BUTTON_HEIGHT;
        int trackHeight = height - SCROLL_BUTTON_HEIGHT * 2;
        int handleY = trackY;
        // With nothing to scroll, the handle stays at the top of the track and uses the dimmer
        // colour.
        if (maxScroll > 0) {
            // With 6 entries at offset 1, the handle moves (32 - 16) * 1 / 3 = 5.33 pixels,
            // rounded to 5.
            handleY += (int) Math.round((trackHeight - handleHeight) * ((double) this.scrollOffset / maxScroll));
        }

        int handleColor = maxScroll > 0 ? 0xFFD8CA9E : 0xFFAF9B77;
        graphics.m_280509_(x + 1, handleY + 1, x + SCROLLBAR_WIDTH - 1, handleY + handleHeight - 1, handleColor);
        graphics.m_280656_(x + 1, x + SCROLLBAR_WIDTH - 2, handleY + 1, 0xFFEDE6C1);
        graphics.m_280656_(x + 1, x + SCROLLBAR_WIDTH - 2, handleY + handleHeight - 2, 0xFF6B5136);
    }

    private int scrollbarHandleHeight() {
        int entries = MailboxClientData.entries(this.f_97732_.getMailboxPos()).size();
        if (entries <= visibleRows()) {
            // A fixed 30-pixel handle is used when every entry fits. updateScrollFromMouse never
            // uses it, because maxScroll is then 0.
            return 30;
        }

        int trackHeight = LIST_HEIGHT - 6 - SCROLL_BUTTON_HEIGHT * 2;
        // The handle shrinks in proportion to the share of entries shown, with a floor of 10. For
        // example, 6 entries gives 32 * 3 / 6 = 16, and 12 entries gives 8, raised to 10.
        return Math.max(10, trackHeight * visibleRows() / entries);
    }

    private void drawSlotFrame(GuiGraphics graphics, int slotX, int slotY) {
        int x = this.f_97735_ + slotX;
        int y = this.f_97736_ + slotY;
        // The outer fill is one pixel larger on every side than the 16-pixel slot fill drawn over
        // it, leaving a border.
        graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF6B5136);
        graphics.m_280509_(x, y, x + 16, y + 16, 0xFFE1D8BA);
        graphics.m_280656_(x, x + 16, y + 16, 0xFFAA905D);
        graphics.m_280315_(x + 16, y, y + 16, 0xFFAA905D);
    }
}
