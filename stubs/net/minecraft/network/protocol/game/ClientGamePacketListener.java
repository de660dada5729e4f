// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.protocol.game;

/** The client side that receives game packets. */
public interface ClientGamePacketListener {
    void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet);

    void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet);
}
