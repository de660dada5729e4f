// Stand-in for Minecraft's net.minecraft.world.level.ItemLike: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level;

public interface ItemLike {
    net.minecraft.world.item.Item asItem();
}
