// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's channels. The stand-in's network is a loopback inside one JVM: the one client is the
 * local player, whose server-side self the host sets with setLocalServerPlayer.
 */
public class NetworkRegistry {
    private static ServerPlayer localServerPlayer;

    /**
     * Makes a channel. Client and server run the same version here, so both acceptance checks are
     * asked about it, and a refusal fails as a refused connection would.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        String protocol = version.get();
        if (!clientAccepted.test(protocol) || !serverAccepted.test(protocol)) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + protocol);
        }
        return new SimpleChannel();
    }

    /** The server player standing for the local client: the sender of client-to-server messages. */
    public static void setLocalServerPlayer(ServerPlayer player) {
        localServerPlayer = player;
    }

    public static ServerPlayer getLocalServerPlayer() {
        return localServerPlayer;
    }
}
