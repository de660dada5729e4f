// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket: a plain replacement of the host class, holding only what the host's running needs.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

/** Tells a client that an effect on its player was removed or ran out. */
public record ClientboundRemoveMobEffectPacket(UUID entity, MobEffect effect) implements Packet<ClientGamePacketListener> {

    /** Reads what write wrote. */
    public ClientboundRemoveMobEffectPacket(FriendlyByteBuf buffer) {
        this(buffer.readUUID(), BuiltInRegistries.f_256974_.get(buffer.readResourceLocation()));
    }

    @Override
    public void write(FriendlyByteBuf buffer) {
        buffer.writeUUID(entity);
        buffer.writeResourceLocation(BuiltInRegistries.f_256974_.m_7981_(effect));
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRemoveMobEffect(this);
    }
}
