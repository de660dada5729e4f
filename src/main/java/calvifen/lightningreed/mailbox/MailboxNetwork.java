/*
 * Lets a client ask the server for the list of registered mailboxes, rename a mailbox, and send
 * the item held in one mailbox to another registered position. Requests sent to the server are run
 * on the main thread through enqueueWork. Rename and send first check the sender and the distance
 * to the source mailbox. The handlers then act on the block entity and on MailboxRegistryData, and
 * usually answer by calling sendList, so the client gets a fresh ListPacket. sendList runs the
 * registry's raid-message processing and prunes broken loaded entries before it builds that list.
 * register must run before anything is sent, because message ids come from the shared packetId
 * counter.
 */
package calvifen.lightningreed.mailbox;

import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.block.entity.MailboxBlockEntity;
import calvifen.lightningreed.client.MailboxClientData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class MailboxNetwork {
    private static final String PROTOCOL = "1";
    /**
     * Both acceptance predicates compare the remote version string with PROTOCOL, so a peer that
     * reports any other version is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            LightningReed.id("mailbox"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);
    /**
     * Bumped once per registration, so message ids follow the call order in register (0 to 3);
     * reordering those lines changes the ids on the wire.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.registerMessage(packetId++, RequestListPacket.class, RequestListPacket::encode, RequestListPacket::decode, RequestListPacket::handle);
        CHANNEL.registerMessage(packetId++, ListPacket.class, ListPacket::encode, ListPacket::decode, ListPacket::handle);
        CHANNEL.registerMessage(packetId++, RenamePacket.class, RenamePacket::encode, RenamePacket::decode, RenamePacket::handle);
        CHANNEL.registerMessage(packetId++, SendItemPacket.class, SendItemPacket::encode, SendItemPacket::decode, SendItemPacket::handle);
    }

    /**
     * Returns without sending anything unless the player's level is a ServerLevel. The entries
     * keep the registry's order: sorted by name, then x, y and z.
     */
    public static void sendList(ServerPlayer player, BlockPos sourcePos) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        MailboxRegistryData data = MailboxRegistryData.get(serverLevel);
        // Due raid deliveries are checked each time a list is built, before the pruning pass and
        // the snapshot of entries.
        data.processRaidMessages(serverLevel);
        pruneLoadedBrokenMailboxes(serverLevel, data);
        List<Entry> networkEntries = new ArrayList<>();
        for (MailboxRegistryData.MailboxEntry entryData : data.entries()) {
            networkEntries.add(new Entry(entryData.pos(), entryData.name()));
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ListPacket(sourcePos, networkEntries));
    }

    // Drops registry entries whose chunk is loaded but no longer holds a mailbox block entity.
    private static void pruneLoadedBrokenMailboxes(ServerLevel level, MailboxRegistryData data) {
        // Entries whose chunk is not loaded are kept, because their block entity cannot be
        // checked; they are only removed once a check happens while the chunk is loaded.
        for (MailboxRegistryData.MailboxEntry entry : List.copyOf(data.entries())) {
            if (level.m_46805_(entry.pos()) && !(level.m_7702_(entry.pos()) instanceof MailboxBlockEntity)) {
                data.remove(entry.pos());
            }
        }
    }

    /**
     * Carries only position and name to the client; stored items are never sent in the list.
     */
    public record Entry(BlockPos pos, String name) {
    }

    /**
     * Unlike rename and send, a list request has no distance check; the source position is only
     * echoed back so the client can match the reply.
     */
    public record RequestListPacket(BlockPos sourcePos) {
        public static void encode(RequestListPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130064_(packet.sourcePos);
        }

        public static RequestListPacket decode(FriendlyByteBuf buffer) {
            return new RequestListPacket(buffer.m_130135_());
        }

        public static void handle(RequestListPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                // getSender is null when the packet did not come from a player, in which case
                // nothing is sent.
                ServerPlayer player = context.getSender();
                if (player != null) {
                    sendList(player, packet.sourcePos);
                }
            });
            context.setPacketHandled(true);
        }
    }

    public record ListPacket(BlockPos sourcePos, List<Entry> entries) {
        /**
         * Layout is source position, entry count, then position and name for each entry; decode
         * must read the fields in exactly this order. The 32-character cap matches cleanName, so
         * registry names always fit.
         */
        public static void encode(ListPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130064_(packet.sourcePos);
            buffer.m_130130_(packet.entries.size());
            for (Entry entry : packet.entries) {
                buffer.m_130064_(entry.pos());
                buffer.m_130072_(entry.name(), 32);
            }
        }

        public static ListPacket decode(FriendlyByteBuf buffer) {
            BlockPos sourcePos = buffer.m_130135_();
            int count = buffer.m_130242_();
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                entries.add(new Entry(buffer.m_130135_(), buffer.m_130136_(32)));
            }
            return new ListPacket(sourcePos, entries);
        }

        public static void handle(ListPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // DistExecutor runs the update only on the client side, so a dedicated server never
            // touches MailboxClientData.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    MailboxClientData.setEntries(packet.sourcePos, packet.entries)));
            context.setPacketHandled(true);
        }
    }

    public record RenamePacket(BlockPos sourcePos, String name) {
        public static void encode(RenamePacket packet, FriendlyByteBuf buffer) {
            buffer.m_130064_(packet.sourcePos);
            buffer.m_130072_(packet.name, 32);
        }

        public static RenamePacket decode(FriendlyByteBuf buffer) {
            return new RenamePacket(buffer.m_130135_(), buffer.m_130136_(32));
        }

        public static void handle(RenamePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null || !(player.m_9236_() instanceof ServerLevel serverLevel)) {
                    return;
                }
                // Player must be within 8 blocks of the mailbox (squared distance).
                if (player.m_20275_(packet.sourcePos.m_123341_() + 0.5D, packet.sourcePos.m_123342_() + 0.5D, packet.sourcePos.m_123343_() + 0.5D) > 64.0D) {
                    return;
                }
                // If the position no longer holds a mailbox, no reply is sent and the client keeps
                // its old list.
                if (serverLevel.m_7702_(packet.sourcePos) instanceof MailboxBlockEntity mailbox) {
                    mailbox.setMailboxName(packet.name);
                    sendList(player, packet.sourcePos);
                }
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Moves the stack held by the source mailbox into the registry record of the target, which may
     * sit in an unloaded chunk.
     */
    public record SendItemPacket(BlockPos sourcePos, BlockPos targetPos) {
        public static void encode(SendItemPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130064_(packet.sourcePos);
            buffer.m_130064_(packet.targetPos);
        }

        public static SendItemPacket decode(FriendlyByteBuf buffer) {
            return new SendItemPacket(buffer.m_130135_(), buffer.m_130135_());
        }

        public static void handle(SendItemPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null || !(player.m_9236_() instanceof ServerLevel serverLevel)) {
                    return;
                }
                // Player must be within 8 blocks of the source mailbox (squared distance).
                if (player.m_20275_(packet.sourcePos.m_123341_() + 0.5D, packet.sourcePos.m_123342_() + 0.5D, packet.sourcePos.m_123343_() + 0.5D) > 64.0D) {
                    return;
                }

                MailboxRegistryData data = MailboxRegistryData.get(serverLevel);
                // Pruning first means a target whose loaded chunk lost its mailbox is removed and
                // then refused by the contains check below.
                pruneLoadedBrokenMailboxes(serverLevel, data);
                // Refuses three cases: the source is not a mailbox, the item would go to itself,
                // or the target is not registered.
                if (!(serverLevel.m_7702_(packet.sourcePos) instanceof MailboxBlockEntity sourceMailbox) || packet.sourcePos.equals(packet.targetPos) || !data.contains(packet.targetPos)) {
                    return;
                }

                ItemStack sourceStack = sourceMailbox.m_8020_(0);
                if (sourceStack.m_41619_()) {
                    return;
                }

                // receive shrinks this copy, so what is left in it is what stays at the source.
                // Example: the source holds 10, the target holds 60 of a stack that caps at 64, so
                // 4 move and the source is set to 6.
                ItemStack movedStack = sourceStack.m_41777_();
                if (data.receive(packet.targetPos, movedStack)) {
                    // A loaded target gets the registry's copy of the item so block and record
                    // agree; an unloaded target holds it only in the registry.
                    if (serverLevel.m_7702_(packet.targetPos) instanceof MailboxBlockEntity targetMailbox) {
                        targetMailbox.m_6836_(0, data.getItem(packet.targetPos));
                    }
                    sourceMailbox.m_6836_(0, movedStack.m_41619_() ? ItemStack.f_41583_ : movedStack);
                }
                // The list is re-sent even when nothing moved, for example when the target was
                // full or could not stack the item.
                sendList(player, packet.sourcePos);
            });
            context.setPacketHandled(true);
        }
    }
}
