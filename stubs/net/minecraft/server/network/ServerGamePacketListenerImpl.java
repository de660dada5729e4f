// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;

/**
 * The server's end of a player's connection. Each packet sent is written into a buffer and read
 * back through its buffer constructor; the local client's player has the copy handled by the client.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Sends a packet to the player. */
    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        packet.write(buffer);
        Packet<ClientGamePacketListener> arrived;
        try {
            arrived = (Packet<ClientGamePacketListener>) packet.getClass().getConstructor(FriendlyByteBuf.class).newInstance(buffer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Packet " + packet.getClass().getName() + " cannot be read back from a buffer", e);
        }
        if (player == NetworkRegistry.getLocalServerPlayer()) {
            arrived.handle(Minecraft.m_91087_().connection);
        }
    }
}
