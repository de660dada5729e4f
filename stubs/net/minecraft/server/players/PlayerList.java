// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The players on the server. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Adds a joining player to the list and to its level. */
    public void placeNewPlayer(ServerPlayer player, ServerLevel level) {
        if (!players.contains(player)) players.add(player);
        level.m_7967_(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /** getPlayer by UUID, or null. */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }
}
