// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar the server shows to the players added to it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            player.bossBars.add(this);
        }
    }

    public void m_7706_() {
        players.forEach(p -> p.bossBars.remove(this));
        players.clear();
    }

    /** The players who see this bar. */
    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableSet(players);
    }
}
