// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Keeps the providers registered per particle type and the live particles with the options each was made from.
 * A provider built from a sprite set gets one sprite named after the type's id (no art is loaded). A type with
 * no registered provider (the game's own particles) gets a plain particle that moves as it was sent.
 */
public final class ParticleEngine {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new ConcurrentHashMap<>();
    private static final Map<Particle, ParticleOptions> PARTICLES = new IdentityHashMap<>();

    private ParticleEngine() {
    }

    /** A provider built from the type's sprite set, as the Forge particle-provider event registers it. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Host: called by the Forge particle-provider event. */
    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(type);
        PROVIDERS.put(type, registration.create(new MutableSpriteSet(List.of(new TextureAtlasSprite(id)))));
    }

    /** Host: makes a particle through its type's provider (or the plain one) and keeps it; null if the provider made none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized Particle spawn(ClientLevel level, ParticleOptions options, double x, double y, double z,
                                              double xd, double yd, double zd) {
        ParticleProvider provider = PROVIDERS.get(options.getType());
        Particle particle = provider != null
                ? provider.m_6966_(options, level, x, y, z, xd, yd, zd)
                : new PlainParticle(level, x, y, z, xd, yd, zd);
        if (particle != null) {
            PARTICLES.put(particle, options);
        }
        return particle;
    }

    /** Host: ticks every live particle and drops the removed ones. */
    public static synchronized void tickAll() {
        for (Particle particle : new ArrayList<>(PARTICLES.keySet())) {
            particle.m_5989_();
        }
        PARTICLES.keySet().removeIf(p -> !p.isAlive());
    }

    /** Host: the live particles. */
    public static synchronized List<Particle> particles() {
        return new ArrayList<>(PARTICLES.keySet());
    }

    /** Host: the live particles of one type. */
    public static synchronized List<Particle> particles(ParticleType<?> type) {
        List<Particle> out = new ArrayList<>();
        PARTICLES.forEach((particle, options) -> {
            if (options.getType() == type) {
                out.add(particle);
            }
        });
        return out;
    }

    /** Host: the options a live particle was made from, or null. */
    public static synchronized ParticleOptions optionsOf(Particle particle) {
        return PARTICLES.get(particle);
    }

    public static synchronized void clear() {
        PARTICLES.clear();
    }

    /** A fixed list of sprites: it picks one at random. */
    public static final class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        public MutableSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.m_188503_(sprites.size()));
        }
    }

    /** The host's particle for types without a registered provider: sent motion, no gravity, default drag and life. */
    static final class PlainParticle extends Particle {
        PlainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            super(level, x, y, z, xd, yd, zd);
        }

        @Override
        public ParticleRenderType m_7107_() {
            return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
        }
    }
}
