/*
 * Runs a fast, gently homing seed fired by a WeedEntity and launched from 0.72 of the shooter's
 * m_20206_. Each m_8119_ call blends its motion toward the target and clips blocks along the step.
 * It damages the nearest dragon part or valid living entity nearer than any block, stops at a
 * block, or moves on. When m_5776_ is true for the level, the seed only moves along its current
 * motion with no steering or hit tests. It accepts more hostile types than the spore, and only
 * damage is saved.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.Weed;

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
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WeedSeedEntity extends Entity {
    private static final double SPEED = 3.0D;
    /**
     * This weight is lower than the spore's 0.08, and with 0.94 kept from the current motion, the
     * seed turns more slowly.
     */
    private static final double HOMING_STRENGTH = 0.06D;
    /**
     * Once f_19797_ exceeds 45 after a server-side move, m_146870_ ends the seed.
     */
    private static final int MAX_LIFE = 45;

    /**
     * Only create sets these three fields. An instance built by the constructor alone keeps
     * shooter and target null, so homing, owner and ally checks, and the shooter-based damage
     * source all fall away.
     */
    private float damage;
    private WeedEntity shooter;
    private LivingEntity target;

    public WeedSeedEntity(EntityType<? extends WeedSeedEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static WeedSeedEntity create(Level level, WeedEntity shooter, LivingEntity target, float damage) {
        WeedSeedEntity projectile = new WeedSeedEntity(Weed.WEED_SEED.get(), level);
        // Example: for an m_20206_ of 1.0 the seed starts 0.72 above the shooter's m_20182_, aimed
        // at the target's m_146892_.
        Vec3 start = shooter.m_20182_().m_82520_(0.0, shooter.m_20206_() * 0.72D, 0.0);
        Vec3 direction = target.m_146892_().m_82546_(start).m_82541_();

        projectile.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, shooter.m_146908_(), shooter.m_146909_());
        projectile.m_20256_(direction.m_82490_(SPEED));
        projectile.damage = damage;
        projectile.shooter = shooter;
        projectile.target = target;
        return projectile;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 movement = this.m_20184_();

        if (this.m_9236_().m_5776_()) {
            // While m_5776_ is true the seed still advances by its last motion, so its position
            // keeps changing between steps without any steering or hits.
            this.m_6478_(MoverType.SELF, movement);
            return;
        }

        adjustTowardTarget();
        movement = this.m_20184_();
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(movement);

        BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        // A miss maps to Double.MAX_VALUE. Otherwise entity hits farther than the block are
        // rejected, so cover shields what is behind it.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : start.m_82557_(blockHit.m_82450_());

        // The || runs the living test only when no dragon part was hit, so at most one entity is
        // damaged per step.
        if (hitDragonPart(start, end, blockDistance) || hitLivingTarget(start, end, blockDistance)) {
            this.m_146870_();
            return;
        }

        // This is reached only when nothing is nearer than the block; the seed is placed at the
        // hit point and ended.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            Vec3 hitLocation = blockHit.m_82450_();
            this.m_6034_(hitLocation.f_82479_, hitLocation.f_82480_, hitLocation.f_82481_);
            this.m_146870_();
            return;
        }

        this.m_6478_(MoverType.SELF, movement);
        if (this.f_19797_ > MAX_LIFE) {
            this.m_146870_();
        }
    }

    private void adjustTowardTarget() {
        if (target == null || !target.m_6084_()) {
            return;
        }

        Vec3 desired = target.m_146892_().m_82546_(this.m_20182_()).m_82541_().m_82490_(SPEED);
        Vec3 current = this.m_20184_();
        // Example: with both vectors of length 3, the blend adds 0.18 of aim to 2.82 of current
        // before it is brought back to SPEED.
        this.m_20256_(current.m_82490_(0.94D).m_82549_(desired.m_82490_(HOMING_STRENGTH)).m_82541_().m_82490_(SPEED));
    }

    private boolean hitLivingTarget(Vec3 start, Vec3 end, double maxDistance) {
        // Unlike the spore, the search box spans only the segment from start to end, grown by
        // 0.55. Candidate boxes grow by 0.35 for the segment test.
        AABB path = new AABB(start, end).m_82400_(0.55D);
        LivingEntity hit = null;
        double closestDistance = maxDistance;

        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class, path, this::isValidTarget)) {
            Optional<Vec3> clip = entity.m_20191_().m_82400_(0.35D).m_82371_(start, end);
            if (clip.isEmpty()) {
                continue;
            }

            double distance = start.m_82557_(clip.get());
            // Strict less-than keeps the first of equally near candidates and excludes any at or
            // beyond the block distance.
            if (distance < closestDistance) {
                closestDistance = distance;
                hit = entity;
            }
        }

        if (hit == null) {
            return false;
        }

        PlantBoostHelper.hurt(shooter, hit, getDamageSource(), damage);
        return true;
    }

    private boolean hitDragonPart(Vec3 start, Vec3 end, double maxDistance) {
        AABB path = new AABB(start, end).m_82400_(0.6D);
        EnderDragonPart part = null;
        double closestDistance = maxDistance;

        // A part counts only when its parent is non-null, passes m_6084_ and passes
        // isValidDragonTarget. The search box is grown by 0.6 and each part's box by 0.45.
        for (EnderDragonPart dragonPart : this.m_9236_().m_6443_(EnderDragonPart.class, path,
                currentPart -> currentPart.f_31010_ != null && currentPart.f_31010_.m_6084_()
                        && isValidDragonTarget(currentPart.f_31010_))) {
            Optional<Vec3> clip = dragonPart.m_20191_().m_82400_(0.45D).m_82371_(start, end);
            if (clip.isEmpty()) {
                continue;
            }

            double distance = start.m_82557_(clip.get());
            if (distance < closestDistance) {
                closestDistance = distance;
                part = dragonPart;
            }
        }

        if (part == null) {
            return false;
        }

        PlantBoostHelper.hurt(shooter, part, getDamageSource(), damage);
        return true;
    }

    private DamageSource getDamageSource() {
        // With a shooter, the source comes from m_269333_; otherwise m_269264_ is used, which
        // differs from the spore's fallback.
        return shooter != null ? m_269291_().m_269333_(shooter) : m_269291_().m_269264_();
    }

    /**
     * The shooter, its owner or allied plants, and flagged players are refused before anything
     * else. The explicit target is accepted even if it is a player, other players are refused, and
     * the rest need isHostileTarget.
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

    private boolean isValidDragonTarget(EnderDragon dragon) {
        return target == dragon || isHostileTarget(dragon);
    }

    private static boolean isHostileTarget(LivingEntity entity) {
        // Silverfish and Endermite are accepted here, which the spore's list does not name.
        return entity instanceof Monster
                || entity instanceof Phantom
                || entity instanceof Ghast
                || entity instanceof Slime
                || entity instanceof MagmaCube
                || entity instanceof Shulker
                || entity instanceof Silverfish
                || entity instanceof Endermite
                || entity instanceof EnderDragon;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Shooter and target are not written, so after a reload the seed neither homes nor credits
        // a shooter.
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
