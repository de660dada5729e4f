/*
 * A fume shroom's spore that acts as a one-shot hitscan on the server. On its first server update
 * it casts a ray from the shooter's mouth along its velocity for the remaining range and stops at
 * the first block collider. It damages each valid living target and dragon part the segment
 * crosses, draws a spiral particle trail, then removes itself. The create factories must set
 * shooter, target, damage and range first, because the update reads them. hitEntities is shared by
 * the close-range pass and the ray pass, so one spore damages an entity at most once.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.FumeShroom;
import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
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

public class FumeSporeEntity extends Entity {

    /**
     * Damage type looked up in the level's registry each time getDamageSource builds a source, so
     * it must be registered there.
     */
    public static final ResourceKey<DamageType> FUME_SPORE_DAMAGE = ResourceKey.m_135785_(
        Registries.f_268580_,
        LightningReed.id("fume_spore")
    );

    /**
     * On the server the whole ray is cast at once, so damage does not depend on this speed; it
     * sets the velocity the client moves by and the direction the ray follows.
     */
    private static final double SPEED = 2.80D;
    private static final int MAX_LIFE = 20;

    /**
     * Ids of entities already damaged by this spore; a dragon part records its parent dragon's id,
     * so hitting several parts of one dragon deals damage once.
     */
    private final Set<Integer> hitEntities = new HashSet<>();

    private float damage;
    private double maxRange = 25.0D;
    /**
     * Distance already covered; the ray length is maxRange minus this, e.g. 25 - 0 gives a
     * 25-block ray.
     */
    private double traveled;
    private FumeShroomEntity shooter;
    private LivingEntity target;
    /**
     * Ray origin, set to the mouth rather than the spawn point 0.08 blocks ahead, so targets in
     * that first gap can still be hit.
     */
    private Vec3 previousPosition;
    /**
     * Set before the ray is cast, so any later server update only removes the entity instead of
     * damaging again.
     */
    private boolean resolved;

    public FumeSporeEntity(EntityType<? extends FumeSporeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Aims from the mouth at the target's eye position, then delegates to the other factory.
     */
    public static FumeSporeEntity create(Level level, FumeShroomEntity shooter, LivingEntity target, float damage, double maxRange) {
        Vec3 mouth = shooter.getMouthPosition(target);
        Vec3 direction = target.m_146892_().m_82546_(mouth).m_82541_();
        return create(level, shooter, target, direction, damage, maxRange);
    }

    /**
     * A null direction, or one whose squared length is at most 0.0001 (length 0.01 or less), falls
     * back to the shooter's look vector. The spore spawns 0.08 blocks along that direction and
     * moves at SPEED along it.
     */
    public static FumeSporeEntity create(Level level, FumeShroomEntity shooter, LivingEntity target, Vec3 direction, float damage, double maxRange) {
        FumeSporeEntity spore = new FumeSporeEntity(FumeShroom.FUME_SPORE.get(), level);
        Vec3 mouth = shooter.getMouthPosition(target);
        Vec3 normalized = direction == null || direction.m_82556_() <= 0.0001D ? shooter.m_20154_() : direction.m_82541_();
        Vec3 spawn = mouth.m_82549_(normalized.m_82490_(0.08D));
        spore.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, shooter.m_146908_(), shooter.m_146909_());
        spore.m_20256_(normalized.m_82490_(SPEED));
        spore.damage = damage;
        spore.maxRange = maxRange;
        spore.shooter = shooter;
        spore.target = target;
        spore.previousPosition = mouth;
        return spore;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Client copies only move by their velocity; all hit logic runs server side.
        if (this.m_9236_().m_5776_()) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            return;
        }

        if (this.resolved) {
            this.m_146870_();
            return;
        }

        this.resolved = true;

        Vec3 start = this.previousPosition != null ? this.previousPosition : this.m_20182_();
        Vec3 movement = this.m_20184_();
        // A near-zero velocity would normalize badly, so the look vector is used instead.
        Vec3 direction = movement.m_82556_() < 0.0001D ? this.m_20154_() : movement.m_82541_();
        // Example: start at the mouth, maxRange 25, traveled 0, direction (1,0,0) gives an end 25
        // blocks along +x.
        Vec3 end = start.m_82549_(direction.m_82490_(this.maxRange - this.traveled));
        // Only on the first update (counter equal to 1): an entity whose box already contains the
        // mouth gives no clip intersection from inside it, so the close-range pass damages those
        // first.
        if (this.f_19797_ == 1) {
            hitCloseOverlappingTargets();
        }

        // Only block collision shapes stop the ray; fluids are ignored.
        BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            this
        ));

        // A miss means the ray runs to its full remaining range.
        Vec3 impactPoint = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        // Targets are checked only up to the block impact, so walls shield entities behind them;
        // the returned point is used only for the trail.
        Vec3 hitPoint = damageTargets(start, impactPoint);
        spawnFumeTrail(start, hitPoint);
        // Accumulates distance and is saved with the entity; with maxRange 25 and a wall at 10
        // blocks, traveled becomes 10.
        this.traveled += start.m_82554_(impactPoint);
        this.m_146870_();
    }

    private Vec3 damageTargets(Vec3 start, Vec3 end) {
        // Search box inflated by 0.75, more than the 0.55 used per entity below, so no candidate
        // the clip could hit is missed.
        AABB path = new AABB(start, end).m_82400_(0.75D);
        Vec3 farthestVisualEnd = null;
        double farthestDistance = -1.0D;

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, path, this::isValidTarget)) {
            if (this.hitEntities.contains(entity.m_19879_())) {
                continue;
            }

            // Clips the segment against the entity's box grown by 0.55, giving the spore a wider
            // hit area than the bare box.
            Optional<Vec3> hit = entity.m_20191_().m_82400_(0.55D).m_82371_(start, end);
            if (hit.isPresent()) {
                this.hitEntities.add(entity.m_19879_());
                PlantBoostHelper.hurt(this.shooter, entity, getDamageSource(), this.damage);
                // Squared distance is enough for picking the farthest hit.
                double distance = start.m_82557_(hit.get());
                if (distance > farthestDistance) {
                    farthestDistance = distance;
                    farthestVisualEnd = hit.get();
                }
            }
        }

        // Dragon parts are not LivingEntity, so they get their own pass; a part is considered only
        // if its parent dragon is alive and targetable.
        for (EnderDragonPart part : this.m_9236_().m_6443_(EnderDragonPart.class, path, currentPart ->
            currentPart.f_31010_ != null && currentPart.f_31010_.m_6084_() && isValidDragonTarget(currentPart.f_31010_)
        )) {
            if (this.hitEntities.contains(part.f_31010_.m_19879_())) {
                continue;
            }

            Optional<Vec3> hit = part.m_20191_().m_82400_(0.55D).m_82371_(start, end);
            if (hit.isPresent()) {
                this.hitEntities.add(part.f_31010_.m_19879_());
                PlantBoostHelper.hurt(this.shooter, part, getDamageSource(), this.damage);
                double distance = start.m_82557_(hit.get());
                if (distance > farthestDistance) {
                    farthestDistance = distance;
                    farthestVisualEnd = hit.get();
                }
            }
        }

        // With no hit the trail runs to the block impact or range end; otherwise it stops at the
        // farthest entity hit.
        return farthestVisualEnd != null ? farthestVisualEnd : end;
    }

    private void hitCloseOverlappingTargets() {
        if (this.shooter == null) {
            return;
        }

        // Shooter's box grown 0.65 blocks sideways and 1.35 blocks up and down, covering entities
        // pressed against it.
        AABB headSpace = this.shooter.m_20191_().m_82377_(0.65D, 1.35D, 0.65D);
        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, headSpace, this::isValidTarget)) {
            if (this.hitEntities.contains(entity.m_19879_()) || !entity.m_20191_().m_82381_(headSpace)) {
                continue;
            }

            this.hitEntities.add(entity.m_19879_());
            PlantBoostHelper.hurt(this.shooter, entity, getDamageSource(), this.damage);
        }
    }

    private void spawnFumeTrail(Vec3 start, Vec3 end) {
        // Particles are sent from the server level; on other levels nothing is drawn.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // A zero-length path cannot be normalized and would draw nothing useful.
        if (length < 0.001D) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        // Horizontal vector perpendicular to the path; a straight vertical path makes it zero, so
        // the x axis is used instead.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        side = side.m_82541_();

        // Five particles per block, at least 3, and the loop is inclusive: a 10-block path gives
        // 50, so 51 particles from start to end.
        int particleCount = Math.max(3, (int) Math.ceil(length * 5.0D));
        for (int i = 0; i <= particleCount; i++) {
            double progress = (double)i / (double)particleCount;
            Vec3 center = start.m_165921_(end, progress);
            // Spiral radius widens from 0.08 at the start to 0.36 at the end; the vertical swing
            // below is squashed to 0.55 of it.
            double orbit = 0.08D + progress * 0.28D;
            // Spiral the particles around the path using the golden angle (radians)
            double angle = (this.f_19797_ * 0.75D + i) * 2.399963229728653D;
            Vec3 offset = side.m_82490_(Math.cos(angle) * orbit)
                .m_82520_(0.0D, Math.sin(angle) * orbit * 0.55D, 0.0D);
            Vec3 particlePos = center.m_82549_(offset);
            // Path split into thirds, switching from short to medium to full bubble particles.
            SimpleParticleType particle = progress < 0.34D
                ? BambooStrikeBallParticleType.FUME_BUBBLE_SHORT.get()
                : progress < 0.68D
                    ? BambooStrikeBallParticleType.FUME_BUBBLE_MEDIUM.get()
                    : BambooStrikeBallParticleType.FUME_BUBBLE.get();
            // One particle per point with 0.025 jitter on each axis and zero speed.
            serverLevel.m_8767_(particle, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.0D);
        }
    }

    private DamageSource getDamageSource() {
        Holder<DamageType> damageType = this.m_9236_().m_9598_()
            .m_175515_(Registries.f_268580_)
            .m_246971_(FUME_SPORE_DAMAGE);
        // Attacker is the shooter, or the spore itself when no shooter is set.
        return this.shooter != null
            ? new DamageSource(damageType, this, this.shooter)
            : new DamageSource(damageType, this, this);
    }

    /**
     * Checks run in order: the shooter, its owner and its allied plants are excluded even if they
     * are the chosen target. Players whose abilities flag is set are excluded. The chosen target
     * is then always accepted, other players never, and anything else only if hostile.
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

    /**
     * Used by the dragon part filter; the chosen target passes even without the hostile check.
     */
    private boolean isValidDragonTarget(EnderDragon dragon) {
        return this.target == dragon || isHostileTarget(dragon);
    }

    /**
     * Entities outside these types are damaged only when they are the chosen target.
     */
    private static boolean isHostileTarget(LivingEntity entity) {
        return entity instanceof Monster
            || entity instanceof Phantom
            || entity instanceof Ghast
            || entity instanceof Slime
            || entity instanceof MagmaCube
            || entity instanceof Shulker
            || entity instanceof EnderDragon
            || entity instanceof EnderMan;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only damage, range and distance are stored; shooter, target and the hit set are not.
        tag.m_128350_("Damage", this.damage);
        tag.m_128347_("MaxRange", this.maxRange);
        tag.m_128347_("Traveled", this.traveled);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.damage = tag.m_128457_("Damage");
        // A missing MaxRange key falls back to the same 25-block default as the field.
        this.maxRange = tag.m_128441_("MaxRange") ? tag.m_128459_("MaxRange") : 25.0D;
        this.traveled = tag.m_128459_("Traveled");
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
