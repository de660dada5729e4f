/*
 * Spawns a short-lived orb that looks for one entity needing help, flies to it, heals it once and
 * then calls m_146870_. The orb also calls m_146870_ when its lifetime runs out. Each update
 * raises a synced age and checks it against the lifetime. When m_5776_ is true the update only
 * applies the current velocity. Otherwise it picks a target through a locked UUID and refresh
 * countdown, steers toward it or sinks, moves with collision, and heals once it is in reach.
 * Healing restores health and strips curable effects, putting back any kept effect a curative item
 * removed and falling back to reflection for the rest.
 */
package calvifen.lightningreed.entity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class HealSunEntity extends Entity {
    /**
     * Age counter kept in synced entity data and registered at 0 in m_8097_, so both sides read
     * the same value; it is also what the save code writes under "Age".
     */
    private static final EntityDataAccessor<Integer> AGE =
            SynchedEntityData.m_135353_(HealSunEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The age is raised before this limit is checked, so on the 100th update the orb calls
     * m_146870_ and returns without moving or healing.
     */
    private static final int LIFETIME_TICKS = 100;
    private static final float HEAL_AMOUNT = 20.0F;
    private static final double SEARCH_RANGE = 10.0D;
    /**
     * Base heal distance; isCloseEnoughToHeal adds up to 0.75 more for tall targets.
     */
    private static final double COLLECT_RANGE = 2.3D;
    /**
     * With 86% of the old velocity kept each update, a straight chase would settle near 0.085 /
     * 0.14 ≈ 0.61, so the 0.32 cap is what sets the actual top speed.
     */
    private static final double SEEK_ACCELERATION = 0.085D;
    private static final double MAX_SEEK_SPEED = 0.32D;

    /**
     * An empty owner rules out every player as a target; it is set only by setOwnerUuid or a
     * loaded "Owner" tag.
     */
    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Locked target and the number of updates it is kept before the nearest candidate is searched
     * again.
     */
    private Optional<UUID> lockedTargetUuid = Optional.empty();
    private int targetRefreshCooldown;

    public HealSunEntity(EntityType<? extends HealSunEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(AGE, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        int age = this.f_19804_.m_135370_(AGE) + 1;
        this.f_19804_.m_135381_(AGE, age);
        if (age >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // On this side targeting and healing are skipped; the velocity applied here is whatever
        // the entity already carries.
        if (this.m_9236_().m_5776_()) {
            this.moveWithCollision();
            return;
        }

        LivingEntity target = this.getLockedOrNearestTarget();
        if (target != null) {
            this.moveTowardTarget(target);
        } else {
            // With no target the lock is dropped and the orb sinks: 0.04 is taken from vertical
            // speed, then every component is scaled by 0.96, so falling speed tends toward 0.96
            // per update (v = 0.96(v + 0.04)).
            this.lockedTargetUuid = Optional.empty();
            this.targetRefreshCooldown = 0;
            Vec3 movement = this.m_20184_();
            this.m_20256_(movement.m_82520_(0.0D, -0.04D, 0.0D).m_82542_(0.96D, 0.96D, 0.96D));
        }

        this.f_19812_ = true;
        this.moveWithCollision();

        // Reach is tested after this update's move, and a heal ends with m_146870_, so each orb
        // heals at most once.
        if (target != null && this.isCloseEnoughToHeal(target)) {
            this.healTarget(target);
        }
    }

    /**
     * A locked target that still passes isHealableTarget is kept while the countdown is above
     * zero, losing one per call. At zero the nearest candidate is searched and locked with a
     * countdown of 8, so with a steady target the search runs about every ninth call. A missing or
     * no longer healable lock triggers an immediate search, and finding nothing clears the lock.
     */
    private LivingEntity getLockedOrNearestTarget() {
        LivingEntity lockedTarget = this.resolveLockedTarget();
        if (lockedTarget != null && this.isHealableTarget(lockedTarget)) {
            if (this.targetRefreshCooldown > 0) {
                this.targetRefreshCooldown--;
                return lockedTarget;
            }

            LivingEntity nearestTarget = this.findHealTarget();
            if (nearestTarget != null) {
                this.lockedTargetUuid = Optional.of(nearestTarget.m_20148_());
                // The refresh may switch to a different, nearer entity than the one that was
                // locked.
                this.targetRefreshCooldown = 8;
                return nearestTarget;
            }

            this.lockedTargetUuid = Optional.empty();
            return null;
        }

        LivingEntity nearestTarget = this.findHealTarget();
        if (nearestTarget != null) {
            this.lockedTargetUuid = Optional.of(nearestTarget.m_20148_());
            this.targetRefreshCooldown = 8;
        } else {
            this.lockedTargetUuid = Optional.empty();
            this.targetRefreshCooldown = 0;
        }
        return nearestTarget;
    }

    /**
     * Yields null for an empty lock, an unknown UUID, a non-living entity or a non-server level;
     * each of these makes the caller search again.
     */
    private LivingEntity resolveLockedTarget() {
        if (this.lockedTargetUuid.isEmpty()) {
            return null;
        }

        UUID targetUuid = this.lockedTargetUuid.get();
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(targetUuid);
            if (entity instanceof LivingEntity livingEntity) {
                return livingEntity;
            }
        }
        return null;
    }

    /**
     * After m_6478_ applies the velocity, the horizontal part is zeroed when f_19862_ is set and
     * the vertical part when f_19863_ is set, so those parts don't carry into the next update.
     */
    private void moveWithCollision() {
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 movement = this.m_20184_();
        if (this.f_19862_) {
            movement = new Vec3(0.0D, movement.f_82480_, 0.0D);
        }
        if (this.f_19863_) {
            movement = new Vec3(movement.f_82479_, 0.0D, movement.f_82481_);
        }
        this.m_20256_(movement);
    }

    /**
     * The box extends 10 blocks past the entity's bounds on each side. isHealableTarget then trims
     * the corners with a squared-distance check (100 for a range of 10). The closest candidate by
     * squared distance wins, or null if there is none.
     */
    private LivingEntity findHealTarget() {
        AABB searchBox = this.m_20191_().m_82400_(SEARCH_RANGE);
        return this.m_9236_().m_6443_(LivingEntity.class, searchBox, this::isHealableTarget)
                .stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
    }

    /**
     * A candidate must pass m_6084_, lie in range and need help: either health below its maximum
     * or an effect that shouldCureEffect would cure. A full-health entity carrying only kept
     * effects is skipped. Ownership is checked last.
     */
    private boolean isHealableTarget(LivingEntity entity) {
        return entity.m_6084_()
                && this.m_20280_(entity) <= SEARCH_RANGE * SEARCH_RANGE
                && (entity.m_21223_() < entity.m_21233_() || this.hasHarmfulEffect(entity))
                && this.canHeal(entity);
    }

    /**
     * A plant is refused only when both it and this orb have owners and they differ, so an unowned
     * plant is healed by any orb. A non-plant qualifies only as a player whose UUID equals the
     * owner, so other mobs are never healed.
     */
    private boolean canHeal(LivingEntity entity) {
        if (this.isPlant(entity)) {
            Optional<UUID> plantOwner = this.getPlantOwner(entity);
            return plantOwner.isEmpty() || this.ownerUuid.isEmpty() || this.ownerUuid.equals(plantOwner);
        }
        return entity instanceof Player player && this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * This list and the chain in getPlantOwner must stay in step: a type added only here is
     * treated as an unowned plant.
     */
    private boolean isPlant(LivingEntity entity) {
        return entity instanceof LightningReedEntity
                || entity instanceof BambooShootEntity
                || entity instanceof DoomShroomEntity
                || entity instanceof ScaredyShroomEntity
                || entity instanceof HypnoShroomEntity
                || entity instanceof IceShroomEntity
                || entity instanceof HealFlowerEntity
                || entity instanceof GatlingPeaEntity
                || entity instanceof PeaCannonEntity
                || entity instanceof GoopShroomEntity
                || entity instanceof ToxicGloomShroomEntity
                || entity instanceof FumeShroomEntity
                || entity instanceof BonkChoyEntity
                || entity instanceof PowerLilyEntity
                || entity instanceof WeedEntity;
    }

    /**
     * Each plant type has its own getOwnerUuid, so the cast is repeated per type; anything
     * unmatched reports no owner.
     */
    private Optional<UUID> getPlantOwner(LivingEntity entity) {
        if (entity instanceof LightningReedEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof BambooShootEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof DoomShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof ScaredyShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof HypnoShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof IceShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof HealFlowerEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof GatlingPeaEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof PeaCannonEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof GoopShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof ToxicGloomShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof FumeShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof BonkChoyEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof PowerLilyEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof WeedEntity plant) {
            return plant.getOwnerUuid();
        }
        return Optional.empty();
    }

    /**
     * Adds a step of length 0.085 toward a point at 55% of the target's height to 86% of the old
     * velocity, then clamps the sum to length 0.32. The 0.1 distance floor avoids dividing by
     * zero; below it the step shrinks, e.g. at distance 0.05 it is 0.0425.
     */
    private void moveTowardTarget(LivingEntity target) {
        Vec3 targetPos = this.getHealTargetPoint(target);
        Vec3 direction = targetPos.m_82546_(this.m_20182_());
        double distance = Math.max(0.1D, direction.m_82553_());
        Vec3 desired = direction.m_82490_(SEEK_ACCELERATION / distance);
        Vec3 movement = this.m_20184_().m_82490_(0.86D).m_82549_(desired);
        if (movement.m_82556_() > MAX_SEEK_SPEED * MAX_SEEK_SPEED) {
            movement = movement.m_82541_().m_82490_(MAX_SEEK_SPEED);
        }
        this.m_20256_(movement);
    }

    /**
     * The orb is in reach when its position lies within range of the aim point, or when its box
     * grown by 0.35 overlaps the target's box. For a target 1.8 tall the range is 2.3 + min(0.75,
     * 0.45) = 2.75, compared squared as 7.5625.
     */
    private boolean isCloseEnoughToHeal(LivingEntity target) {
        double range = COLLECT_RANGE + Math.min(0.75D, target.m_20206_() * 0.25D);
        return this.m_20182_().m_82557_(this.getHealTargetPoint(target)) <= range * range
                || this.m_20191_().m_82400_(0.35D).m_82381_(target.m_20191_());
    }

    private Vec3 getHealTargetPoint(LivingEntity target) {
        return target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
    }

    /**
     * Heals 20, cures effects, and on a server level shows four particles at 75% of the target's
     * height before calling m_146870_.
     */
    private void healTarget(LivingEntity target) {
        target.m_5634_(HEAL_AMOUNT);
        this.cureHarmfulEffects(target);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_, target.m_20185_(), target.m_20227_(0.75D), target.m_20189_(), 4, 0.25D, 0.25D, 0.25D, 0.02D);
        }
        this.m_146870_();
    }

    /**
     * Uses the same rule as cureHarmfulEffects, so any effect that counts here is one the cure
     * will remove.
     */
    private boolean hasHarmfulEffect(LivingEntity target) {
        return target.m_21220_().stream().anyMatch(effect -> this.shouldCureEffect(effect, target));
    }

    private void cureHarmfulEffects(LivingEntity target) {
        // Collect the curable effects first, since curing changes the active effect list.
        List<MobEffect> curableEffects = new ArrayList<>();
        List<ItemStack> curativeItems = new ArrayList<>();
        // The kept effects (plant boost, beneficial vanilla ones) are captured before any cure, so
        // they can be put back if a curative item strips them.
        List<MobEffectInstance> keptEffects = new ArrayList<>();

        // Each active effect lands in exactly one list. Curable ones give their type and curative
        // items. The rest are kept as whole instances, so amplifier and duration can be restored.
        for (MobEffectInstance instance : target.m_21220_()) {
            MobEffect effect = instance.m_19544_();
            if (this.shouldCureEffect(instance, target)) {
                curableEffects.add(effect);
                curativeItems.addAll(instance.getCurativeItems());
            } else {
                keptEffects.add(instance);
            }
        }

        // Cure with each curative item, restoring each kept effect the cure removed
        for (ItemStack curativeItem : curativeItems) {
            // Empty stacks are skipped. An item shared by several effects appears several times
            // and runs the cure each time.
            if (!curativeItem.m_41619_()) {
                target.curePotionEffects(curativeItem.m_41777_());
                for (MobEffectInstance kept : keptEffects) {
                    // Restored copies come from instances captured before any cure, so an effect
                    // gets back the duration it had at that moment.
                    if (!target.m_21023_(kept.m_19544_())) {
                        target.m_7292_(new MobEffectInstance(kept));
                    }
                }
            }
        }
        // Remove whatever curable effects are still left
        for (MobEffect effect : curableEffects) {
            this.forceRemoveEffect(target, effect);
        }
    }

    /**
     * Rules in order: on plants, MobEffects.f_19597_ at amplifier 10 or more is kept; any HARMFUL
     * effect is cured; an effect without a registry id is cured; plant_boost is kept; anything
     * else is cured unless its namespace is "minecraft". So a beneficial effect from another
     * namespace is cured, while a vanilla beneficial one stays.
     */
    private boolean shouldCureEffect(MobEffectInstance instance, LivingEntity target) {
        MobEffect effect = instance.m_19544_();
        if (this.isPlant(target) && effect == MobEffects.f_19597_ && instance.m_19564_() >= 10) {
            return false;
        }
        if (effect.m_19483_() == MobEffectCategory.HARMFUL) {
            return true;
        }

        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
        if (id == null) {
            return true;
        }
        if (isPlantBoost(effect)) {
            return false;
        }
        return !"minecraft".equals(id.m_135827_());
    }

    /**
     * Identifies the effect only by the namespace and path of its registry id.
     */
    private boolean isPlantBoost(MobEffect effect) {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
        return id != null && "pvz_endless_war".equals(id.m_135827_()) && "plant_boost".equals(id.m_135815_());
    }

    /**
     * Calls m_21195_ and m_6234_, then looks up removeEffectNoUpdate by name and invokes it. A
     * reflective failure is swallowed, which leaves only the first two calls in effect.
     */
    private void forceRemoveEffect(LivingEntity target, MobEffect effect) {
        target.m_21195_(effect);
        target.m_6234_(effect);
        try {
            Method method = LivingEntity.class.getDeclaredMethod("removeEffectNoUpdate", MobEffect.class);
            method.setAccessible(true);
            method.invoke(target, effect);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Passing null throws from Optional.of.
     */
    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = Optional.of(ownerUuid);
    }

    /**
     * Owner and LockedTarget are restored only when the tag holds those keys, otherwise they
     * become empty, matching the save below, which writes them only when present.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(AGE, tag.m_128451_("Age"));
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
        this.lockedTargetUuid = tag.m_128403_("LockedTarget") ? Optional.of(tag.m_128342_("LockedTarget")) : Optional.empty();
        this.targetRefreshCooldown = tag.m_128451_("TargetRefreshCooldown");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.f_19804_.m_135370_(AGE));
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        this.lockedTargetUuid.ifPresent(uuid -> tag.m_128362_("LockedTarget", uuid));
        tag.m_128405_("TargetRefreshCooldown", this.targetRefreshCooldown);
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
