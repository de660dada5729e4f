/*
 * Moves a mist shot by a HypnoShroomEntity toward a chosen target and bursts it over a 5-block
 * radius. create places it at 75% of the shooter's height, aimed at the target's middle at speed
 * 0.9. Dust is spawned on a server level. When m_5776_ is false, the update also bends the heading
 * toward a living target, sweeps the path ahead for the nearest valid victim, and bursts on a hit,
 * on reaching the target, or once f_19797_ passes 35. The burst damages every valid victim in
 * range and gives it three effects.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.HypnoShroom;

import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class HypnoMistEntity extends Entity {
    private static final DustParticleOptions HYPNO_DUST =
            new DustParticleOptions(new Vector3f(0.55F, 0.12F, 0.82F), 1.25F);
    private static final double SPEED = 0.9D;
    private static final double RADIUS = 5.0D;
    private static final float MIST_DAMAGE = 5.0F;
    private static final int EFFECT_DURATION = 120;

    private HypnoShroomEntity shooter;
    private LivingEntity target;

    public HypnoMistEntity(EntityType<? extends HypnoMistEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static HypnoMistEntity create(Level level, HypnoShroomEntity shooter, LivingEntity target) {
        HypnoMistEntity mist = new HypnoMistEntity(HypnoShroom.HYPNO_MIST.get(), level);
        Vec3 start = shooter.m_20182_().m_82520_(0.0D, shooter.m_20206_() * 0.75D, 0.0D);
        Vec3 end = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 direction = end.m_82546_(start).m_82541_();
        mist.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, shooter.m_146908_(), shooter.m_146909_());
        mist.m_20256_(direction.m_82490_(SPEED));
        mist.shooter = shooter;
        mist.target = target;
        return mist;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(HYPNO_DUST, this.m_20185_(), this.m_20186_(), this.m_20189_(), 4, 0.08D, 0.08D, 0.08D, 0.01D);
        }

        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Blends 75% of the current heading with 25% of the direction to the target's middle, then
        // rescales to 0.9, so speed stays fixed and turning is gradual. With the target at a right
        // angle the heading turns about 18.4° per update (atan(0.25/0.75)).
        if (this.target != null && this.target.m_6084_()) {
            Vec3 desired = this.target.m_20182_().m_82520_(0.0D, this.target.m_20206_() * 0.5D, 0.0D)
                    .m_82546_(this.m_20182_())
                    .m_82541_()
                    .m_82490_(SPEED);
            this.m_20256_(this.m_20184_().m_82490_(0.75D).m_82549_(desired.m_82490_(0.25D)).m_82541_().m_82490_(SPEED));
        }

        // The segment about to be travelled is tested before moving, so a victim between this
        // position and the next is still caught; on a hit the mist is placed at the entry point
        // and bursts there.
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(this.m_20184_());
        Vec3 hit = this.findHit(start, end);
        if (hit != null) {
            this.m_6034_(hit.f_82479_, hit.f_82480_, hit.f_82481_);
            this.burst();
            this.m_146870_();
            return;
        }

        this.m_6478_(MoverType.SELF, this.m_20184_());
        // Without a hit, it bursts once f_19797_ exceeds 35, or once its position lies inside the
        // living target's box grown by 0.45.
        if (this.f_19797_ > 35 || (this.target != null && this.target.m_6084_() && this.target.m_20191_().m_82400_(0.45D).m_82390_(this.m_20182_()))) {
            this.burst();
            this.m_146870_();
        }
    }

    /**
     * Candidates come from the current box stretched along the velocity and grown by 0.6. Each
     * valid victim's box grown by 0.45 is clipped against the segment, and the entry point nearest
     * the start wins, or null if none is crossed.
     */
    private Vec3 findHit(Vec3 start, Vec3 end) {
        AABB path = this.m_20191_().m_82369_(this.m_20184_()).m_82400_(0.6D);
        Vec3 hit = null;
        double closestDistance = Double.MAX_VALUE;
        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, path, this::isValidVictim)) {
            Optional<Vec3> clip = entity.m_20191_().m_82400_(0.45D).m_82371_(start, end);
            if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    hit = clip.get();
                }
            }
        }
        return hit;
    }

    /**
     * Draws a 64-point ring at radius 5, one point every 5.625°, plus 16 particles at the centre.
     * Victims are gathered from a box 10 wide and 4 high, then kept only within 5 blocks in
     * straight-line distance.
     */
    private void burst() {
        Vec3 center = this.m_20182_();
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 64; i++) {
                double angle = Math.PI * 2.0D * i / 64.0D;
                double x = center.f_82479_ + Math.cos(angle) * RADIUS;
                double z = center.f_82481_ + Math.sin(angle) * RADIUS;
                serverLevel.m_8767_(HYPNO_DUST, x, center.f_82480_, z, 1, 0.0D, 0.05D, 0.0D, 0.01D);
            }
            serverLevel.m_8767_(HYPNO_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 16, 0.35D, 0.18D, 0.35D, 0.02D);
        }

        this.m_9236_().m_6443_(LivingEntity.class, new AABB(center.f_82479_ - RADIUS, center.f_82480_ - 2.0D, center.f_82481_ - RADIUS, center.f_82479_ + RADIUS, center.f_82480_ + 2.0D, center.f_82481_ + RADIUS), entity -> entity.m_6084_() && isValidVictim(entity) && entity.m_20238_(center) <= RADIUS * RADIUS)
                .forEach(entity -> {
                    // With a shooter the damage source is built from it, otherwise a fallback
                    // source is used; every victim then gets three effects lasting 120 at
                    // amplifier 0.
                    PlantBoostHelper.hurt(this.shooter, entity, this.shooter != null ? this.m_269291_().m_269333_(this.shooter) : this.m_269291_().m_269425_(), MIST_DAMAGE);
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, EFFECT_DURATION, 0));
                    entity.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), EFFECT_DURATION, 0));
                    entity.m_7292_(new MobEffectInstance(HypnoShroom.INVERTED.get(), EFFECT_DURATION, 0));
                });
    }

    /**
     * The first matching check decides. The shooter, anything it owns or counts as an allied
     * plant, and players with the f_35937_ ability flag are never hit. The chosen target is hit
     * even if it isn't one of the listed types. Other players are spared, and everything else must
     * be one of the listed hostile types.
     */
    private boolean isValidVictim(LivingEntity entity) {
        if (entity == this.shooter) {
            return false;
        }
        if (this.shooter != null && (this.shooter.isOwnedBy(entity) || this.shooter.isAlliedPlant(entity))) {
            return false;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }
        if (this.target != null && entity == this.target) {
            return true;
        }
        if (entity instanceof Player) {
            return false;
        }
        return entity instanceof Monster
                || entity instanceof Phantom
                || entity instanceof Ghast
                || entity instanceof Slime
                || entity instanceof MagmaCube
                || entity instanceof Shulker
                || entity instanceof EnderDragon;
    }

    /**
     * Nothing is saved, so a reloaded mist has no shooter or target: it flies straight, uses the
     * fallback damage source and hits only the listed hostile types.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }
}
