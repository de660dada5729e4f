// Stand-in for Minecraft's net.minecraft.tags.ItemTags: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    /** Small flowers (the mod tames plants with them). */
    public static final TagKey<Item> f_13149_ = create("small_flowers").add("dandelion");
    /** Shovels (the mod uproots plants with them). */
    public static final TagKey<Item> f_271138_ = create("shovels").add("iron_shovel");

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, new ResourceLocation("minecraft", name));
    }
}
