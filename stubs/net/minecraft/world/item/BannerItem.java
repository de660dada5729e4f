// Stand-in for Minecraft's net.minecraft.world.item.BannerItem: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A banner block item with its base colour. */
public class BannerItem extends BlockItem {
    private final DyeColor color;

    public BannerItem(Block block, DyeColor color, Properties properties) {
        super(block, properties);
        this.color = color;
    }

    // The banner's base colour.
    public DyeColor m_40545_() {
        return color;
    }
}
