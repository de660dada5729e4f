/*
 * A rooted healing plant mob. On the server a countdown runs each tick; when it expires the plant
 * gathers up to three of the nearest eligible living entities within twelve blocks and fires three
 * heal sun entities at them, cycling through the targets. Ownership is held as an optional player
 * UUID plus a synced tamed flag. Both are set together when a player uses a qualifying item,
 * decide which players and plants count as targets, and are saved to and restored from the
 * entity's compound tag. Horizontal velocity is zeroed every tick and several push and movement
 * overrides are empty, so the plant stays put; off valid soil it takes periodic damage.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.HealFlower;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HealFlowerEntity extends PathfinderMob {
    /**
     * Synced flag registered with a false default in the data-definition override below, so its
     * value is readable on both client and server through isTamed.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(HealFlowerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Length of one production cycle in ticks; also the fallback when saved data has no timer.
     */
    private static final int SUN_PRODUCTION_TICKS = 80;
    /**
     * Number of suns fired per cycle, and also the cap on how many targets are collected.
     */
    private static final int SUNS_PER_PRODUCTION = 3;
    /**
     * Used both to inflate the search box and as a squared-distance limit (144). The box is a
     * cube, so candidates in its corners beyond 12 blocks are dropped by the distance check.
     */
    private static final double HEAL_RANGE = 12.0D;
    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Starts at a full cycle, so a newly created plant waits 80 ticks before its first production.
     */
    private int sunProductionTicks = SUN_PRODUCTION_TICKS;

    public HealFlowerEntity(final EntityType<? extends HealFlowerEntity> type, final Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(final Level level) {
        // The plant is rooted, so its navigation never advances.
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
            }
        };
    }

    /**
     * Static, so it can be registered before any instance exists; it extends the shared mob
     * defaults with three fixed attribute values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 38.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers run first, so the float goal wins over the two look goals. None of these
        // goals moves the plant across the ground.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Production and the slowdown effect are handled on the server only; the client just
        // mirrors the results.
        if (!this.m_9236_().m_5776_()) {
            this.tickSunProduction();

            // Keep a strong slowdown effect applied so the plant stays in place.
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            // Reapplies when the effect is missing or weaker than amplifier 10. A stronger
            // existing effect is left alone until it expires, and it is then reapplied on the next
            // tick with an 80-tick duration.
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Soil is checked only when the tick counter is a multiple of 40. Each failed check deals
        // 1.0 damage and emits five particles.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 5, 0.18D, 0.25D, 0.18D, 0.01D);
            }
        }

        // Runs on both sides: keeping only the vertical component lets the plant fall but stops
        // any horizontal drift.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0, movement.f_82480_, 0);
    }

    /**
     * Decrement first, then test: starting from 80, the 80th call reaches 0 and fires. The timer
     * is reset before looking for targets, so a cycle with nobody to heal still waits a full
     * period.
     */
    private void tickSunProduction() {
        this.sunProductionTicks--;
        if (this.sunProductionTicks > 0) {
            return;
        }

        this.sunProductionTicks = PlantBoostHelper.cooldown(this, SUN_PRODUCTION_TICKS);
        List<LivingEntity> targets = this.findHealTargets();
        // With no targets, neither the sound nor any suns are produced.
        if (targets.isEmpty()) {
            return;
        }

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12473_, SoundSource.NEUTRAL, 0.5F, 1.35F);
        // With two targets the suns go to indices 0, 1, 0, so the nearest target receives two;
        // with one target it receives all three.
        for (int i = 0; i < SUNS_PER_PRODUCTION; i++) {
            this.spawnHealSun(i, targets.get(i % targets.size()));
        }
    }

    /**
     * Collects candidates in the inflated box and filters them by the entity checks, the squared
     * range and canHeal. It then sorts them nearest first and keeps at most three. The flower is
     * inside its own box and passes canHeal for itself, so it can be one of its own targets if it
     * meets the other conditions.
     */
    private List<LivingEntity> findHealTargets() {
        AABB area = this.m_20191_().m_82400_(HEAL_RANGE);
        return this.m_9236_().m_6443_(LivingEntity.class, area, entity ->
                        entity.m_6084_()
                                && entity.m_21223_() < entity.m_21233_()
                                && entity.m_20280_(this) <= HEAL_RANGE * HEAL_RANGE
                                && this.canHeal(entity)
                ).stream()
                .sorted(Comparator.comparingDouble(this::m_20280_))
                .limit(SUNS_PER_PRODUCTION)
                .collect(Collectors.toList());
    }

    /**
     * Plants are healable when either side has no owner or both owners match. Players qualify only
     * if they are this flower's owner, so an unowned flower heals no players. Any other entity is
     * never healed.
     */
    private boolean canHeal(final LivingEntity entity) {
        if (this.isPlant(entity)) {
            Optional<UUID> plantOwner = this.getPlantOwner(entity);
            return plantOwner.isEmpty()
                    || this.ownerUuid.isEmpty()
                    || this.ownerUuid.equals(plantOwner);
        }

        return entity instanceof Player player && this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * The same fifteen types appear in getPlantOwner and isAlliedPlant; a new plant type has to be
     * added to all three lists to be treated consistently.
     */
    private boolean isPlant(final LivingEntity entity) {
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
     * Each branch reads the owner from the matching plant type; entities not in the list yield an
     * empty owner.
     */
    private Optional<UUID> getPlantOwner(final LivingEntity entity) {
        if (entity instanceof LightningReedEntity plant) return plant.getOwnerUuid();
        if (entity instanceof BambooShootEntity plant) return plant.getOwnerUuid();
        if (entity instanceof DoomShroomEntity plant) return plant.getOwnerUuid();
        if (entity instanceof ScaredyShroomEntity plant) return plant.getOwnerUuid();
        if (entity instanceof HypnoShroomEntity plant) return plant.getOwnerUuid();
        if (entity instanceof IceShroomEntity plant) return plant.getOwnerUuid();
        if (entity instanceof HealFlowerEntity plant) return plant.getOwnerUuid();
        if (entity instanceof GatlingPeaEntity plant) return plant.getOwnerUuid();
        if (entity instanceof PeaCannonEntity plant) return plant.getOwnerUuid();
        if (entity instanceof GoopShroomEntity plant) return plant.getOwnerUuid();
        if (entity instanceof ToxicGloomShroomEntity plant) return plant.getOwnerUuid();
        if (entity instanceof FumeShroomEntity plant) return plant.getOwnerUuid();
        if (entity instanceof BonkChoyEntity plant) return plant.getOwnerUuid();
        if (entity instanceof PowerLilyEntity plant) return plant.getOwnerUuid();
        if (entity instanceof WeedEntity plant) return plant.getOwnerUuid();
        return Optional.empty();
    }

    /**
     * Creating the entity from the registered type can return null, in which case this sun is
     * skipped and the others still spawn.
     */
    private void spawnHealSun(final int index, final LivingEntity target) {
        HealSunEntity sun = HealFlower.HEAL_SUN.get().m_20615_(this.m_9236_());
        if (sun == null) {
            return;
        }

        // A random value plus index/3 spaces the three suns a third of a turn apart. With a random
        // value of 0.1 they sit at 0.1, 0.433 and 0.767 turns, each 0.22 blocks from the flower's
        // centre.
        double angle = (this.m_217043_().m_188500_() + index / (double) SUNS_PER_PRODUCTION) * Math.PI * 2.0D;
        double x = this.m_20185_() + Math.cos(angle) * 0.22D;
        double y = this.m_20227_(0.85D) + 0.15D;
        double z = this.m_20189_() + Math.sin(angle) * 0.22D;
        sun.m_7678_(x, y, z, this.m_146908_(), 0.0F);

        // Aims at a point raised by 0.55 times the target's m_20206_ value above its position.
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        Vec3 direction = targetPos.m_82492_(x, y, z);
        // The 0.1 floor avoids dividing by a near-zero length. Scaling by 0.16/distance normalises
        // the speed: a target 4 blocks away gives a factor of 0.04 and a speed of 0.16. A 0.06
        // upward lift is then added.
        double distance = Math.max(0.1D, direction.m_82553_());
        sun.m_20256_(direction.m_82490_(0.16D / distance).m_82520_(0.0D, 0.06D, 0.0D));
        // The sun inherits the flower's owner only when one is set; otherwise its owner is left
        // untouched.
        this.ownerUuid.ifPresent(sun::setOwnerUuid);

        this.m_9236_().m_7967_(sun);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123748_, x, y, z, 5, 0.18D, 0.16D, 0.18D, 0.01D);
        }
    }

    /**
     * True when any heal flower intersects the one-block box at pos, for callers that must avoid
     * stacking flowers in one spot.
     */
    public static boolean isOccupied(final Level level, final BlockPos pos) {
        AABB box = new AABB(pos);
        return !level.m_45976_(HealFlowerEntity.class, box).isEmpty();
    }

    /**
     * Uses the block at the plant's own position when that block is one of two specific blocks or
     * belongs to one tag. Otherwise it uses the block below. The chosen state then passes if it
     * matches one tag, one of six blocks, or another tag.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        BlockState state = atState.m_60713_(Blocks.f_50276_)
                || atState.m_204336_(BlockTags.f_13045_)
                || atState.m_60713_(Blocks.f_50196_)
                ? atState : belowState;

        return state.m_204336_(BlockTags.f_144274_)
                || state.m_60713_(Blocks.f_50093_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_152544_)
                || state.m_60713_(Blocks.f_50196_)
                || state.m_60713_(Blocks.f_50276_)
                || state.m_204336_(BlockTags.f_13045_);
    }

    @Override
    public InteractionResult m_6071_(final Player player, final InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An item from this tag uproots the plant. The server drops the seed packet, plays a sound
        // and removes the entity, and both sides report success so the client does not fall
        // through to other handlers.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(HealFlower.HEAL_FLOWER_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }

            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        // Taming works only while untamed, so a tamed flower cannot be claimed by another player
        // with the same items.
        if ((stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_)) && !this.isTamed()) {
            if (!this.m_9236_().m_5776_()) {
                this.setOwner(player);
                // One item is consumed unless this flag on the player's abilities is set.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }

                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20227_(0.75D), this.m_20189_(), 8, 0.28D, 0.35D, 0.28D, 0.02D);
                }
            }

            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        // Any other item falls back to the inherited interaction handling.
        return super.m_6071_(player, hand);
    }

    public Optional<UUID> getOwnerUuid() {
        return this.ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    public boolean isOwnedBy(final Entity entity) {
        return entity instanceof Player player && this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Overwrites any previous owner without a check. The UUID and the synced flag are set together
     * so isTamed and the owner agree.
     */
    public void setOwner(final Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    /**
     * The flower is always allied with itself. An unowned flower is never allied with anything
     * else, and only listed plant types with exactly the same owner count. Unlike isOwnedBy,
     * players are never allies here.
     */
    public boolean isAlliedPlant(final Entity entity) {
        if (entity == this) {
            return true;
        }

        UUID owner = this.ownerUuid.orElse(null);
        if (owner == null) {
            return false;
        }

        if (entity instanceof LightningReedEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof BambooShootEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof DoomShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof ScaredyShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof HypnoShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof IceShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof HealFlowerEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof GatlingPeaEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof PeaCannonEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof GoopShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof ToxicGloomShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof FumeShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof BonkChoyEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof PowerLilyEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof WeedEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));

        return false;
    }

    @Override
    public void m_7380_(final CompoundTag compound) {
        super.m_7380_(compound);
        // The owner key is written only when an owner exists, which is what the presence check on
        // load relies on.
        compound.m_128379_("Tamed", this.isTamed());
        compound.m_128405_("SunProductionTicks", this.sunProductionTicks);
        this.ownerUuid.ifPresent(uuid -> compound.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(final CompoundTag compound) {
        super.m_7378_(compound);
        this.f_19804_.m_135381_(TAMED, compound.m_128471_("Tamed"));
        // Older or partial data without a timer falls back to a full cycle; a missing owner key
        // yields no owner. The tamed flag is read on its own, separately from the owner.
        this.sunProductionTicks = compound.m_128441_("SunProductionTicks") ? compound.m_128451_("SunProductionTicks") : SUN_PRODUCTION_TICKS;
        this.ownerUuid = compound.m_128403_("Owner") ? Optional.of(compound.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * This and the next three overrides return false unconditionally, replacing the inherited
     * decisions for this entity.
     */
    @Override
    public boolean m_6785_(final double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public PushReaction m_7752_() {
        // Reports the BLOCK push reaction instead of the inherited one.
        return PushReaction.BLOCK;
    }

    /**
     * Empty override, so this entity call has no effect on the plant.
     */
    @Override
    public void m_7334_(final Entity entity) {
    }

    /**
     * Empty override; impulses passed as x, y, z never reach the plant's velocity.
     */
    @Override
    public void m_5997_(final double x, final double y, final double z) {
    }

    /**
     * Empty override; this entity interaction produces no effect on the plant.
     */
    @Override
    protected void m_7324_(final Entity entity) {
    }

    /**
     * Empty override; a strength and direction passed here leave the plant's motion unchanged.
     */
    @Override
    public void m_147240_(final double strength, final double x, final double z) {
    }
}
