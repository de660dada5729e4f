// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a message handler learns about its delivery. */
    public static class Context {
        private final ServerPlayer sender;

        /** The server player who sent it, or null for a message arriving at the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work on the receiving side's main thread; the loopback runs it at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() {
            return this.sender;
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
