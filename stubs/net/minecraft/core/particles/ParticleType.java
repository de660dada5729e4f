// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of particle. */
public abstract class ParticleType<T extends ParticleOptions> {
    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.PARTICLE_TYPE.m_7981_(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }
}
