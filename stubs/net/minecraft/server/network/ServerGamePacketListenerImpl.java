// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server's end of a player's connection. Each packet sent is written into a buffer and read
 * back through its buffer constructor; the copy that went through encode and decode is kept.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Every packet sent to the player, as decoded on arrival, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Sends a packet to the player. */
    public void m_9829_(Packet<?> packet) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        packet.write(buffer);
        try {
            sent.add(packet.getClass().getConstructor(FriendlyByteBuf.class).newInstance(buffer));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Packet " + packet.getClass().getName() + " cannot be read back from a buffer", e);
        }
    }
}
