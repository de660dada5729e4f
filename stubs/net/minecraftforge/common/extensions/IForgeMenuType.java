// Stand-in for Forge's net.minecraftforge.common.extensions.IForgeMenuType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** Makes menu types whose client menu is built from a buffer (NetworkHooks.openScreen writes it). */
public interface IForgeMenuType<T extends AbstractContainerMenu> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }
}
