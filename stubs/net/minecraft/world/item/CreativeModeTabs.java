// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the game's creative tabs that the mod fills, each with its tab. */
public class CreativeModeTabs {
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();

    // the tab that receives every seed packet
    public static final ResourceKey<CreativeModeTab> f_256776_ = create("ingredients");
    // the tab that receives the mailbox block
    public static final ResourceKey<CreativeModeTab> f_256791_ = create("functional_blocks");
    // the tab that receives the prebuilt raid message
    public static final ResourceKey<CreativeModeTab> f_256968_ = create("tools_and_utilities");

    private static ResourceKey<CreativeModeTab> create(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation("minecraft", name));
        TABS.put(key, new CreativeModeTab());
        return key;
    }

    /** Every tab key, in order, for the host to build each tab's contents. */
    public static List<ResourceKey<CreativeModeTab>> allKeys() {
        return List.copyOf(TABS.keySet());
    }

    public static CreativeModeTab getTab(ResourceKey<CreativeModeTab> key) {
        return TABS.get(key);
    }
}
