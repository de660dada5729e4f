// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;

/**
 * A screen over a menu: a panel of imageWidth by imageHeight centred in the window at
 * (leftPos, topPos), whose slots, items and labels are drawn relative to the panel.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    public static final int KEY_INVENTORY = 69;

    /** Panel width and height. */
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    /** Position of the player inventory label, relative to the panel. */
    protected int f_97730_ = 8;
    protected int f_97731_;
    /** Panel left and top in the window. */
    protected int f_97735_;
    protected int f_97736_;
    /** The menu this screen shows. */
    protected final T f_97732_;
    /** The player inventory's label. */
    protected final Component f_169604_;
    protected Slot hoveredSlot;
    private boolean serverBacked;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237113_("Inventory");
        this.f_97731_ = this.f_97727_ - 94;
    }

    public T getMenu() {
        return this.f_97732_;
    }

    public int getLeftPos() {
        return this.f_97735_;
    }

    public int getTopPos() {
        return this.f_97736_;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.width - this.f_97726_) / 2;
        this.f_97736_ = (this.height - this.f_97727_) / 2;
    }

    /**
     * Takes the server menu's slot contents and carried stack (as the game's sync packets do), then
     * ticks. When the server has closed the menu this screen showed, the screen closes.
     */
    @Override
    public void tick() {
        AbstractContainerMenu server = serverMenu();
        if (server == null && this.serverBacked) {
            this.minecraft.setScreen(null);
            return;
        }
        if (server != null) {
            this.serverBacked = true;
            for (int i = 0; i < Math.min(server.f_38839_.size(), this.f_97732_.f_38839_.size()); i++) {
                Slot slot = this.f_97732_.f_38839_.get(i);
                ItemStack wanted = server.f_38839_.get(i).m_7993_();
                if (!sameStack(slot.m_7993_(), wanted)) {
                    slot.set(wanted.m_41777_());
                }
            }
            if (!sameStack(this.f_97732_.getCarried(), server.getCarried())) {
                this.f_97732_.setCarried(server.getCarried().m_41777_());
            }
        }
        m_181908_();
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        return a.m_41619_() ? b.m_41619_() : !b.m_41619_() && ItemStack.m_150942_(a, b) && a.m_41613_() == b.m_41613_();
    }

    /** The local server player's open menu when it is the one this screen shows, else null. */
    private AbstractContainerMenu serverMenu() {
        ServerPlayer server = NetworkRegistry.getLocalServerPlayer();
        if (server != null && server.containerMenu != null && server.containerMenu.containerId == this.f_97732_.containerId) {
            return server.containerMenu;
        }
        return null;
    }

    /** One tick while the menu is open. */
    protected void m_181908_() {
    }

    /** Draws the panel background, in window coordinates. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** Draws the labels, relative to the panel. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    /** Background, widgets, then the slot items, the hovered-slot highlight, the labels and the carried stack. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.translate(this.f_97735_, this.f_97736_);
        this.hoveredSlot = null;
        for (Slot slot : this.f_97732_.f_38839_) {
            if (slot.m_6657_()) {
                graphics.renderItem(slot.m_7993_(), slot.x, slot.y);
            }
            if (isHovering(slot, mouseX, mouseY)) {
                this.hoveredSlot = slot;
                graphics.m_280509_(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.translate(-this.f_97735_, -this.f_97736_);
        if (!this.f_97732_.getCarried().m_41619_()) {
            graphics.renderItem(this.f_97732_.getCarried(), mouseX - 8, mouseY - 8);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - this.f_97735_;
        double y = mouseY - this.f_97736_;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    /** Draws the name of the item under the mouse next to it. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.hoveredSlot != null && this.hoveredSlot.m_6657_()) {
            String name = String.valueOf(BuiltInRegistries.ITEM.m_7981_(this.hoveredSlot.m_7993_().m_41720_()));
            graphics.m_280509_(mouseX + 9, mouseY - 15, mouseX + 15 + this.f_96547_.width(name), mouseY - 3, 0xF0100010);
            graphics.m_280056_(this.f_96547_, name, mouseX + 12, mouseY - 12, 0xFFFFFF, true);
        }
    }

    /** Widgets first; otherwise a click on a slot is applied to this menu and the server's. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        for (Slot slot : this.f_97732_.f_38839_) {
            if (isHovering(slot, mouseX, mouseY)) {
                slotClicked(slot.index, button, this.minecraft.shiftDown);
                return true;
            }
        }
        return false;
    }

    /** The client predicts the click on its menu; the server's open menu with the same id takes it too. */
    protected void slotClicked(int slotIndex, int button, boolean quickMove) {
        if (this.minecraft.f_91074_ != null) {
            this.f_97732_.clicked(slotIndex, button, quickMove, this.minecraft.f_91074_);
        }
        AbstractContainerMenu server = serverMenu();
        if (server != null) {
            server.clicked(slotIndex, button, quickMove, NetworkRegistry.getLocalServerPlayer());
        }
    }

    /** Closing closes the server's menu as well, then the screen. */
    @Override
    public void onClose() {
        AbstractContainerMenu server = serverMenu();
        if (server != null) {
            ServerPlayer player = NetworkRegistry.getLocalServerPlayer();
            server.m_6877_(player);
            player.containerMenu = null;
        }
        super.onClose();
    }

    /** Escape or the inventory key closes the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == KEY_INVENTORY) {
            onClose();
            return true;
        }
        return false;
    }

    /** Closing the screen closes the menu on this side. */
    @Override
    public void removed() {
        if (this.minecraft.f_91074_ != null) {
            this.f_97732_.m_6877_(this.minecraft.f_91074_);
            if (this.minecraft.f_91074_.containerMenu == this.f_97732_) {
                this.minecraft.f_91074_.containerMenu = null;
            }
        }
    }
}
