// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.particles;

/** A particle type with no settings: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
