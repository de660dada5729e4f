/*
 * Creates and moves a fast bolt fired by a GatlingPeaEntity at one LivingEntity, and hurts the
 * nearest valid entity on its path through PlantBoostHelper.hurt before removing itself. create
 * places the bolt at one of four staggered muzzle points in front of the shooter and aims its
 * motion at the target. m_8119_ then sweeps a segment from the current position to the next one on
 * a level whose m_5776_ is false; on the first pass the segment starts at a point near the
 * shooter's head instead. Each pass tests, in order: overlap with the shooter's head space (first
 * pass only), dragon parts and living entities nearer than any block, the block itself, and then
 * the lifetime cap. isValidTarget and isHostileTarget decide who can be struck.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.GatlingPea;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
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

public class GatlingPeaProjectileEntity extends Entity {
    /**
     * The unit aim direction is scaled by this in create, so each pass moves the bolt and sweeps
     * about 3.35 blocks.
     */
    private static final double SPEED = 3.35D;
    /**
     * Checked against f_19797_ only after a pass that hit nothing, so the bolt is removed on the
     * first such pass where the count exceeds 45.
     */
    private static final int MAX_LIFE = 45;

    private float damage;
    private GatlingPeaEntity shooter;
    private LivingEntity target;
    /**
     * Set only by create and cleared on the first pass that reaches the hit checks. While it is
     * non-null, the first sweep starts here and not at the muzzle, so the gap between the shooter
     * and the muzzle is covered too.
     */
    private Vec3 initialTraceStart;

    public GatlingPeaProjectileEntity(EntityType<? extends GatlingPeaProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Needs a non-null shooter and target, and does not add the bolt to the level. Aim and muzzle
     * come from a chest point at 61% of the shooter's height minus 0.125.
     */
    public static GatlingPeaProjectileEntity create(Level level, GatlingPeaEntity shooter, LivingEntity target, float damage) {
        GatlingPeaProjectileEntity projectile = new GatlingPeaProjectileEntity(GatlingPea.GATLING_PEA_PROJECTILE.get(), level);
        Vec3 chestPos = shooter.m_20182_().m_82520_(0.0D, shooter.m_20206_() * 0.61D - 0.125D, 0.0D);
        Vec3 interceptDir = target.m_146892_().m_82546_(chestPos).m_82541_();
        Vec3 flatForward = new Vec3(interceptDir.f_82479_, 0.0D, interceptDir.f_82481_);

        // When the target is almost straight above or below, the horizontal part of the aim is
        // near zero. The shooter's m_20154_ vector with y zeroed is used instead, so a sideways
        // axis still exists.
        if (flatForward.m_82556_() < 1.0E-4D) {
            flatForward = shooter.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }

        flatForward = flatForward.m_82541_();
        // Horizontal perpendicular to flatForward, made by swapping x and z and negating one; it
        // is the sideways axis for the barrel stagger.
        Vec3 right = new Vec3(-flatForward.f_82481_, 0.0D, flatForward.f_82479_);
        // The low two bits of the shooter's f_19797_ pick a barrel. 0 gives -0.055 sideways and
        // +0.055 up, 1 gives +0.055 and +0.055, 2 gives +0.055 and -0.055, and 3 gives -0.055 and
        // -0.055. For example, f_19797_ = 6 gives 6 & 3 = 2.
        int barrel = shooter.f_19797_ & 3;
        double horizontalStagger = barrel == 0 || barrel == 3 ? -0.055D : 0.055D;
        double verticalStagger = barrel < 2 ? 0.055D : -0.055D;
        Vec3 muzzle = chestPos.m_82549_(interceptDir.m_82490_(0.62D))
                .m_82549_(right.m_82490_(horizontalStagger))
                .m_82520_(0.0D, verticalStagger, 0.0D);
        // The velocity is re-aimed from the staggered muzzle instead of reusing interceptDir, so
        // all four barrels converge on the same eye point.
        Vec3 targetPoint = target.m_146892_();
        Vec3 velocity = targetPoint.m_82546_(muzzle).m_82541_();
        projectile.m_7678_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, shooter.m_146908_(), shooter.m_146909_());
        projectile.m_20256_(velocity.m_82490_(SPEED));
        projectile.damage = damage;
        projectile.shooter = shooter;
        projectile.target = target;
        // 82% of the shooter's height above its position, behind the muzzle; the first sweep
        // starts from here.
        projectile.initialTraceStart = shooter.m_20182_().m_82520_(0.0D, shooter.m_20206_() * 0.82D, 0.0D);
        return projectile;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();

        // When m_5776_ is true the bolt only moves by its motion; all hit tests and removal run
        // only when it is false.
        if (this.m_9236_().m_5776_()) {
            this.m_6478_(MoverType.SELF, motion);
            return;
        }

        boolean firstTick = this.initialTraceStart != null;
        Vec3 traceStart = firstTick ? this.initialTraceStart : m_20182_();
        Vec3 traceEnd = m_20182_().m_82549_(motion);
        // Cleared before any early return, so every later pass sweeps from the current position.
        this.initialTraceStart = null;

        // Only on the first pass, an entity already inside the shooter's head space takes the hit,
        // because the swept segment starts too high to meet it.
        if (firstTick && this.hitCloseOverlappingTarget()) {
            this.m_146870_();
            return;
        }

        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(traceStart, traceEnd, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        // Squared distance to the block hit, or MAX_VALUE on a miss. It caps both entity searches,
        // which also compare squared distances, so an entity behind a wall is not struck.
        double blockDistance = hit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : traceStart.m_82557_(hit.m_82450_());

        // Dragon parts are tried first, and the living-entity search is skipped once a part is
        // hit.
        if (this.hitDragonPart(traceStart, traceEnd, blockDistance) || this.hitLivingTarget(traceStart, traceEnd, blockDistance)) {
            this.m_146870_();
            return;
        }

        if (hit.m_6662_() != HitResult.Type.MISS) {
            Vec3 hitPos = hit.m_82450_();
            // The bolt is placed on the block hit point before it is removed.
            this.m_6034_(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_);
            this.m_146870_();
            return;
        }

        // Only a bolt that hit nothing moves on and can expire.
        this.m_6478_(MoverType.SELF, motion);

        if (this.f_19797_ > MAX_LIFE) {
            this.m_146870_();
        }
    }

    /**
     * Picks the valid entity whose box, grown by 0.5, the segment enters nearest to start. The
     * 0.85 padding on the query box keeps such entities among the candidates. On a tie the earlier
     * entity stays, because only a strictly smaller distance replaces it.
     */
    private boolean hitLivingTarget(Vec3 start, Vec3 end, double maxDistance) {
        AABB path = new AABB(start, end).m_82400_(0.85D);
        LivingEntity hit = null;
        double closest = maxDistance;

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, path, this::isValidTarget)) {
            Optional<Vec3> clip = entity.m_20191_().m_82400_(0.5D).m_82371_(start, end);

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
        return true;
    }

    /**
     * Returns false without a shooter. Otherwise it collects valid entities overlapping the
     * shooter's box, grown 0.45 sideways and 0.15 vertically and lifted by 35% of its height, and
     * hurts one of them.
     */
    private boolean hitCloseOverlappingTarget() {
        if (this.shooter == null) {
            return false;
        }

        AABB headSpace = this.shooter.m_20191_().m_82377_(0.45D, 0.15D, 0.45D)
                .m_82386_(0.0D, this.shooter.m_20206_() * 0.35D, 0.0D);
        LivingEntity closeHit = null;
        double closest = Double.MAX_VALUE;

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, headSpace, this::isValidTarget)) {
            if (!entity.m_20191_().m_82381_(headSpace)) {
                continue;
            }

            double distance = entity.m_20280_(this.shooter);

            // Tested before the distance comparison, so the intended target wins and ends the loop
            // even when another entity is closer to the shooter.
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
        return true;
    }

    /**
     * Hurts the part itself, not its dragon. It considers only parts whose dragon is non-null,
     * passes m_6084_ and is a valid dragon target, and picks the one whose box grown by 0.45 the
     * segment enters first, with the same block-distance cap as living targets.
     */
    private boolean hitDragonPart(Vec3 start, Vec3 end, double maxDistance) {
        AABB path = this.m_20191_().m_82369_(this.m_20184_()).m_82400_(0.6D);
        EnderDragonPart part = null;
        double closest = maxDistance;

        for (EnderDragonPart dragonPart : this.m_9236_().m_6443_(EnderDragonPart.class, path,
                currentPart -> currentPart.f_31010_ != null && currentPart.f_31010_.m_6084_()
                        && this.isValidDragonTarget(currentPart.f_31010_))) {
            Optional<Vec3> clip = dragonPart.m_20191_().m_82400_(0.45D).m_82371_(start, end);

            if (!clip.isPresent()) {
                continue;
            }

            double distance = start.m_82557_(clip.get());

            if (distance < closest) {
                closest = distance;
                part = dragonPart;
            }
        }

        if (part == null) {
            return false;
        }

        PlantBoostHelper.hurt(this.shooter, part, this.getDamageSource(), this.damage);
        return true;
    }

    private DamageSource getDamageSource() {
        // With a shooter, the source comes from m_269333_ given the shooter; without one,
        // m_269264_ supplies it.
        return this.shooter != null ? this.m_269291_().m_269333_(this.shooter) : this.m_269291_().m_269264_();
    }

    /**
     * The order matters. The shooter, its owner and allied plants are refused first, then players
     * with the f_35937_ flag, even when they are the target. After that the target is accepted, so
     * a targeted player or non-hostile mob can be hit, while any other player is refused.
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
        // isHostileTarget lists EnderDragon, so this is true for any dragon passed in.
        return this.target == dragon || isHostileTarget(dragon);
    }

    private static boolean isHostileTarget(LivingEntity entity) {
        // A fixed type list; anything outside it can be hit only when it is the explicit target.
        return entity instanceof Monster || entity instanceof Phantom || entity instanceof Ghast
                || entity instanceof Slime || entity instanceof MagmaCube || entity instanceof Shulker
                || entity instanceof EnderDragon;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only damage is stored. A reloaded bolt has no shooter, target or first-pass start point,
        // so it uses the fallback damage source and sweeps from its own position.
        tag.m_128350_("Damage", this.damage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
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
