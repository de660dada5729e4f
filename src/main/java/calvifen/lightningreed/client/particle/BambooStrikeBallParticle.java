package calvifen.lightningreed.client.particle;

import javax.annotation.Nonnull;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One sprite particle shared by every particle type in BambooStrikeBallParticleType. Each nested
 * provider picks the motion, lifetime and size of its kind; the sprite comes from that type's own
 * sprite set, so the kinds look different without any tint here.
 */
public class BambooStrikeBallParticle extends TextureSheetParticle {
    /**
     * Multiplies the quad size every tick. 1 keeps the size; the toxic mist uses more than 1 so the
     * cloud swells while it slows down.
     */
    private final float growth;

    protected BambooStrikeBallParticle(ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd, SpriteSet sprites,
                                       int lifetime, float size, float gravity, float friction, float growth) {
        super(level, x, y, z, xd, yd, zd);
        // The velocity is set again after the parent constructor so the sender's motion is kept as
        // given, whatever the parent did with it.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_107225_ = lifetime;
        this.f_107663_ = size;
        this.f_107226_ = gravity;
        // friction is the share of velocity kept each tick: 1 keeps it, lower values drag.
        this.f_172258_ = friction;
        this.growth = growth;
        // No block collision, so the particles pass through plants and the ground like a cloud.
        this.f_107219_ = false;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.f_107663_ *= this.growth;
        // Fade over the last quarter of the life instead of vanishing at once.
        int fadeStart = this.f_107225_ * 3 / 4;
        if (this.f_107224_ > fadeStart && this.f_107225_ > fadeStart) {
            this.m_107271_(1.0F - (float) (this.f_107224_ - fadeStart) / (this.f_107225_ - fadeStart));
        }
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7107_() {
        return ParticleRenderType.f_107431_;
    }

    /** Lifetime of base ticks plus up to spread - 1 more, drawn from the level's random. */
    private static int lifetime(ClientLevel level, int base, int spread) {
        return base + level.f_46441_.m_188503_(spread);
    }

    /**
     * A provider for one kind: the share of the sent velocity the particle starts with, its
     * lifetime (base plus a random spread), size, gravity, friction and growth.
     */
    private abstract static class KindProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final double speed;
        private final int baseLifetime;
        private final int lifetimeSpread;
        private final float size;
        private final float gravity;
        private final float friction;
        private final float growth;

        KindProvider(SpriteSet sprites, double speed, int baseLifetime, int lifetimeSpread,
                     float size, float gravity, float friction, float growth) {
            this.sprites = sprites;
            this.speed = speed;
            this.baseLifetime = baseLifetime;
            this.lifetimeSpread = lifetimeSpread;
            this.size = size;
            this.gravity = gravity;
            this.friction = friction;
            this.growth = growth;
        }

        @Override
        public Particle m_6966_(@Nonnull SimpleParticleType type, @Nonnull ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd) {
            return new BambooStrikeBallParticle(level, x, y, z, xd * speed, yd * speed, zd * speed, sprites,
                    lifetime(level, baseLifetime, lifetimeSpread), size, gravity, friction, growth);
        }
    }

    /**
     * Bamboo strike trail and pea cannon burst: the ball keeps the velocity it was sent with (no
     * gravity, no drag), so a trail sent at 0.35 per tick keeps pace along the strike's path.
     */
    public static class Provider extends KindProvider {
        public Provider(SpriteSet sprites) {
            super(sprites, 1.0D, 8, 5, 0.15F, 0.0F, 1.0F, 1.0F);
        }
    }

    /** Scaredy spore: a small ball that also keeps its velocity, a little longer than the strike ball. */
    public static class ScaredyProvider extends KindProvider {
        public ScaredyProvider(SpriteSet sprites) {
            super(sprites, 1.0D, 10, 5, 0.1F, 0.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Fume bubbles hang nearly still along the spore's path: the sent velocity (0 from the fume
     * spore) is cut to a tenth and dragged hard. FUME_BUBBLE is the large one at the far third.
     */
    public static class FumeProvider extends KindProvider {
        public FumeProvider(SpriteSet sprites) {
            super(sprites, 0.1D, 10, 6, 0.2F, 0.0F, 0.6F, 1.0F);
        }
    }

    /** The small fume bubble, used on the first third of the path next to the shroom. */
    public static class FumeShortProvider extends KindProvider {
        public FumeShortProvider(SpriteSet sprites) {
            super(sprites, 0.1D, 10, 6, 0.1F, 0.0F, 0.6F, 1.0F);
        }
    }

    /** The medium fume bubble, on the middle third of the path. */
    public static class FumeMediumProvider extends KindProvider {
        public FumeMediumProvider(SpriteSet sprites) {
            super(sprites, 0.1D, 10, 6, 0.15F, 0.0F, 0.6F, 1.0F);
        }
    }

    /** Goop splashes and trail drops: thrown out by the sent velocity, then falling lightly. */
    public static class GoopProvider extends KindProvider {
        public GoopProvider(SpriteSet sprites) {
            super(sprites, 1.0D, 14, 7, 0.12F, 0.3F, 0.92F, 1.0F);
        }
    }

    /** Toxic mist drags to a stop while it swells by 3% a tick into a lingering cloud. */
    public static class ToxicMistProvider extends KindProvider {
        public ToxicMistProvider(SpriteSet sprites) {
            super(sprites, 1.0D, 30, 16, 0.25F, 0.0F, 0.85F, 1.03F);
        }
    }

    /** Dandelion seeds burst out of the weed's head, then drift slowly down. */
    public static class DandelionSeedProvider extends KindProvider {
        public DandelionSeedProvider(SpriteSet sprites) {
            super(sprites, 1.0D, 40, 21, 0.1F, 0.03F, 0.9F, 1.0F);
        }
    }

    /**
     * New-mail notice above a mailbox: it stays where it was put for 34 ticks, the same gap the
     * mailbox waits before it sends the next one, so one notice shows at a time.
     */
    public static class MailboxNoticeProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public MailboxNoticeProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(@Nonnull SimpleParticleType type, @Nonnull ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd) {
            return new BambooStrikeBallParticle(level, x, y, z, 0.0D, 0.0D, 0.0D, sprites,
                    34, 0.3F, 0.0F, 1.0F, 1.0F);
        }
    }
}
