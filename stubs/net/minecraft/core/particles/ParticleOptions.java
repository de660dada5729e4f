// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.particles;

/** What a spawned particle is: its type and any extra settings. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
