/*
 * Creates and moves a goop shot fired by a GoopShroomEntity at one LivingEntity. A hit hurts the
 * struck entity, applies two timed effects, and splashes every valid entity within SPLASH_RADIUS.
 * create starts the shot just past the shooter's mouth point and aims its motion at the target's
 * eyes. When m_5776_ is false, m_8119_ emits a particle trail and then sweeps a segment from the
 * current position, or from the mouth point on the first pass, to the next one. Hits are tested in
 * order: head-space overlap (first pass), dragon parts, living entities nearer than any block,
 * then the block, which splashes with no direct victim. doSplash and damageDragonParts skip the
 * direct victim so it is not struck twice.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.GoopShroom;
import calvifen.lightningreed.HypnoShroom;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GoopProjectileEntity extends Entity {
    /**
     * interceptDir is scaled by this in create, giving the per-pass step and sweep length.
     */
    private static final double SPEED = 2.35D;
    private static final int MAX_LIFE = 45;
    /**
     * doSplash queries a cube of side 10 around the centre, then keeps only entities within
     * squared distance 25.
     */
    private static final double SPLASH_RADIUS = 5.0D;
    /**
     * Fixed splash damage, independent of the damage passed to create.
     */
    private static final float SPLASH_DAMAGE = 5.0F;
    /**
     * Duration of both effects, 140 ticks, which is seven seconds at 20 ticks per second.
     */
    private static final int EFFECT_DURATION = 140;

    private float damage;
    private GoopShroomEntity shooter;
    private LivingEntity target;
    /**
     * Holds the mouth point until the first sweep, which starts there and not at the muzzle.
     */
    private Vec3 initialTraceStart;

    public GoopProjectileEntity(EntityType<? extends GoopProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static GoopProjectileEntity create(Level level, GoopShroomEntity shooter, LivingEntity target, float damage) {
        GoopProjectileEntity projectile = new GoopProjectileEntity(GoopShroom.GOOP_PROJECTILE.get(), level);
        // No barrel stagger here. The muzzle sits 0.18 along the aim from getMouthPosition, and
        // the velocity uses the same direction.
        Vec3 mouthPos = shooter.getMouthPosition(target);
        Vec3 interceptDir = target.m_146892_().m_82546_(mouthPos).m_82541_();
        Vec3 muzzle = mouthPos.m_82549_(interceptDir.m_82490_(0.18D));

        projectile.m_7678_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, shooter.m_146908_(), shooter.m_146909_());
        projectile.m_20256_(interceptDir.m_82490_(SPEED));
        projectile.damage = damage;
        projectile.shooter = shooter;
        projectile.target = target;
        projectile.initialTraceStart = mouthPos;
        return projectile;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();

        if (this.m_9236_().m_5776_()) {
            this.m_6478_(MoverType.SELF, motion);
            return;
        }

        // The trail is emitted before any hit check, so a shot that hits on this pass still leaves
        // particles at its current position.
        this.spawnTrail();
        boolean firstTick = this.initialTraceStart != null;
        Vec3 traceStart = firstTick ? this.initialTraceStart : m_20182_();
        Vec3 traceEnd = m_20182_().m_82549_(motion);
        // Cleared before any early return, so later passes sweep from the current position.
        this.initialTraceStart = null;

        // On the first pass, an entity already overlapping the shooter's surroundings takes the
        // hit before any sweep.
        if (firstTick && this.hitCloseOverlappingTarget()) {
            this.m_146870_();
            return;
        }

        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(traceStart, traceEnd, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        // Squared block-hit distance, or MAX_VALUE on a miss; it stops entity hits behind a block.
        double blockDistance = hit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : traceStart.m_82557_(hit.m_82450_());

        // The living search runs only if no dragon part was hit.
        if (this.hitDragonPart(traceStart, traceEnd, blockDistance) || this.hitLivingTarget(traceStart, traceEnd, blockDistance)) {
            this.m_146870_();
            return;
        }

        if (hit.m_6662_() != HitResult.Type.MISS) {
            Vec3 hitLocation = hit.m_82450_();
            this.m_6034_(hitLocation.f_82479_, hitLocation.f_82480_, hitLocation.f_82481_);
            // With no direct victim, every valid entity within SPLASH_RADIUS of the impact point
            // takes SPLASH_DAMAGE and the effects.
            this.doSplash(hitLocation, null);
            this.m_146870_();
            return;
        }

        // Only a shot that hit nothing moves on and is checked against MAX_LIFE.
        this.m_6478_(MoverType.SELF, motion);

        if (this.f_19797_ > MAX_LIFE) {
            this.m_146870_();
        }
    }

    /**
     * Same nearest-entry search as the bolt's, with boxes grown by 0.55. The victim takes the full
     * damage and the effects, then the splash centres on it and excludes it.
     */
    private boolean hitLivingTarget(Vec3 start, Vec3 end, double maxDistance) {
        AABB path = new AABB(start, end).m_82400_(0.85D);
        LivingEntity hit = null;
        double closest = maxDistance;

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, path, this::isValidTarget)) {
            Optional<Vec3> clip = entity.m_20191_().m_82400_(0.55D).m_82371_(start, end);

            if (!clip.isPresent()) {
                continue;
            }

            double distance = start.m_82557_(clip.get());

            if (distance < closest) {
                closest = distance;
                hit = entity;
            }
        }

        if (hit == null) {
            return false;
        }

        PlantBoostHelper.hurt(this.shooter, hit, this.getDamageSource(), this.damage);
        this.applyGoopEffects(hit);
        // The splash centre is half the victim's height above its position; for example, a victim
        // 2.0 tall at y = 64 splashes from y = 65.
        this.doSplash(hit.m_20182_().m_82520_(0.0D, hit.m_20206_() * 0.5D, 0.0D), hit);
        return true;
    }

    private boolean hitCloseOverlappingTarget() {
        if (this.shooter == null) {
            return false;
        }

        // The shooter's box grown 0.65 sideways and 1.35 up and down, with no vertical shift.
        AABB headSpace = this.shooter.m_20191_().m_82377_(0.65D, 1.35D, 0.65D);
        LivingEntity closeHit = null;
        double closest = Double.MAX_VALUE;

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, headSpace, this::isValidTarget)) {
            if (!entity.m_20191_().m_82381_(headSpace)) {
                continue;
            }

            double distance = entity.m_20280_(this.shooter);

            // Checked before the distance comparison, so the target wins over closer entities and
            // stops the search.
            if (entity == this.target) {
                closeHit = entity;
                break;
            }

            if (distance < closest) {
                closest = distance;
                closeHit = entity;
            }
        }

        if (closeHit == null) {
            return false;
        }

        PlantBoostHelper.hurt(this.shooter, closeHit, this.getDamageSource(), this.damage);
        this.applyGoopEffects(closeHit);
        this.doSplash(closeHit.m_20182_().m_82520_(0.0D, closeHit.m_20206_() * 0.5D, 0.0D), closeHit);
        return true;
    }

    /**
     * The part takes the direct damage while the effects go to its dragon. The splash centres on
     * the entry point and excludes that dragon, so none of its parts are splashed.
     */
    private boolean hitDragonPart(Vec3 start, Vec3 end, double maxDistance) {
        AABB path = new AABB(start, end).m_82400_(0.85D);
        EnderDragonPart part = null;
        double closest = maxDistance;
        Vec3 hitLocation = null;

        for (EnderDragonPart dragonPart : this.m_9236_().m_6443_(EnderDragonPart.class, path,
                currentPart -> currentPart.f_31010_ != null && currentPart.f_31010_.m_6084_()
                        && this.isValidDragonTarget(currentPart.f_31010_))) {
            Optional<Vec3> clip = dragonPart.m_20191_().m_82400_(0.55D).m_82371_(start, end);

            if (!clip.isPresent()) {
                continue;
            }

            double distance = start.m_82557_(clip.get());

            if (distance < closest) {
                closest = distance;
                part = dragonPart;
                hitLocation = clip.get();
            }
        }

        if (part == null) {
            return false;
        }

        PlantBoostHelper.hurt(this.shooter, part, this.getDamageSource(), this.damage);
        this.applyGoopEffects(part.f_31010_);
        this.doSplash(hitLocation != null ? hitLocation : part.m_20182_(), part.f_31010_);
        return true;
    }

    /**
     * directHit may be null, in which case no one is excluded. Living entities in range take
     * SPLASH_DAMAGE and the effects, dragon parts are handled next, and 48 particles mark the
     * centre.
     */
    private void doSplash(Vec3 center, LivingEntity directHit) {
        DamageSource source = this.getDamageSource();
        AABB area = new AABB(center.f_82479_ - SPLASH_RADIUS, center.f_82480_ - SPLASH_RADIUS, center.f_82481_ - SPLASH_RADIUS,
                center.f_82479_ + SPLASH_RADIUS, center.f_82480_ + SPLASH_RADIUS, center.f_82481_ + SPLASH_RADIUS);

        // The squared-distance test trims the cube to a sphere. An entity offset (3, 3, 3) from
        // the centre lies inside the cube but has squared distance 27 > 25, so it is skipped.
        this.m_9236_().m_6443_(LivingEntity.class, area,
                        entity -> entity != directHit && entity.m_6084_() && this.isValidTarget(entity)
                                && entity.m_20238_(center) <= SPLASH_RADIUS * SPLASH_RADIUS)
                .forEach(entity -> {
                    PlantBoostHelper.hurt(this.shooter, entity, source, SPLASH_DAMAGE);
                    this.applyGoopEffects(entity);
                });

        // Dragon parts go through their own query and are hurt as parts, at most one per dragon.
        this.damageDragonParts(area, center, directHit, source);

        // Particles are only sent on a ServerLevel.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(BambooStrikeBallParticleType.GOOP_PARTICLE.get(),
                    center.f_82479_, center.f_82480_, center.f_82481_, 48, 1.0D, 0.65D, 1.0D, 0.11D);
        }
    }

    /**
     * The set records dragons already hit, seeded with directHit when that is a dragon. Set.add
     * returns false for later parts of the same dragon, so each dragon takes SPLASH_DAMAGE once,
     * from whichever of its parts the query yields first.
     */
    private void damageDragonParts(AABB area, Vec3 center, LivingEntity directHit, DamageSource source) {
        Set<EnderDragon> damagedDragons = new HashSet<>();

        if (directHit instanceof EnderDragon dragon) {
            damagedDragons.add(dragon);
        }

        this.m_9236_().m_6443_(EnderDragonPart.class, area,
                        part -> part.f_31010_ != null && part.f_31010_.m_6084_() && part.f_31010_ != directHit
                                && this.isValidDragonTarget(part.f_31010_)
                                && part.m_20238_(center) <= SPLASH_RADIUS * SPLASH_RADIUS)
                .forEach(part -> {
                    if (damagedDragons.add(part.f_31010_)) {
                        PlantBoostHelper.hurt(this.shooter, part, source, SPLASH_DAMAGE);
                        this.applyGoopEffects(part.f_31010_);
                    }
                });
    }

    /**
     * Adds both effects for EFFECT_DURATION, with amplifier 5 for MobEffects.f_19597_ and 3 for
     * SHROOM_POISON, on every direct or splash hit.
     */
    private void applyGoopEffects(LivingEntity entity) {
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, EFFECT_DURATION, 5));
        entity.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), EFFECT_DURATION, 3));
    }

    /**
     * Emits seven particles 0.08 ahead of the shot. Near-zero motion falls back to the m_20154_
     * vector so there is still a direction.
     */
    private void spawnTrail() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 motion = this.m_20184_();
        Vec3 direction = motion.m_82556_() < 1.0E-4D ? this.m_20154_() : motion.m_82541_();
        Vec3 center = this.m_20182_().m_82549_(direction.m_82490_(0.08D));
        serverLevel.m_8767_(BambooStrikeBallParticleType.GOOP_PARTICLE.get(),
                center.f_82479_, center.f_82480_, center.f_82481_, 7, 0.16D, 0.16D, 0.16D, 0.015D);
    }

    private DamageSource getDamageSource() {
        // The shooter is passed to m_269333_ when present; otherwise the source comes from
        // m_269264_.
        return this.shooter != null ? this.m_269291_().m_269333_(this.shooter) : this.m_269291_().m_269264_();
    }

    /**
     * Players with f_35937_ set are refused even as the target. The target is accepted before the
     * player and hostile checks, so only it can be a player or a non-hostile mob.
     */
    private boolean isValidTarget(LivingEntity entity) {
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

        return isHostileTarget(entity);
    }

    private boolean isValidDragonTarget(EnderDragon dragon) {
        // Always true for a dragon, because EnderDragon is in the hostile list.
        return this.target == dragon || isHostileTarget(dragon);
    }

    private static boolean isHostileTarget(LivingEntity entity) {
        // The same list as the gatling bolt's, plus EnderMan.
        return entity instanceof Monster || entity instanceof Phantom || entity instanceof Ghast
                || entity instanceof Slime || entity instanceof MagmaCube || entity instanceof Shulker
                || entity instanceof EnderDragon || entity instanceof EnderMan;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only damage is kept, so a reloaded shot has no shooter, target or mouth start point.
        tag.m_128350_("Damage", this.damage);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.damage = tag.m_128457_("Damage");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
