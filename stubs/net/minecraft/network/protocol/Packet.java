// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

/** A message for a listener of type T: it writes itself to a buffer and is handled by the listener. */
public interface Packet<T> {
    void write(FriendlyByteBuf buffer);

    /**
     * Runs the packet on the receiving side. The stand-in's client has nothing to do for most: it
     * plays no sound and its level shows the server's own entities.
     */
    default void handle(T listener) {
    }
}
