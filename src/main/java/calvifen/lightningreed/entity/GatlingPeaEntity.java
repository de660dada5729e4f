/*
 * Stationary turret mob that takes on hostile mobs within 64 blocks, can be tamed by a player, and
 * fires bursts of pea projectiles. Two AI goals cooperate through the mob's current target:
 * AcquireVisibleTargetGoal re-checks or replaces it every seventh call, and GatlingAttackGoal
 * reads it each call and fires the bursts. The owner UUID and the synced TAMED flag decide who is
 * shielded from fire and which players' targets are copied. Each tick, m_8107_ counts down
 * FIRING_TICKS, damages the plant when it is on the wrong soil, and cancels horizontal motion.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.GatlingPea;
import calvifen.lightningreed.LightningReed;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GatlingPeaEntity extends PathfinderMob {
    /**
     * Synced countdown that is above zero while a burst is running. The attack goal sets it to 4
     * and m_8107_ lowers it by 1 each call, so isFiring stays true for a few ticks after the last
     * shot.
     */
    private static final EntityDataAccessor<Integer> FIRING_TICKS = SynchedEntityData.m_135353_(GatlingPeaEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Synced copy of tamed status so both sides can read it. ownerUuid is stored only on this
     * object and in NBT.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(GatlingPeaEntity.class,
            EntityDataSerializers.f_135035_);
    private static final int BURST_SHOTS = 8;
    private static final int BURST_DURATION_TICKS = 14;
    private static final int TARGET_SWITCH_COOLDOWN_TICKS = 14;
    /**
     * Fractional gap between shots, in ticks. With 8 shots, shot n is due once burstAge reaches n
     * × 1.7, which gives shots at ages 0, 2, 4, 6, 7, 9, 11 and 12 within the 14 tick burst.
     */
    private static final double SHOT_INTERVAL_TICKS = 1.7;
    private static final double ATTACK_RANGE = 64.0;
    private static final float PEA_DAMAGE = 10.0F;

    /**
     * Empty until a player tames the plant or a loaded tag holds "Owner". The ally and owner
     * checks treat an empty value as having no allies.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public GatlingPeaEntity(EntityType<? extends GatlingPeaEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Navigation that never moves the plant
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
            }
        };
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, ATTACK_RANGE);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FIRING_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    /**
     * Goal selector: AcquireVisibleTargetGoal at priority 1 keeps a shootable target chosen, and
     * GatlingAttackGoal at 2 claims the LOOK flag. Target selector: defending the owner outranks
     * copying the owner's target, which outranks Monster, while the other hostile classes share
     * priority 4.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AcquireVisibleTargetGoal(this));
        this.f_21345_.m_25352_(2, new GatlingAttackGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new CopyOwnerTargetGoal(this));
        // Only this Monster goal passes true as its third argument; the goals for the other
        // hostile classes below pass false.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this,
                Monster.class, true));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this,
                Phantom.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this,
                Ghast.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this,
                Slime.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this,
                MagmaCube.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this,
                Shulker.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this,
                EnderDragon.class, false));
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_8107_() {
        // The synced counter is lowered here on both sides, so without fresh refreshes from the
        // attack goal it reaches 0 within four calls.
        super.m_8107_();
        int firingTicks = getFiringTicks();
        if (firingTicks > 0) {
            this.f_19804_.m_135381_(FIRING_TICKS, firingTicks - 1);
        }

        // Server only, on every 40th value of the tick counter: while the soil check fails, the
        // plant takes 1.0 damage and puffs particles, so it slowly dies off valid ground.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55), this.m_20189_(),
                        5, 0.18, 0.25, 0.18, 0.01);
            }
        }

        if (!this.m_9236_().m_5776_()) {
            // Keeps the effect at amplifier 10 with no particles. It is renewed only when missing
            // or weaker, so an existing amplifier of 10 or more is left alone until it expires.
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Zeroes the two horizontal components and keeps the vertical one, so the plant can still
        // fall but never slides.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0, movement.f_82480_, 0.0);
    }

    /**
     * True when any GatlingPeaEntity's bounding box intersects the full block box at pos. Callers
     * can use it to refuse a second plant in the same cell.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        AABB box = new AABB(pos);
        return !level.m_45976_(GatlingPeaEntity.class, box).isEmpty();
    }

    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        // If the block at the plant's own position is one of the three listed kinds, that block is
        // tested; otherwise the block directly below is tested. Those same three kinds also count
        // as valid soil in the list that follows.
        BlockState state = !atState.m_60713_(Blocks.f_50276_) && !atState.m_204336_(BlockTags.f_13045_)
                && !atState.m_60713_(Blocks.f_50196_)
                        ? belowState
                        : atState;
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
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An item with this tag uproots the plant: on the server it drops a seed packet, plays a
        // sound and removes the entity. Ownership is not checked.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(GatlingPea.GATLING_PEA_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }
            // The same sided result is returned on both sides; the actual removal happens only on
            // the server.
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }

        // Taming happens only on the server and only once. Using a taming item on an already tamed
        // plant still returns a success result but changes nothing and consumes nothing, so a
        // second player cannot take it over.
        if (!this.m_9236_().m_5776_() && !isTamed()) {
            setOwner(player);
            // One item is consumed unless the player's abilities flag is set.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            spawnTameParticles();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144071_, SoundSource.NEUTRAL, 0.8F, 1.25F);
        }
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    /**
     * Accepts any stack with the given item tag, plus one specific extra item.
     */
    private static boolean isTamingItem(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    /**
     * Sets the UUID and the synced flag together, so isTamed and getOwnerUuid agree after taming.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    private void spawnTameParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20227_(0.75), this.m_20189_(),
                    8, 0.28, 0.35, 0.28, 0.02);
        }
    }

    public Optional<UUID> getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * Matches only Player instances whose UUID equals the stored owner; always false while
     * untamed.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player
                && this.ownerUuid.isPresent()
                && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * An entity counts as allied only if it is this plant itself, or if it is one of the listed
     * plant types whose owner UUID equals ours. Two plants with no owner are not allies of each
     * other, since an empty owner returns false before any type check.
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

    public int getFiringTicks() {
        return this.f_19804_.m_135370_(FIRING_TICKS);
    }

    public boolean isFiring() {
        return getFiringTicks() > 0;
    }

    private boolean canSeeTarget(LivingEntity target) {
        // The ray starts at 68% of the plant's height and ends at the target's m_146892_ position.
        // It clips against block collision shapes and ignores fluids, so it counts as a clear shot
        // only when nothing is hit (MISS).
        Vec3 start = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.68, 0.0);
        Vec3 end = target.m_146892_();
        return this.m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Shared gate for keeping, picking and firing at a target. Null or dead targets, the owner,
     * allied plants and players whose abilities flag is set are rejected. The range check uses
     * squared distance, 64 × 64 = 4096, before the costlier ray cast.
     */
    private boolean canShootTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (isOwnedBy(target) || isAlliedPlant(target)) {
            return false;
        }
        if (target instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }
        return this.m_20280_(target) <= ATTACK_RANGE * ATTACK_RANGE && canSeeTarget(target);
    }

    /**
     * Same class list as the target goals registered at priorities 3 and 4. Used only by the
     * visible-threat search, so players are never picked automatically here.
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

    /**
     * These overrides return false or ignore the forces passed in, and the push reaction is BLOCK.
     * Together with the velocity reset in m_8107_, they keep the plant fixed where it was placed.
     */
    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public PushReaction m_7752_() {
        return PushReaction.BLOCK;
    }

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
     * Writes "Tamed", "FiringTicks" and, when present, "Owner". m_7378_ reads the same keys and
     * clears the owner when "Owner" is absent, so a tag with Tamed true but no owner gives a plant
     * that defends nobody.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", isTamed());
        tag.m_128405_("FiringTicks", getFiringTicks());
        ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(FIRING_TICKS, tag.m_128451_("FiringTicks"));
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * Targets whatever the owner's m_21188_ returns, as long as it is alive and is neither the
     * owner nor an allied plant. It yields nothing when the owner is not found in this level by
     * UUID.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final GatlingPeaEntity pea;
        private LivingEntity attacker;

        public DefendOwnerGoal(GatlingPeaEntity pea) {
            super(pea, false);
            this.pea = pea;
        }

        @Override
        public boolean m_8036_() {
            if (!pea.isTamed()) {
                return false;
            }
            UUID ownerUuid = pea.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = pea.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            // Stored in a field so that m_8056_ can apply the value chosen here; m_8056_ must
            // follow a true result from this method.
            attacker = owner.m_21188_();
            return attacker != null
                    && attacker.m_6084_()
                    && !pea.isOwnedBy(attacker)
                    && !pea.isAlliedPlant(attacker);
        }

        @Override
        public void m_8056_() {
            pea.m_6710_(attacker);
            super.m_8056_();
        }
    }

    /**
     * Mirrors DefendOwnerGoal but adopts the owner's m_21214_ entity. It has no owner check of its
     * own; canShootTarget still refuses the owner when firing.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final GatlingPeaEntity pea;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(GatlingPeaEntity pea) {
            super(pea, false);
            this.pea = pea;
        }

        @Override
        public boolean m_8036_() {
            if (!pea.isTamed()) {
                return false;
            }
            UUID ownerUuid = pea.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = pea.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            ownerTarget = owner.m_21214_();
            return ownerTarget != null
                    && ownerTarget.m_6084_()
                    && !pea.isAlliedPlant(ownerTarget);
        }

        @Override
        public void m_8056_() {
            pea.m_6710_(ownerTarget);
            super.m_8056_();
        }
    }

    /**
     * Always active. Every seventh call (cooldown 6, then six calls that only count down), it
     * keeps the current target if it can still be shot; otherwise it clears it and picks the
     * nearest visible hostile.
     */
    private static class AcquireVisibleTargetGoal extends Goal {
        private final GatlingPeaEntity pea;
        private int cooldown;

        private AcquireVisibleTargetGoal(GatlingPeaEntity pea) {
            this.pea = pea;
        }

        @Override
        public boolean m_8036_() {
            return true;
        }

        @Override
        public void m_8037_() {
            if (cooldown > 0) {
                cooldown--;
                return;
            }
            cooldown = 6;

            LivingEntity current = pea.m_5448_();
            if (pea.canShootTarget(current)) {
                return;
            }
            // The old target is cleared even if no replacement is found, so the attack goal stops
            // at a target that is blocked or out of range.
            if (current != null) {
                pea.m_6710_(null);
            }
            LivingEntity target = findNearestVisibleThreat();
            if (target != null) {
                pea.m_6710_(target);
            }
        }

        private LivingEntity findNearestVisibleThreat() {
            // The box is a cube inflated by 64, but canShootTarget also limits by squared
            // distance, so the corners of the cube are excluded. Ties go to whichever entity the
            // stream meets first.
            AABB search = pea.m_20191_().m_82400_(ATTACK_RANGE);
            return pea.m_9236_().m_6443_(LivingEntity.class, search,
                    entity -> GatlingPeaEntity.isHostileTarget(entity) && pea.canShootTarget(entity))
                    .stream()
                    .min(Comparator.comparingDouble(pea::m_20280_))
                    .orElse(null);
        }
    }

    /**
     * Fires bursts of 8 shots spread over 14 calls at the current target. A change of target
     * cancels the burst and waits out a switch cooldown. While the target stays valid, a new burst
     * begins on the call after one ends, so firing is continuous.
     */
    private static class GatlingAttackGoal extends Goal {
        private final GatlingPeaEntity pea;
        private int cooldown;
        private int burstAge;
        private int shotsFired;
        private boolean bursting;
        private LivingEntity activeTarget;

        private GatlingAttackGoal(GatlingPeaEntity pea) {
            this.pea = pea;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return pea.canShootTarget(pea.m_5448_());
        }

        /**
         * A running burst keeps the goal alive even if the target just became invalid; m_8037_
         * then sees that and resets the state.
         */
        @Override
        public boolean m_8045_() {
            return this.m_8036_() || bursting;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = pea.m_5448_();
            // On a lost or invalid target, the burst state is dropped and the mob's target
            // cleared, so the next burst starts fresh.
            if (!pea.canShootTarget(target)) {
                bursting = false;
                activeTarget = null;
                pea.m_6710_(null);
                return;
            }

            pea.m_21563_().m_24960_(target, 45.0F, 45.0F);
            // activeTarget remembers whom the burst was aimed at. A different entity aborts the
            // burst and sets a cooldown that PlantBoostHelper derives from the 14 tick base; the
            // first target ever chosen gets no such delay.
            if (activeTarget != null && target != activeTarget) {
                activeTarget = target;
                bursting = false;
                cooldown = PlantBoostHelper.cooldown(pea, TARGET_SWITCH_COOLDOWN_TICKS);
            } else if (activeTarget == null) {
                activeTarget = target;
            }
            if (cooldown > 0) {
                cooldown--;
                return;
            }

            // Refreshed to 4 on every firing call, so the synced counter stays positive throughout
            // a burst.
            pea.f_19804_.m_135381_(FIRING_TICKS, 4);
            if (!bursting) {
                bursting = true;
                burstAge = 0;
                shotsFired = 0;
            }

            // Catches up on any shots now due. Because 1.7 > 1, at most one shot fires per call.
            // The 0.0001 margin keeps a product such as 5 × 1.7 from landing just above burstAge
            // through rounding and delaying the shot by a tick.
            while (shotsFired < BURST_SHOTS && burstAge + 0.0001 >= shotsFired * SHOT_INTERVAL_TICKS) {
                shoot(target);
                shotsFired++;
            }

            burstAge++;
            // With shots due at ages 0 through 12, all 8 are fired before the call that raises
            // burstAge to 14, which ends the burst.
            if (shotsFired >= BURST_SHOTS && burstAge >= BURST_DURATION_TICKS) {
                bursting = false;
            }

        }

        /**
         * Each shot spawns a projectile carrying PEA_DAMAGE aimed at the target and plays the fire
         * sound at the plant's position.
         */
        private void shoot(LivingEntity target) {
            GatlingPeaProjectileEntity projectile = GatlingPeaProjectileEntity.create(pea.m_9236_(), pea, target, PEA_DAMAGE);
            pea.m_9236_().m_7967_(projectile);
            pea.m_9236_().m_6263_(null, pea.m_20185_(), pea.m_20186_(), pea.m_20189_(), LightningReed.GATLING_PEA_FIRE.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

}
