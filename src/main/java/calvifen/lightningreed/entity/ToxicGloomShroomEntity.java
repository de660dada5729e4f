/*
 * Runs a rooted plant mob that sprays poison in a 57-tick sequence. The sequence has 13 windup
 * ticks of charge mist, then 32 hold ticks whose first tick damages and poisons every eligible
 * entity within 8 blocks, then 12 recovery ticks and a recharge. ToxicSprayGoal starts a sequence
 * by setting the synced attack counter and pendingTarget. The per-tick update counts both counters
 * down, sprays once per sequence guarded by sprayApplied, and starts the recharge at the end.
 * Right-clicking with certain items turns the shroom back into a seed packet or tames it, and
 * tamed shrooms take targets from their owner's fights.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.HypnoShroom;
import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.ToxicGloomShroom;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

public class ToxicGloomShroomEntity extends PathfinderMob implements FiringPlantEntity {
    /**
     * ATTACK_TICKS counts down from ATTACK_SEQUENCE_TICKS to 0 while a spray runs, and
     * RECHARGE_TICKS counts down to 0 before the next spray may start; both are also saved and
     * loaded.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.m_135353_(ToxicGloomShroomEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> RECHARGE_TICKS = SynchedEntityData.m_135353_(ToxicGloomShroomEntity.class, EntityDataSerializers.f_135028_);
    /**
     * TAMED is kept apart from ownerUuid and saved under its own key, so code that needs a real
     * owner checks both.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(ToxicGloomShroomEntity.class, EntityDataSerializers.f_135035_);

    public static final int SPRAY_WINDUP_TICKS = 13;
    public static final int SPRAY_HOLD_TICKS = 32;
    public static final int SPRAY_RECOVERY_TICKS = 12;
    /**
     * 13 + 32 + 12 = 57 ticks from the start of a spray to its reset.
     */
    public static final int ATTACK_SEQUENCE_TICKS = SPRAY_WINDUP_TICKS + SPRAY_HOLD_TICKS + SPRAY_RECOVERY_TICKS;
    private static final int RECHARGE_DURATION_TICKS = 120;
    /**
     * Spray and target search both use this radius; distances are compared squared, so the limit
     * is 64.
     */
    private static final double SPRAY_RANGE = 8.0D;
    private static final float SPRAY_DAMAGE = 4.0F;
    private static final int POISON_DURATION_TICKS = 240;

    /**
     * Set through setOwner or on load; unlike TAMED it has no synced accessor.
     */
    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Target captured when the goal starts a sequence; sprayArea hits it whenever it passes the
     * exclusions, even if it is a player, and it is cleared when the sequence ends.
     */
    private LivingEntity pendingTarget;
    /**
     * Guards the single damage tick of a sequence: set after sprayArea runs, cleared at the end of
     * the sequence and at each goal start.
     */
    private boolean sprayApplied;

    public ToxicGloomShroomEntity(EntityType<? extends ToxicGloomShroomEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        // Stops any path so the shroom begins with no movement.
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Ground navigation whose per-tick update does nothing, so any path handed to it is never
        // followed; with movement speed 0 and the horizontal velocity reset in the per-tick
        // update, the shroom stays in place.
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
            }
        };
    }

    /**
     * Health 42, movement speed 0 and follow range 16.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Counters start at zero and the flag at untamed, so a new shroom can spray as soon as it
        // has a target.
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(RECHARGE_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // ToxicSprayGoal at priority 2 outranks looking at players and looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new ToxicSprayGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Target goals in order: the owner's attacker, then the owner's own target, then the
        // nearest monster with line of sight required, then the listed types with no line of sight
        // needed, all sharing priority 4.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new CopyOwnerTargetGoal(this));
        this.f_21346_.m_25352_(3, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, Monster.class,true));
        this.f_21346_.m_25352_(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, Phantom.class, false));
        this.f_21346_.m_25352_(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, Ghast.class, false));
        this.f_21346_.m_25352_(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, Slime.class, false));
        this.f_21346_.m_25352_(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, MagmaCube.class, false));
        this.f_21346_.m_25352_(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, Shulker.class, false));
        this.f_21346_.m_25352_(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, EnderDragon.class, false));
        this.f_21346_.m_25352_(4, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, EnderMan.class, false));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Recharge drops by one per tick and stops at 0; ToxicSprayGoal only starts when it is 0.
        int rechargeTicks = getRechargeTicks();
        if (rechargeTicks > 0) {
            this.f_19804_.m_135381_(RECHARGE_TICKS, rechargeTicks - 1);
        }

        int attackTicks = getAttackTicks();
        if (attackTicks > 0) {
            // Elapsed is taken before the decrement. A new sequence has attackTicks 57, so elapsed
            // 0. Windup covers elapsed 0 to 12, hold covers 13 to 44, and recovery covers 45 to
            // 56, which spawns no mist.
            int elapsedTicks = ATTACK_SEQUENCE_TICKS - attackTicks;
            this.f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
            if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel serverLevel) {
                if (elapsedTicks < SPRAY_WINDUP_TICKS) {
                    spawnChargeMist(serverLevel);
                } else if (elapsedTicks < SPRAY_WINDUP_TICKS + SPRAY_HOLD_TICKS) {
                    // Only the first hold tick (elapsed 13, attackTicks 44) sprays; later hold
                    // ticks only add mist.
                    if (!sprayApplied) {
                        sprayArea(pendingTarget);
                        sprayApplied = true;
                    }
                    spawnSustainMist(serverLevel);
                }
            }
            // The last tick of the sequence (attackTicks 1, elapsed 56) clears the stored target
            // and spray flag and starts the recharge. Its length comes from
            // PlantBoostHelper.cooldown with a base of 120 ticks, and it is first decremented on
            // the next tick.
            if (!this.m_9236_().m_5776_() && attackTicks <= 1) {
                pendingTarget = null;
                sprayApplied = false;
                this.f_19804_.m_135381_(RECHARGE_TICKS, PlantBoostHelper.cooldown(this, RECHARGE_DURATION_TICKS));
            }
        }

        // Keeps a slowness effect without particles at amplifier 10 or above, renewing it for 80
        // ticks whenever it is missing or weaker.
        if (!this.m_9236_().m_5776_()) {
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Every 40 ticks of age, a shroom off accepted soil takes 1 damage and shows a puff of
        // particles; on accepted soil nothing happens.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 5, 0.18D, 0.25D, 0.18D, 0.01D);
            }
        }

        // Keeps vertical velocity so the shroom can still fall, but zeroes horizontal velocity
        // each tick.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
    }

    /**
     * True when any of these shrooms has a box intersecting the full block box at pos; it looks at
     * entities only, not at the block.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        return !level.m_45976_(ToxicGloomShroomEntity.class, new net.minecraft.world.phys.AABB(pos)).isEmpty();
    }

    /**
     * Judges the block at the shroom's own position when it matches one of three checks, otherwise
     * the block beneath. The judged block is accepted if it is in the soil tag or is one of the
     * listed blocks.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        BlockState state = (atState.m_60713_(net.minecraft.world.level.block.Blocks.f_50276_)
                || atState.m_204336_(net.minecraft.tags.BlockTags.f_13045_)
                || atState.m_60713_(net.minecraft.world.level.block.Blocks.f_50196_))
                ? atState
                : belowState;
        return state.m_204336_(net.minecraft.tags.BlockTags.f_144274_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50093_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_220864_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152549_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152544_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50196_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50276_)
                || state.m_204336_(net.minecraft.tags.BlockTags.f_13045_);
    }

    /**
     * The first item tag turns the shroom back into a seed packet, and taming items work only on
     * an untamed shroom. Any other case, including a taming item on a tamed shroom, goes to the
     * default handling.
     */
    @Override
    public InteractionResult m_6071_(Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_204117_(net.minecraft.tags.ItemTags.f_271138_)) {
            // The world is changed only on the server; both sides return the sided success result
            // so the client also treats the click as handled.
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(ToxicGloomShroom.TOXIC_GLOOM_SHROOM_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11988_, net.minecraft.sounds.SoundSource.NEUTRAL, 0.8F, 1.1F);
                // Removes the shroom right after dropping the packet, so picking it up ends it
                // without a death.
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // Either the item tag or the single listed item tames; a shroom already tamed is never
        // re-owned this way.
        if ((stack.m_204117_(net.minecraft.tags.ItemTags.f_13149_) || stack.m_150930_(net.minecraft.world.item.Items.f_42499_)) && !this.isTamed()) {
            if (!this.m_9236_().m_5776_()) {
                this.setOwner(player);
                // Players in creative mode keep the item.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123750_, this.m_20185_(), this.m_20227_(0.75D), this.m_20189_(), 8, 0.28D, 0.35D, 0.28D, 0.02D);
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        return super.m_6071_(player, hand);
    }

    public Optional<UUID> getOwnerUuid() {
        return this.ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * Only a player can match; any other entity, or a shroom with no owner, gives false.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player && this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Sets both the owner UUID and the synced TAMED flag; an existing owner is simply replaced.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    /**
     * The shroom itself is always allied. Otherwise it needs an owner, and an entity counts as
     * allied only when it is one of the listed plant types with the same owner UUID. An ownerless
     * shroom therefore treats every other plant as not allied.
     */
    public boolean isAlliedPlant(Entity entity) {
        if (entity == this) {
            return true;
        }
        UUID owner = this.ownerUuid.orElse(null);
        if (owner == null) {
            return false;
        }
        if (entity instanceof LightningReedEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof BambooShootEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof DoomShroomEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof ScaredyShroomEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof HypnoShroomEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof IceShroomEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof HealFlowerEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof GatlingPeaEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof PeaCannonEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof GoopShroomEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof ToxicGloomShroomEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof FumeShroomEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof BonkChoyEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof PowerLilyEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        if (entity instanceof WeedEntity plant) {
            return owner.equals(plant.getOwnerUuid().orElse(null));
        }
        return false;
    }

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    public int getRechargeTicks() {
        return this.f_19804_.m_135370_(RECHARGE_TICKS);
    }

    /**
     * Animation age in ticks, with the partial tick clamped to 0..1, the result capped at 57, and
     * 0 when idle. Example: attackTicks 57 and partial 0.5 give 0.5; attackTicks 1 and partial 1
     * give min(57, 57) = 57.
     */
    public float getAttackAnimationAge(float partialTick) {
        int attackTicks = getAttackTicks();
        if (attackTicks <= 0) {
            return 0.0F;
        }
        float clampedPartial = Math.max(0.0F, Math.min(1.0F, partialTick));
        return Math.min(ATTACK_SEQUENCE_TICKS, (ATTACK_SEQUENCE_TICKS - attackTicks) + clampedPartial);
    }

    /**
     * True for the whole 57-tick sequence, windup and recovery included.
     */
    @Override
    public boolean isFiring() {
        return getAttackTicks() > 0;
    }

    /**
     * Saves both counters so a running sequence or recharge resumes after a reload; Owner is
     * written only when present.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.isTamed());
        tag.m_128405_("RechargeTicks", this.getRechargeTicks());
        tag.m_128405_("AttackTicks", this.getAttackTicks());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(RECHARGE_TICKS, tag.m_128451_("RechargeTicks"));
        this.f_19804_.m_135381_(ATTACK_TICKS, tag.m_128451_("AttackTicks"));
        this.pendingTarget = null;
        int attackTicks = getAttackTicks();
        int elapsedTicks = ATTACK_SEQUENCE_TICKS - attackTicks;
        // pendingTarget is not saved, so it is cleared. A shroom reloaded after its first hold tick
        // is marked as already sprayed, so it cannot spray twice in one sequence. Example:
        // AttackTicks 30 gives elapsed 27, which is past 13, so true. AttackTicks 44 gives elapsed
        // 13, whose damage tick has yet to run, so false. AttackTicks 0 gives false.
        this.sprayApplied = attackTicks > 0 && elapsedTicks > SPRAY_WINDUP_TICKS;
        // A missing Owner key loads as no owner, while Tamed is read from its own key.
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * Never despawns for being far from players.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Not pushable by other entities.
     */
    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Not a solid collision box for other entities.
     */
    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    /**
     * Pistons are blocked by the shroom rather than pushing it.
     */
    @Override
    public PushReaction m_7752_() {
        return PushReaction.BLOCK;
    }

    /**
     * These empty push and knockback overrides keep its position fixed against other entities and
     * hits.
     */
    @Override
    public void m_7334_(Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
    }

    /**
     * Starts a spray sequence and keeps the shroom facing its target while it runs; it claims only
     * the look flag.
     */
    private static class ToxicSprayGoal extends Goal {
        private final ToxicGloomShroomEntity shroom;
        private LivingEntity sprayTarget;
        private boolean charging;

        private ToxicSprayGoal(ToxicGloomShroomEntity shroom) {
            this.shroom = shroom;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        /**
         * Replaces an unusable current target with the nearest usable one, setting it as the mob's
         * target even during recharge. It then starts only when both counters are 0 and a target
         * exists.
         */
        @Override
        public boolean m_8036_() {
            LivingEntity target = shroom.m_5448_();
            if (!isUsableSprayTarget(target)) {
                target = findNearestThreat();
                if (target != null) {
                    shroom.m_6710_(target);
                }
            }
            return shroom.getRechargeTicks() <= 0 && shroom.getAttackTicks() <= 0 && target != null;
        }

        /**
         * Runs until tick clears charging or the attack counter reaches 0.
         */
        @Override
        public boolean m_8045_() {
            return charging && shroom.getAttackTicks() > 0;
        }

        @Override
        public void m_8056_() {
            // The target read here becomes sprayArea's direct target once the windup ends; setting
            // ATTACK_TICKS to 57 begins the sequence that the per-tick update then runs.
            sprayTarget = shroom.m_5448_();
            charging = true;
            shroom.pendingTarget = sprayTarget;
            shroom.sprayApplied = false;
            shroom.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_SEQUENCE_TICKS);
        }

        @Override
        public void m_8037_() {
            if (sprayTarget != null) {
                // Turns toward the stored target each tick, limited to 45 degrees per tick in yaw
                // and pitch.
                shroom.m_21563_().m_24960_(sprayTarget, 45.0F, 45.0F);
            }
            if (shroom.getAttackTicks() <= 0) {
                charging = false;
                sprayTarget = null;
            }
        }

        @Override
        public void m_8041_() {
            charging = false;
            sprayTarget = null;
        }

        /**
         * Nearest usable entity by squared distance inside the box inflated by 8, or null when
         * none qualifies.
         */
        private LivingEntity findNearestThreat() {
            net.minecraft.world.phys.AABB search = shroom.m_20191_().m_82400_(SPRAY_RANGE);
            return shroom.m_9236_().m_6443_(LivingEntity.class, search, entity -> isUsableSprayTarget(entity))
                    .stream()
                    .min(Comparator.comparingDouble(shroom::m_20280_))
                    .orElse(null);
        }

        /**
         * Usable means alive, within 8 blocks, not the owner, not an allied plant, not a creative
         * player, and either a hostile type or already the shroom's target. Example: a cow the
         * owner just hit, copied in as the target, qualifies; an untargeted cow does not.
         */
        private boolean isUsableSprayTarget(LivingEntity entity) {
            return entity != null
                    && entity.m_6084_()
                    && entity.m_20280_(shroom) <= (SPRAY_RANGE * SPRAY_RANGE)
                    && !shroom.isOwnedBy(entity)
                    && !shroom.isAlliedPlant(entity)
                    && (!(entity instanceof Player player) || !player.m_150110_().f_35937_)
                    && (isHostileTarget(entity) || entity == shroom.m_5448_());
        }
    }

    /**
     * Targets the entity that last hurt the owner, only while tamed and only when the owner is a
     * player present in this level.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final ToxicGloomShroomEntity shroom;
        private LivingEntity attacker;

        private DefendOwnerGoal(ToxicGloomShroomEntity shroom) {
            super(shroom, false);
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            if (!shroom.isTamed()) {
                return false;
            }
            UUID ownerUuid = shroom.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = shroom.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            // The attacker may be any living entity; the owner and allied plants are excluded.
            attacker = owner.m_21188_();
            return attacker != null && attacker.m_6084_() && !shroom.isOwnedBy(attacker) && !shroom.isAlliedPlant(attacker);
        }

        @Override
        public void m_8056_() {
            shroom.m_6710_(attacker);
            super.m_8056_();
        }
    }

    /**
     * Copies the entity the owner last hurt, under the same tamed and owner-present checks.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final ToxicGloomShroomEntity shroom;
        private LivingEntity ownerTarget;

        private CopyOwnerTargetGoal(ToxicGloomShroomEntity shroom) {
            super(shroom, false);
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            if (!shroom.isTamed()) {
                return false;
            }
            UUID ownerUuid = shroom.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = shroom.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            ownerTarget = owner.m_21214_();
            return ownerTarget != null && ownerTarget.m_6084_() && !shroom.isAlliedPlant(ownerTarget);
        }

        @Override
        public void m_8056_() {
            shroom.m_6710_(ownerTarget);
            super.m_8056_();
        }
    }

    /**
     * Hits every entity within 8 blocks that isValidSprayTarget accepts, with 4 damage through
     * PlantBoostHelper.hurt and a shroom poison effect for 240 ticks at amplifier 2. It then
     * covers dragon parts, plays the release sound and shows the burst. With a null directTarget
     * only non-player hostiles are hit.
     */
    private void sprayArea(LivingEntity directTarget) {
        net.minecraft.world.phys.AABB area = this.m_20191_().m_82400_(SPRAY_RANGE);
        // The box is inflated by 8 and then filtered to squared distance 64, so entities in the
        // box corners beyond 8 blocks are left out.
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, area, entity -> entity.m_6084_()
                && entity.m_20280_(this) <= SPRAY_RANGE * SPRAY_RANGE
                && isValidSprayTarget(entity, directTarget));

        DamageSource source = this.m_269291_().m_269333_(this);
        for (LivingEntity target : targets) {
            PlantBoostHelper.hurt(this, target, source, SPRAY_DAMAGE);
            target.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), POISON_DURATION_TICKS, 2));
        }
        // Receives the list so a dragon already hit here is not hit again.
        damageDragonParts(area, targets, source);

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                LightningReed.TOXIC_GLOOM_AIR_OUT.get(), net.minecraft.sounds.SoundSource.HOSTILE, 0.8F, 1.0F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            spawnToxicBurst(serverLevel);
        }
    }

    /**
     * A dragon is hurt at most once per spray. Dragons already in the list are recorded first, and
     * each part with a living parent is used only if that parent was not yet added, with the
     * poison applied to the parent. Example: three parts in range with the dragon's own box out of
     * range give one hit, through the first part found.
     */
    private void damageDragonParts(net.minecraft.world.phys.AABB area, List<LivingEntity> alreadyDamaged, DamageSource source) {
        java.util.Set<EnderDragon> damagedDragons = new java.util.HashSet<>();
        for (LivingEntity entity : alreadyDamaged) {
            if (entity instanceof EnderDragon dragon) {
                damagedDragons.add(dragon);
            }
        }
        this.m_9236_().m_6443_(net.minecraft.world.entity.boss.EnderDragonPart.class, area, part -> part.f_31010_ != null && part.f_31010_.m_6084_())
                .forEach(part -> {
                    if (damagedDragons.add(part.f_31010_)) {
                        PlantBoostHelper.hurt(this, part, source, SPRAY_DAMAGE);
                        part.f_31010_.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), POISON_DURATION_TICKS, 2));
                    }
                });
    }

    /**
     * Small 8-particle puff near mid-height on each windup tick.
     */
    private void spawnChargeMist(ServerLevel serverLevel) {
        serverLevel.m_8767_(BambooStrikeBallParticleType.TOXIC_MIST.get(), this.m_20185_(), this.m_20227_(0.45D), this.m_20189_(), 8, 0.25D, 0.16D, 0.25D, 0.025D);
    }

    /**
     * 18 particles spread about 2.35 blocks sideways on each hold tick.
     */
    private void spawnSustainMist(ServerLevel serverLevel) {
        serverLevel.m_8767_(BambooStrikeBallParticleType.TOXIC_MIST.get(), this.m_20185_(), this.m_20227_(0.62D), this.m_20189_(), 18, 2.35D, 0.5D, 2.35D, 0.08D);
    }

    /**
     * Three stacked layers of 420, 260 and 140 mist particles, widest at the bottom, plus 80
     * particles of a second type at the base.
     */
    private void spawnToxicBurst(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20227_(0.55D);
        double z = this.m_20189_();
        serverLevel.m_8767_(BambooStrikeBallParticleType.TOXIC_MIST.get(), x, y, z, 420, 3.8D, 0.9D, 3.8D, 0.42D);
        serverLevel.m_8767_(BambooStrikeBallParticleType.TOXIC_MIST.get(), x, y + 0.7D, z, 260, 2.3D, 0.75D, 2.3D, 0.28D);
        serverLevel.m_8767_(BambooStrikeBallParticleType.TOXIC_MIST.get(), x, y + 1.2D, z, 140, 1.25D, 0.55D, 1.25D, 0.18D);
        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, x, y, z, 80, 1.7D, 0.55D, 1.7D, 0.08D);
    }

    /**
     * Self, owner, allies and creative players are excluded before the direct-target check, so
     * they are never hit even when targeted. After that the direct target is always hit, other
     * players never are, and anything else must be a hostile type.
     */
    private boolean isValidSprayTarget(LivingEntity entity, LivingEntity directTarget) {
        if (entity == this || isOwnedBy(entity) || isAlliedPlant(entity)) {
            return false;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }
        if (directTarget != null && entity == directTarget) {
            return true;
        }
        if (entity instanceof Player) {
            return false;
        }
        return isHostileTarget(entity);
    }

    /**
     * Type test shared by target picking and spraying: a Monster subclass or any of the separately
     * listed types counts.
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
}
