// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket: a plain replacement of the host class, holding only what the host's running needs.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/** Tells a client that an effect on its player was added or changed: which, amplifier and ticks left. */
public record ClientboundUpdateMobEffectPacket(UUID entity, MobEffect effect, int amplifier, int duration)
        implements Packet<ClientGamePacketListener> {

    public ClientboundUpdateMobEffectPacket(UUID entity, MobEffectInstance instance) {
        this(entity, instance.m_19544_(), instance.m_19564_(), instance.getDuration());
    }

    /** Reads what write wrote. */
    public ClientboundUpdateMobEffectPacket(FriendlyByteBuf buffer) {
        this(buffer.readUUID(), BuiltInRegistries.f_256974_.get(buffer.readResourceLocation()), buffer.m_130242_(), buffer.m_130242_());
    }

    @Override
    public void write(FriendlyByteBuf buffer) {
        buffer.writeUUID(entity);
        buffer.writeResourceLocation(BuiltInRegistries.f_256974_.m_7981_(effect));
        buffer.writeVarInt(amplifier);
        buffer.writeVarInt(duration);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleUpdateMobEffect(this);
    }
}
