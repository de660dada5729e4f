// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

/** A creative inventory tab: the stacks it shows, filled when the tab's contents are built. */
public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public void accept(ItemStack stack) {
        displayItems.add(stack);
    }
}
