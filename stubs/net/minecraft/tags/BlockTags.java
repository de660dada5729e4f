// Stand-in for Minecraft's net.minecraft.tags.BlockTags: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    /** Dirt-like soil: dirt, grass and their kin. */
    public static final TagKey<Block> f_144274_ = create("dirt").add("dirt", "grass_block", "podzol", "coarse_dirt",
            "rooted_dirt", "moss_block", "mud");
    /** Flower pots, empty and planted. */
    public static final TagKey<Block> f_13045_ = create("flower_pots").add("flower_pot", "potted_dandelion",
            "potted_poppy");

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, new ResourceLocation("minecraft", name));
    }
}
