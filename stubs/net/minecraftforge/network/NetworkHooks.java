// Stand-in for Forge's net.minecraftforge.network.NetworkHooks: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class NetworkHooks {
    private static int lastWindowId;

    /** The packet that spawns the entity on clients. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return (Packet) new ClientboundAddEntityPacket(entity);
    }

    /** Opens the provider's menu with the block position as the client's extra data. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buffer -> buffer.m_130064_(pos));
    }

    /**
     * Closes the player's open menu, makes the new server menu and puts it on the player; then, for
     * the local client, builds the client menu from the same buffer through the menu type's factory
     * (IForgeMenuType.create) and opens the screen registered for the type in MenuScreens, titled
     * with the provider's display name.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.containerMenu != null) {
            // The open menu closes first, as when the player opens another container.
            player.containerMenu.m_6877_(player);
            player.containerMenu = null;
        }
        int windowId = lastWindowId % 100 + 1;
        lastWindowId = windowId;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        player.containerMenu = menu;
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buffer);
        ServerPlayer local = NetworkRegistry.getLocalServerPlayer();
        if (FMLEnvironment.dist == Dist.CLIENT && local == player) {
            openClientScreen(menu.getType(), windowId, buffer, provider.m_5446_());
        }
    }

    private static void openClientScreen(MenuType<?> type, int windowId, FriendlyByteBuf buffer, Component title) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        AbstractContainerMenu menu = type.create(windowId, player.m_150109_(), buffer);
        player.containerMenu = menu;
        MenuScreens.create(type, menu, title);
    }
}
