// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** A kind of menu with the factory that builds it; a buffer factory also reads extra data sent on opening. */
public class MenuType<T extends AbstractContainerMenu> {
    private final BufferFactory<T> factory;

    public MenuType(BufferFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        return factory.create(containerId, inventory, buffer);
    }

    public interface BufferFactory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, FriendlyByteBuf buffer);
    }
}
