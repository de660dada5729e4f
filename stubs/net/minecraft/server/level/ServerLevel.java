// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level: the block map and entities of Level, plus saved data. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) {
        this(server, RandomSource.create(), new DimensionDataStorage());
    }

    public ServerLevel(MinecraftServer server, RandomSource random, DimensionDataStorage dataStorage) {
        super(false, random);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getEntity by UUID: the live entity, or null. */
    public Entity m_8791_(UUID uuid) {
        return getEntityByUuid(uuid);
    }

    /** The server players in this level. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /**
     * sendParticles: shows the particles on the client level. Count 0 sends one
     * particle whose velocity is (dx, dy, dz) times speed; otherwise count particles at gaussian
     * offsets of (dx, dy, dz) with gaussian velocities times speed. Returns how many were sent.
     */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        ClientLevel client = Minecraft.m_91087_().level;
        if (count == 0) {
            client.m_7106_(options, x, y, z, dx * speed, dy * speed, dz * speed);
            return 1;
        }
        for (int i = 0; i < count; i++) {
            double px = x + f_46441_.nextGaussian() * dx;
            double py = y + f_46441_.nextGaussian() * dy;
            double pz = z + f_46441_.nextGaussian() * dz;
            client.m_7106_(options, px, py, pz, f_46441_.nextGaussian() * speed,
                    f_46441_.nextGaussian() * speed, f_46441_.nextGaussian() * speed);
        }
        return count;
    }
}
