// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of a player's connection; packets sent are kept in order. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Every packet sent to the player, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Sends a packet to the player. */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }
}
