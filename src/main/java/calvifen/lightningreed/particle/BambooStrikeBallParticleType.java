/*
 * Declares the mod's particle types in one deferred register under the pvz_endless_war namespace.
 * Each entry is created only once the register is attached to the mod event bus and the registry
 * event fires.
 */
package calvifen.lightningreed.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BambooStrikeBallParticleType {
    /**
     * Every RegistryObject below resolves through this register, so calling get() on any of them
     * before registration completes throws.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "pvz_endless_war");

    /**
     * Passing false leaves each particle under the client's normal particle limiter instead of
     * overriding it. All nine entries use the same setting.
     */
    public static final RegistryObject<SimpleParticleType> BAMBOO_STRIKE_BALL = PARTICLE_TYPES.register("bamboo_strike_ball", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> SCAREDY_SPORE = PARTICLE_TYPES.register("scaredy_spore", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FUME_BUBBLE = PARTICLE_TYPES.register("fume_bubble", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FUME_BUBBLE_SHORT = PARTICLE_TYPES.register("fume_bubble_short", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FUME_BUBBLE_MEDIUM = PARTICLE_TYPES.register("fume_bubble_medium", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> GOOP_PARTICLE = PARTICLE_TYPES.register("goop_particle", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> TOXIC_MIST = PARTICLE_TYPES.register("toxic_mist", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DANDELION_SEED = PARTICLE_TYPES.register("dandelion_seed", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> MAILBOX_NOTICE = PARTICLE_TYPES.register("mailbox_notice", () -> new SimpleParticleType(false));
}
