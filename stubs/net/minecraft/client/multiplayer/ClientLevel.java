// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.multiplayer;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The client's level (isClientSide true); its particles go to the particle engine. */
public class ClientLevel extends Level {

    /**
     * A client view of a server level in this JVM: it shows that level's blocks, block entities,
     * entities and time, which the server keeps and ticks.
     */
    public ClientLevel(Level serverLevel) {
        super(true, RandomSource.create(), serverLevel);
    }

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleEngine.spawn(this, options, x, y, z, dx, dy, dz);
    }

    /**
     * Runs the display tick (animateTick) of every set block that has one, as the client does near
     * the player; plain blocks have none.
     */
    public void animateTick() {
        java.util.List<java.util.Map.Entry<BlockPos, BlockState>> ticking = new java.util.ArrayList<>(getDisplayTickingBlocks().entrySet());
        for (java.util.Map.Entry<BlockPos, BlockState> e : ticking) {
            e.getValue().m_60734_().m_214162_(e.getValue(), this, e.getKey(), f_46441_);
        }
    }

    /** One client tick: the level tick (none for a view of a server level), display ticks, then particles. */
    @Override
    public void tick() {
        super.tick();
        animateTick();
        ParticleEngine.tickAll();
    }
}
