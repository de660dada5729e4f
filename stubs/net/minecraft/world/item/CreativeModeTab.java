// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A creative inventory tab: a title and the stacks it shows, filled when the tab's contents are built. */
public class CreativeModeTab {
    private final Component title;
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component title) {
        this.title = title;
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public void accept(ItemStack stack) {
        displayItems.add(stack);
    }
}
