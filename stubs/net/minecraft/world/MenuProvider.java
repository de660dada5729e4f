// Stand-in for Minecraft's net.minecraft.world.MenuProvider: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Something that can open a menu: gives its title and builds the server-side menu. */
public interface MenuProvider {
    // The menu title.
    Component m_5446_();

    // Builds the server-side menu for the player.
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
