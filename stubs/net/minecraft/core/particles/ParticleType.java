// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of particle; overrideLimiter lets it show even when particles are reduced. */
public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.PARTICLE_TYPE.m_7981_(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }
}
