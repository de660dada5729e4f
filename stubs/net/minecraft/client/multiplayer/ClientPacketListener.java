// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: a plain replacement of the host class, holding only what the host's running needs.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.effect.MobEffectInstance;

/** The client's end of its connection: it applies what the server tells it to the local player. */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The client's copy takes the server's amplifier and ticks left as they are. */
    @Override
    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        LocalPlayer player = minecraft.f_91074_;
        if (player != null && player.m_20148_().equals(packet.entity())) {
            player.getActiveEffectsMap().put(packet.effect(), new MobEffectInstance(packet.effect(), packet.duration(), packet.amplifier()));
        }
    }

    @Override
    public void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet) {
        LocalPlayer player = minecraft.f_91074_;
        if (player != null && player.m_20148_().equals(packet.entity())) {
            player.m_6234_(packet.effect());
        }
    }
}
