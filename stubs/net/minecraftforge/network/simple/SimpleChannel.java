// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of indexed messages over the loopback: each message is written with its index into a
 * FriendlyByteBuf, read back by index and decoded, and its handler runs at once with a Context for
 * the receiving side.
 */
public class SimpleChannel {
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        MessageType<M> message = new MessageType<>(index, encoder, decoder, handler);
        this.byIndex.put(index, message);
        this.byClass.put(type, message);
    }

    /** Client to server: the handler's getSender is the local client's server player. */
    public <M> void sendToServer(M message) {
        this.deliver(message, NetworkRegistry.getLocalServerPlayer());
    }

    /** Server to clients: delivered when the target holds the local client's player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.players().contains(NetworkRegistry.getLocalServerPlayer())) {
            this.deliver(message, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        MessageType<M> sent = (MessageType<M>) this.byClass.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(sent.index());
        sent.encoder().accept(message, buffer);
        this.receive(buffer, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buffer, ServerPlayer sender) {
        int index = buffer.m_130242_();
        MessageType<M> type = (MessageType<M>) this.byIndex.get(index);
        M decoded = type.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        type.handler().accept(decoded, () -> context);
    }

    private record MessageType<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                  BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
