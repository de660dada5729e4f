// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundStopSoundPacket: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Tells the client to stop a named sound (all sounds when the name is null) in a source (all when null). */
public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation name;
    private final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }

    /** Reads what write wrote. */
    public ClientboundStopSoundPacket(FriendlyByteBuf buffer) {
        int present = buffer.readByte();
        this.source = (present & 1) != 0 ? buffer.readEnum(SoundSource.class) : null;
        this.name = (present & 2) != 0 ? buffer.readResourceLocation() : null;
    }

    @Override
    public void write(FriendlyByteBuf buffer) {
        buffer.writeByte((source != null ? 1 : 0) | (name != null ? 2 : 0));
        if (source != null) {
            buffer.writeEnum(source);
        }
        if (name != null) {
            buffer.writeResourceLocation(name);
        }
    }
}
