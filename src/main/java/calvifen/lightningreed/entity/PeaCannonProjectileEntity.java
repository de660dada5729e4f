/*
 * Moves a cannon shot and resolves what it strikes. On the branch where m_5776_ is false, it
 * traces from its position to its next position; on the first such update it traces from the
 * cannon mouth instead. It checks, in this order, an overlapping target next to the shooter, then
 * dragon parts, then living targets, then blocks, and an entity counts only if it lies before any
 * block hit. A hit deals the shot's damage through PlantBoostHelper.hurt, then doSplash deals a
 * fixed splash within five blocks and spawns particles. Only create sets shooter, target, damage
 * and the mouth start; the constructor alone leaves them unset.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.PeaCannon;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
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

public class PeaCannonProjectileEntity extends Entity {
    /**
     * Length of the velocity that create sets, so each update's trace spans this distance.
     */
    private static final double SPEED = 2.65D;
    /**
     * Checked against f_19797_ after moving; once it exceeds 55, the shot calls m_146870_ without
     * hitting anything.
     */
    private static final int MAX_LIFE = 55;
    /**
     * Candidates are gathered in a cube of this half-size, then kept only if their m_20238_ to the
     * centre is at most 25, which makes a sphere of radius 5.
     */
    private static final double SPLASH_RADIUS = 5.0D;
    /**
     * Fixed base for every splash victim; PlantBoostHelper.damage can still scale it for the
     * shooter.
     */
    private static final float SPLASH_DAMAGE = 15.0F;

    private float damage;
    /**
     * Null when the constructor alone built the instance; hitCloseOverlappingTarget and
     * getDamageSource check for this, and PlantBoostHelper treats a null plant as unscaled.
     */
    private PeaCannonEntity shooter;
    /**
     * The aimed entity; isValidTarget accepts it even when it is a player or not hostile.
     */
    private LivingEntity target;
    /**
     * Non-null only until the first update past the m_5776_ check, which clears it.
     */
    private Vec3 initialTraceStart;

    public PeaCannonProjectileEntity(EntityType<? extends PeaCannonProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * The mouth sits 0.68 of the shooter's m_20206_ above its m_20182_; for example, y 64 with
     * m_20206_ 1.0 gives y 64.68. The spawn point is 0.42 further along the mouth-to-target unit
     * vector. The direction is then recomputed from the spawn point, so the shot still heads at
     * the target's m_146892_.
     */
    public static PeaCannonProjectileEntity create(Level level, PeaCannonEntity shooter, LivingEntity target, float damage) {
        PeaCannonProjectileEntity entity = new PeaCannonProjectileEntity(PeaCannon.PEA_CANNON_PROJECTILE.get(), level);
        Vec3 mouth = shooter.m_20182_().m_82520_(0.0D, shooter.m_20206_() * 0.68D, 0.0D);
        Vec3 aim = target.m_146892_().m_82546_(mouth).m_82541_();
        Vec3 start = mouth.m_82549_(aim.m_82490_(0.42D));
        Vec3 direction = target.m_146892_().m_82546_(start).m_82541_();
        entity.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, shooter.m_146908_(), shooter.m_146909_());
        entity.m_20256_(direction.m_82490_(SPEED));
        entity.damage = damage;
        entity.shooter = shooter;
        entity.target = target;
        // The first trace starts at the cannon mouth so targets right in front of it are not skipped
        entity.initialTraceStart = mouth;
        return entity;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 movement = this.m_20184_();
        // When m_5776_ is true, the shot only moves by its velocity; all hit tests and damage
        // happen on the other branch.
        if (this.m_9236_().m_5776_()) {
            this.m_6478_(MoverType.SELF, movement);
            return;
        }
        boolean initialTrace = this.initialTraceStart != null;
        Vec3 start = initialTrace ? this.initialTraceStart : this.m_20182_();
        Vec3 end = this.m_20182_().m_82549_(movement);
        // Cleared before any check, so later updates trace only from the current position.
        this.initialTraceStart = null;

        // Only on the first trace: the segment may start inside an entity crowding the shooter, so
        // that entity is tested directly first.
        if (initialTrace && this.hitCloseOverlappingTarget()) {
            this.m_146870_();
            return;
        }

        BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Uses the same m_82557_ measure as the entity clips, so an entity clipped beyond the
        // block is ignored; on a miss no limit applies.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS
                ? Double.MAX_VALUE
                : start.m_82557_(blockHit.m_82450_());

        // Dragon parts are tested first, so a part on the segment wins even when a living entity
        // is nearer.
        if (this.hitDragonPart(start, end, blockDistance)) {
            this.m_146870_();
            return;
        }

        if (this.hitLivingTarget(start, end, blockDistance)) {
            this.m_146870_();
            return;
        }

        // Reached only when no entity was hit: the shot moves to the block hit point and splashes
        // with no direct target, so nobody is excluded.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            Vec3 hitLocation = blockHit.m_82450_();
            this.m_6034_(hitLocation.f_82479_, hitLocation.f_82480_, hitLocation.f_82481_);
            this.doSplash(hitLocation, null);
            this.m_146870_();
            return;
        }

        // No hit: advance by the full velocity, then expire after MAX_LIFE.
        this.m_6478_(MoverType.SELF, movement);

        if (this.f_19797_ > MAX_LIFE) {
            this.m_146870_();
        }
    }

    /**
     * Gathers valid entities near the segment in a path box grown by 0.95. It clips the segment
     * against each entity's box grown by 0.55 and keeps the clip nearest start that is still under
     * maxDistance. The winner takes the full damage, and the splash centres halfway up it while
     * excluding it.
     */
    private boolean hitLivingTarget(Vec3 start, Vec3 end, double maxDistance) {
        AABB path = new AABB(start, end).m_82400_(0.95D);
        LivingEntity hit = null;
        double closestDistance = maxDistance;
        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, path, this::isValidTarget)) {
            Optional<Vec3> clip = entity.m_20191_().m_82400_(0.55D).m_82371_(start, end);
            if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    hit = entity;
                }
            }
        }

        if (hit == null) {
            return false;
        }

        PlantBoostHelper.hurt(shooter, hit, this.getDamageSource(), damage);
        this.doSplash(hit.m_20182_().m_82520_(0.0D, hit.m_20206_() * 0.5D, 0.0D), hit);
        return true;
    }

    /**
     * Searches a box around the shooter, widened by 0.55 sideways and 0.2 vertically and raised by
     * 0.35 of its m_20206_. The aimed target wins at once when it overlaps. Otherwise the
     * overlapping entity with the smallest m_20280_ to the shooter is chosen.
     */
    private boolean hitCloseOverlappingTarget() {
        if (shooter == null) {
            return false;
        }

        AABB headSpace = shooter.m_20191_()
                .m_82377_(0.55D, 0.2D, 0.55D)
                .m_82386_(0.0D, shooter.m_20206_() * 0.35D, 0.0D);
        LivingEntity closeHit = null;
        double closestDistance = Double.MAX_VALUE;

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, headSpace, this::isValidTarget)) {
            if (!entity.m_20191_().m_82381_(headSpace)) {
                continue;
            }

            // Computed before the target check, but used only for entities other than the target.
            double distance = entity.m_20280_(shooter);
            if (entity == target) {
                closeHit = entity;
                break;
            }
            if (distance < closestDistance) {
                closestDistance = distance;
                closeHit = entity;
            }
        }

        if (closeHit == null) {
            return false;
        }

        PlantBoostHelper.hurt(shooter, closeHit, this.getDamageSource(), damage);
        this.doSplash(closeHit.m_20182_().m_82520_(0.0D, closeHit.m_20206_() * 0.5D, 0.0D), closeHit);
        return true;
    }

    /**
     * Same nearest-clip search as hitLivingTarget, but over parts whose f_31010_ is non-null,
     * passes m_6084_ and is a valid dragon, with a path box grown by 0.8. The clip point becomes
     * the splash centre, and the parent is passed as the direct hit so the splash skips it.
     */
    private boolean hitDragonPart(Vec3 start, Vec3 end, double maxDistance) {
        AABB path = new AABB(start, end).m_82400_(0.8D);
        EnderDragonPart part = null;
        double closestDistance = maxDistance;
        Vec3 hitLocation = null;

        for (EnderDragonPart dragonPart : this.m_9236_().m_6443_(EnderDragonPart.class, path, currentPart -> currentPart.f_31010_ != null
                && currentPart.f_31010_.m_6084_()
                && isValidDragonTarget(currentPart.f_31010_))) {
            Optional<Vec3> clip = dragonPart.m_20191_().m_82400_(0.55D).m_82371_(start, end);
            if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    part = dragonPart;
                    hitLocation = clip.get();
                }
            }
        }

        if (part == null) {
            return false;
        }

        PlantBoostHelper.hurt(shooter, part, this.getDamageSource(), damage);
        this.doSplash(hitLocation != null ? hitLocation : part.m_20182_(), part.f_31010_);
        return true;
    }

    /**
     * Splash victims must pass isValidTarget and m_6084_, and must not be directHit. Dragon parts
     * are handled next, then 28 particles are spawned when the level is a ServerLevel.
     */
    private void doSplash(Vec3 center, LivingEntity directHit) {
        DamageSource source = this.getDamageSource();
        AABB area = new AABB(center.f_82479_ - SPLASH_RADIUS, center.f_82480_ - SPLASH_RADIUS, center.f_82481_ - SPLASH_RADIUS,
                center.f_82479_ + SPLASH_RADIUS, center.f_82480_ + SPLASH_RADIUS, center.f_82481_ + SPLASH_RADIUS);
        this.m_9236_().m_6443_(LivingEntity.class, area, entity -> entity != directHit
                        && entity.m_6084_()
                        && isValidTarget(entity)
                        && entity.m_20238_(center) <= SPLASH_RADIUS * SPLASH_RADIUS)
                .forEach(entity -> PlantBoostHelper.hurt(shooter, entity, source, SPLASH_DAMAGE));
        this.damageDragonParts(area, center, directHit, source);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(BambooStrikeBallParticleType.BAMBOO_STRIKE_BALL.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                    28, 0.55D, 0.4D, 0.55D, 0.08D);
        }
    }

    /**
     * Each dragon takes splash damage through at most one part. The set records dragons already
     * hurt, and a false result from add skips further parts of the same dragon.
     */
    private void damageDragonParts(AABB area, Vec3 center, LivingEntity directHit, DamageSource source) {
        Set<EnderDragon> damagedDragons = new HashSet<>();
        if (directHit instanceof EnderDragon dragon) {
            damagedDragons.add(dragon);
        }
        this.m_9236_().m_6443_(EnderDragonPart.class, area, part -> part.f_31010_ != null
                        && part.f_31010_.m_6084_()
                        && part.f_31010_ != directHit
                        && isValidDragonTarget(part.f_31010_)
                        && part.m_20238_(center) <= SPLASH_RADIUS * SPLASH_RADIUS)
                .forEach(part -> {
                    if (damagedDragons.add(part.f_31010_)) {
                        PlantBoostHelper.hurt(shooter, part, source, SPLASH_DAMAGE);
                    }
                });
    }

    private DamageSource getDamageSource() {
        return shooter != null ? this.m_269291_().m_269333_(shooter) : this.m_269291_().m_269264_();
    }

    /**
     * Order matters. The shooter, its owner, its allied plants and players with
     * m_150110_().f_35937_ set are always refused. After those checks the aimed target is accepted
     * even if it is a player or not hostile. Other players are refused, and everything else must
     * be hostile.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == shooter) {
            return false;
        }
        if (shooter != null && (shooter.isOwnedBy(entity) || shooter.isAlliedPlant(entity))) {
            return false;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }
        if (target != null && entity == target) {
            return true;
        }
        if (entity instanceof Player) {
            return false;
        }
        return isHostileTarget(entity);
    }

    /**
     * isHostileTarget includes EnderDragon, so any dragon passes this check.
     */
    private boolean isValidDragonTarget(EnderDragon dragon) {
        return target == dragon || isHostileTarget(dragon);
    }

    /**
     * Decided purely by type: an instance of any listed class counts.
     */
    private static boolean isHostileTarget(LivingEntity entity) {
        return entity instanceof Monster
                || entity instanceof Phantom
                || entity instanceof Ghast
                || entity instanceof Slime
                || entity instanceof MagmaCube
                || entity instanceof Shulker
                || entity instanceof EnderDragon;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only damage goes into and comes back from the tag, so an instance filled by m_7378_ has
        // no shooter, target or initialTraceStart.
        tag.m_128350_("Damage", damage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        damage = tag.m_128457_("Damage");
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
