// Stand-in for Forge's net.minecraftforge.event.BuildCreativeModeTabContentsEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the mod bus once per creative tab (CreativeModeTabs.allKeys()); what listeners add goes
 * into the tab, read back with CreativeModeTabs.getTab(key).getDisplayItems().
 */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return this.tabKey;
    }

    public CreativeModeTab getTab() {
        return CreativeModeTabs.getTab(this.tabKey);
    }

    /** Adds one of the item to the tab. */
    public void m_246326_(ItemLike item) {
        this.m_246342_(new ItemStack(item));
    }

    /** Adds the stack to the tab. */
    public void m_246342_(ItemStack stack) {
        this.getTab().accept(stack);
    }
}
