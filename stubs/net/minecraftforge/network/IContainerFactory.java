// Stand-in for Forge's net.minecraftforge.network.IContainerFactory: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.network;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Builds the client's menu from the extra data the server wrote when it opened the screen. */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.BufferFactory<T> {
}
