// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/** The server's view of a player: its server, level and connection. */
public class ServerPlayer extends Player {
    /** The server this player is on. */
    public final MinecraftServer f_8924_;
    /** The player's connection; packets sent through it are recorded. */
    public ServerGamePacketListenerImpl f_8906_;
    /** The boss bars this player sees, in the order they were shown. */
    public final List<ServerBossEvent> bossBars = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, Player.uuidForName(name));
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** The level the player is in. */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Tells the player's client, whose copy of the effect then counts down alongside. */
    @Override
    protected void onEffectUpdated(MobEffectInstance instance) {
        f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(m_20148_(), instance));
    }

    @Override
    protected void onEffectRemoved(MobEffectInstance instance) {
        f_8906_.m_9829_(new ClientboundRemoveMobEffectPacket(m_20148_(), instance.m_19544_()));
    }
}
