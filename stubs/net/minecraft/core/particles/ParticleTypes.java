// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The game's particle types that the mod spawns, registered under "minecraft:" ids named after what the mod uses them for. */
public class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>() {
    });
    public static final SimpleParticleType f_123748_ = simple("heal_mark");
    public static final SimpleParticleType f_123749_ = simple("fuse_smoke");
    public static final SimpleParticleType f_123750_ = simple("happy");
    public static final SimpleParticleType f_123759_ = simple("burst");
    public static final SimpleParticleType f_123762_ = simple("hurt_smoke");
    public static final SimpleParticleType f_123777_ = simple("cloud_ring");
    public static final SimpleParticleType f_123778_ = simple("cloud_column");
    // fragments of a block state
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>() {
    });
    public static final SimpleParticleType f_123797_ = simple("hit");
    public static final SimpleParticleType f_123812_ = simple("ember");
    public static final SimpleParticleType f_123813_ = simple("seed_puff");
    public static final SimpleParticleType f_175821_ = simple("snowflake");
    public static final SimpleParticleType f_175830_ = simple("spark");

    private static SimpleParticleType simple(String name) {
        return register(name, new SimpleParticleType(false));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
