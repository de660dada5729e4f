/*
 * A rooted plant mob that sprays fume spore projectiles at hostile mobs it can see and aim at
 * within 25 blocks. Target-selector goals choose a target: the owner's attacker, the owner's own
 * target, then nearby monsters and listed hostile types. AcquireVisibleTargetGoal swaps an
 * unshootable target for the nearest shootable threat, and FumeAttackGoal runs timed spray bursts
 * against it. Synced data carries the firing countdown and the tamed flag, while the owner UUID is
 * a plain field kept in the saved tag. Each update also pins the plant in place and hurts it when
 * it stands off its allowed soil.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.FumeShroom;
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
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.monster.EnderMan;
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

public class FumeShroomEntity extends PathfinderMob implements FiringPlantEntity {
    /**
     * Firing-animation countdown shared with clients: each shot sets it to 5, m_8107_ lowers it by
     * one per call, and isFiring reports whether it is still above zero.
     */
    private static final EntityDataAccessor<Integer> FIRING_TICKS = SynchedEntityData.m_135353_(FumeShroomEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set true only by setOwner or by loading the "Tamed" key, so it can disagree with ownerUuid
     * if a saved tag has one key without the other.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(FumeShroomEntity.class, EntityDataSerializers.f_135035_);

    private static final double ATTACK_RANGE = 25.0;
    /**
     * Fractional spacing between shots: a shot is due whenever attackAge reaches the next multiple
     * of 1.7, so at most one shot lands per tick and some ticks fire none. Over a 34-tick spray,
     * shots fire at ages 0, 2, 4, 6, 7, 9, …, 33, which is 20 shots in all.
     */
    private static final double SHOT_INTERVAL_TICKS = 1.7;
    /**
     * Base value handed to PlantBoostHelper.cooldown after a spray ends, after a target switch,
     * and after losing a living target.
     */
    private static final int TARGET_SWITCH_COOLDOWN_TICKS = 14;
    /**
     * Length of one spray measured in attackAge; when the attack goal reaches it, it starts a
     * cooldown and resets for the next spray.
     */
    private static final int SPRAY_DURATION_TICKS = 34;
    private static final int SPRAY_SOUND_PULSE_TICKS = 5;
    private static final float FUME_DAMAGE = 7.0F;
    /**
     * Steepest elevation, above or below, in degrees, that canAimAtTarget accepts from the mouth
     * to the target.
     */
    private static final double MAX_VERTICAL_AIM_ANGLE = 35.0;

    /**
     * Not synced to clients; only setOwner and loading from the tag assign it, and it stays empty
     * on an untamed plant.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public FumeShroomEntity(EntityType<? extends FumeShroomEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
                // Fume-Shrooms never navigate.
            }
        };
    }

    /**
     * Attribute values for this type; the 25.0 entry equals ATTACK_RANGE.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 25.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // New plants start not firing and untamed.
        this.f_19804_.m_135372_(FIRING_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win conflicts. AcquireVisibleTargetGoal claims no flags, so it runs beside
        // the attack goal; FumeAttackGoal claims LOOK, so at priority 2 it overrides the two look
        // goals while spraying.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AcquireVisibleTargetGoal(this));
        this.f_21345_.m_25352_(2, new FumeAttackGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Owner-driven targets come first. The Monster entry passes true for its boolean and the
        // type-specific entries at priority 4 pass false; canShootTarget still filters any target
        // chosen here before a shot is fired.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new CopyOwnerTargetGoal(this));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Monster.class, true));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Phantom.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Ghast.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Slime.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, MagmaCube.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Shulker.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, EnderDragon.class, false));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        int firingTicks = getFiringTicks();
        // Counts the animation window down by one per call and stops at zero.
        if (firingTicks > 0) {
            this.f_19804_.m_135381_(FIRING_TICKS, firingTicks - 1);
        }

        // Server side only: re-applies the effect for 80 ticks at amplifier 10 with both boolean
        // flags false whenever it is missing or weaker, so the plant always carries it.
        if (!this.m_9236_().m_5776_()) {
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Once every 40 counts of f_19797_, a plant not on valid soil takes 1.0 damage and emits
        // five particles at 55 percent of its height.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55), this.m_20189_(), 5, 0.18, 0.25, 0.18, 0.01);
            }
        }

        // Horizontal velocity is zeroed each call while vertical velocity is kept, so the plant
        // can still fall but never slides sideways.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0, movement.f_82480_, 0.0);
    }

    private void playFumeFireSound() {
        playFumeFireSound(1.0F, 1.0F);
    }

    /**
     * Passing null as the player sends the sound to every nearby listener, including whoever
     * caused the shot.
     */
    private void playFumeFireSound(float volume, float pitch) {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), LightningReed.FUME_SHROOM_FIRE.get(), SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Queries the single-block box at pos and reports true when the level returns at least one
     * FumeShroomEntity there.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        AABB box = new AABB(pos);
        return !level.m_45976_(FumeShroomEntity.class, box).isEmpty();
    }

    /**
     * When the plant's own cell holds f_50276_, f_50196_ or a block in tag f_13045_, that block is
     * tested as the soil; otherwise the block directly below is tested. Either state is accepted
     * if it is in tag f_144274_ or tag f_13045_ or is one of the six listed blocks.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        BlockState state = atState.m_60713_(Blocks.f_50276_) || atState.m_204336_(BlockTags.f_13045_) || atState.m_60713_(Blocks.f_50196_) ? atState : belowState;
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
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(FumeShroom.FUME_SHROOM_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // Any item that is neither the pickup tag nor a taming item falls through to the parent
        // handler.
        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }
        // Taming happens only on the server and only once; clicking an already tamed plant with a
        // taming item changes nothing yet still reports success. Players whose f_35937_ ability
        // flag is set keep the item, and the same flag also exempts players from being shot.
        if (!this.m_9236_().m_5776_() && !isTamed()) {
            setOwner(player);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            spawnTameParticles();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144071_, SoundSource.NEUTRAL, 0.8F, 1.25F);
        }
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    /**
     * Taming items are anything in tag f_13149_ plus the single item f_42499_.
     */
    private static boolean isTamingItem(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    /**
     * Overwrites any previous owner without checks and marks the plant tamed in synced data.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    private void spawnTameParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20227_(0.75), this.m_20189_(), 8, 0.28, 0.35, 0.28, 0.02);
        }
    }

    public Optional<UUID> getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    public boolean isOwnedBy(Entity entity) {
        // Only a Player can match; the comparison is by UUID, so the same player matches after
        // relogging.
        return entity instanceof Player player && ownerUuid.isPresent() && ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * The plant is always allied with itself. An untamed plant has no other allies, not even other
     * untamed plants. A tamed plant treats any of the fifteen listed plant types as allied when
     * its owner UUID equals its own; an untamed plant of a listed type yields null, and
     * equals(null) gives false.
     */
    public boolean isAlliedPlant(Entity entity) {
        if (entity == this) {
            return true;
        }
        UUID owner = ownerUuid.orElse(null);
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

    @Override
    public boolean isFiring() {
        return getFiringTicks() > 0;
    }

    private void startFiringAnimation() {
        // Each shot restarts the window at 5, so with shots about two ticks apart isFiring stays
        // true for the whole spray and clears a few calls after the last shot.
        this.f_19804_.m_135381_(FIRING_TICKS, 5);
    }

    private boolean canSeeTarget(LivingEntity target) {
        // Casts from the mouth point toward the target's m_146892_ point against block collision
        // shapes, ignoring fluids; the view is clear only when the ray hits no block.
        Vec3 start = getMouthPosition(target);
        Vec3 end = target.m_146892_();
        return this.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        )).m_6662_() == HitResult.Type.MISS;
    }

    private boolean canShootTarget(LivingEntity target) {
        // Checks run cheapest first and && short-circuits, so the ray trace runs only once the
        // target is alive, hostile to this plant, within 25 blocks (squared distance at most 625)
        // and either overlapping or within aim.
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (isOwnedBy(target) || isAlliedPlant(target)) {
            return false;
        }
        if (target instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }
        return m_20280_(target) <= ATTACK_RANGE * ATTACK_RANGE
                && (isCloseOverlappingTarget(target) || canAimAtTarget(target))
                && canSeeTarget(target);
    }

    public Vec3 getMouthPosition(LivingEntity target) {
        // The horizontal direction to the target is used, falling back to the flattened m_20154_
        // vector and then to +Z when each is too short to normalise. The mouth sits 58 percent of
        // the height up and 0.38 forward; for height 1.0 and a target due east it is (x+0.38,
        // y+0.58, z).
        Vec3 direction = target != null ? target.m_20182_().m_82546_(this.m_20182_()) : this.m_20154_();
        Vec3 flat = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (flat.m_82556_() < 1.0E-4) {
            flat = this.m_20154_().m_82542_(1.0, 0.0, 1.0);
        }
        if (flat.m_82556_() < 1.0E-4) {
            flat = new Vec3(0.0, 0.0, 1.0);
        }
        Vec3 forward = flat.m_82541_();
        return this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.58, 0.0).m_82549_(forward.m_82490_(0.38));
    }

    private boolean canAimAtTarget(LivingEntity target) {
        // Elevation is measured from the mouth to the target's m_146892_ point. Within 0.35
        // horizontally the angle is unstable, so a vertical gap of at most 0.70 is required
        // instead. Otherwise, 10 across and 5 up gives about 26.6 degrees and passes, while 10
        // across and 8 up gives about 38.7 degrees and fails.
        Vec3 mouth = getMouthPosition(target);
        Vec3 targetPoint = target.m_146892_();
        Vec3 delta = targetPoint.m_82546_(mouth);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        if (horizontal < 0.35) {
            return Math.abs(delta.f_82480_) <= 0.70;
        }
        double angle = Math.toDegrees(Math.atan2(Math.abs(delta.f_82480_), horizontal));
        return angle <= MAX_VERTICAL_AIM_ANGLE;
    }

    private void faceTargetImmediately(LivingEntity target) {
        // Targets in nearly the same column are skipped because their yaw is undefined. The yaw is
        // atan2(dz, dx) in degrees minus 90, so a target straight along +Z gives 0. The value is
        // written to every rotation field so they all agree at once.
        Vec3 delta = target.m_20182_().m_82546_(this.m_20182_());
        if (delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_ < 1.0E-4) {
            return;
        }
        float yaw = (float)(Mth.m_14136_(delta.f_82481_, delta.f_82479_) * (180.0 / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
        this.f_20885_ = yaw;
        this.f_20886_ = yaw;
    }

    private boolean isCloseOverlappingTarget(LivingEntity target) {
        // Own box grown by 0.65 sideways and 1.35 vertically; a target touching it skips the
        // aim-angle check, but range and line of sight still apply.
        AABB closeArea = this.m_20191_().m_82377_(0.65, 1.35, 0.65);
        return target.m_20191_().m_82381_(closeArea);
    }

    private static boolean isHostileTarget(LivingEntity entity) {
        // Used only by the two nearest-threat searches; a target set by the owner goals or the
        // target selector does not need to pass it.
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
    public void m_7380_(CompoundTag tag) {
        // The owner key is written only when present, and load treats its absence as untamed
        // ownership.
        super.m_7380_(tag);
        tag.m_128379_("Tamed", isTamed());
        tag.m_128405_("FiringTicks", getFiringTicks());
        ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Missing "Tamed" or "FiringTicks" keys read as false and 0. A tag with Tamed true but no
        // Owner yields a tamed plant whose owner goals never start.
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(FIRING_TICKS, tag.m_128451_("FiringTicks"));
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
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
        // Reports the BLOCK push reaction.
        return PushReaction.BLOCK;
    }

    @Override
    public void m_7334_(Entity entity) {
        // Fume-Shrooms are not pushed by other entities.
    }

    @Override
    public void m_5997_(double x, double y, double z) {
        // Fume-Shrooms ignore incidental collision impulses.
    }

    @Override
    protected void m_7324_(Entity entity) {
        // Fume-Shrooms do not push other entities.
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        // Fume-Shrooms are never knocked back.
    }

    /**
     * Per-target spray state: cooldown holds the spray off, attackAge counts spray ticks,
     * shotsFired counts shots in the current spray, and activeTarget is the entity the state
     * belongs to.
     */
    private static class FumeAttackGoal extends Goal {
        private final FumeShroomEntity shroom;
        private int cooldown;
        private int attackAge;
        private int shotsFired;
        private LivingEntity activeTarget;

        private FumeAttackGoal(FumeShroomEntity shroom) {
            this.shroom = shroom;
            // Claims only LOOK, so target goals and movement-free goals keep running.
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return shroom.canShootTarget(shroom.m_5448_());
        }

        @Override
        public boolean m_8045_() {
            // The goal stops as soon as the current target fails canShootTarget.
            return m_8036_();
        }

        // The spray counts game ticks, so the goal is ticked on every one.
        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = shroom.m_5448_();
            // An unshootable target is replaced by the nearest shootable threat at once, with
            // spray state reset and no cooldown. With no replacement, a cooldown starts only if
            // the old active target is still alive, so a kill leaves no delay before the next
            // target.
            if (!shroom.canShootTarget(target)) {
                LivingEntity replacement = findNearestVisibleThreat();
                if (replacement != null) {
                    shroom.m_6710_(replacement);
                    activeTarget = replacement;
                    attackAge = 0;
                    shotsFired = 0;
                    return;
                }
                if (activeTarget != null && activeTarget.m_6084_()) {
                    cooldown = PlantBoostHelper.cooldown(shroom, TARGET_SWITCH_COOLDOWN_TICKS);
                }
                activeTarget = null;
                shroom.m_6710_(null);
                return;
            }

            shroom.m_21563_().m_24960_(target, 180.0F, 45.0F);
            shroom.faceTargetImmediately(target);

            // A target changed by another goal costs a switch cooldown, while the very first
            // target starts spraying at once.
            if (activeTarget != null && target != activeTarget) {
                activeTarget = target;
                cooldown = PlantBoostHelper.cooldown(shroom, TARGET_SWITCH_COOLDOWN_TICKS);
                attackAge = 0;
                shotsFired = 0;
            } else if (activeTarget == null) {
                activeTarget = target;
                attackAge = 0;
                shotsFired = 0;
            }

            // The whole cooldown is spent before attackAge advances, so a spray never starts
            // mid-cooldown.
            if (cooldown > 0) {
                cooldown--;
                return;
            }

            // A full 34-tick spray is followed by a cooldown; this resetting call fires nothing.
            if (attackAge >= SPRAY_DURATION_TICKS) {
                cooldown = PlantBoostHelper.cooldown(shroom, TARGET_SWITCH_COOLDOWN_TICKS);
                attackAge = 0;
                shotsFired = 0;
                return;
            }

            // The opening shot plays the sound at normal pitch, and every fifth spray tick after
            // that replays it at a random pitch between 0.90 and 0.98.
            if (attackAge == 0 && shotsFired == 0) {
                shroom.playFumeFireSound();
            } else if (attackAge > 0 && attackAge % SPRAY_SOUND_PULSE_TICKS == 0) {
                float pitch = 0.90F + shroom.m_217043_().m_188501_() * 0.08F;
                shroom.playFumeFireSound(1.0F, pitch);
            }

            // Fire every shot that is due by this point of the spray.
            while (attackAge + 1.0E-4 >= shotsFired * SHOT_INTERVAL_TICKS) {
                // The 1.0E-4 tolerance stops a product like shotsFired * 1.7 from landing just
                // above a whole tick through rounding and skipping a due shot.
                shoot(target);
                shotsFired++;
            }
            // Incremented after shooting, so the first call of a spray fires at age 0.
            attackAge++;
        }

        private void shoot(LivingEntity target) {
            // Re-faces the target before each projectile, restarts the animation window, and
            // spawns a FumeSporeEntity built with damage 7 and range 25.
            shroom.faceTargetImmediately(target);
            shroom.startFiringAnimation();
            FumeSporeEntity projectile = FumeSporeEntity.create(shroom.m_9236_(), shroom, target, FUME_DAMAGE, ATTACK_RANGE);
            shroom.m_9236_().m_7967_(projectile);
        }

        private LivingEntity findNearestVisibleThreat() {
            // The search box is a cube reaching 25 blocks out, so its corners exceed the range;
            // canShootTarget trims the results to the true sphere, and the closest by squared
            // distance wins, or null when none qualify.
            AABB search = shroom.m_20191_().m_82400_(ATTACK_RANGE);
            return shroom.m_9236_().m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> FumeShroomEntity.isHostileTarget(entity) && shroom.canShootTarget(entity)
                    ).stream()
                    .min(Comparator.comparingDouble(shroom::m_20280_))
                    .orElse(null);
        }
    }

    /**
     * Keeps the plant's target on something it can actually shoot, independently of the target
     * selector.
     */
    private static class AcquireVisibleTargetGoal extends Goal {
        private final FumeShroomEntity shroom;
        private int cooldown;

        private AcquireVisibleTargetGoal(FumeShroomEntity shroom) {
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            // Always runnable and claims no flags, so it keeps running alongside the other goals.
            return true;
        }

        @Override
        public void m_8037_() {
            // Scans once every seven calls: a scan sets cooldown to 6, and the next six calls only
            // count it down.
            if (cooldown > 0) {
                cooldown--;
                return;
            }
            cooldown = 6;

            LivingEntity current = shroom.m_5448_();
            // A shootable target is kept even when a closer threat appears, so sprays are not
            // interrupted.
            if (shroom.canShootTarget(current)) {
                return;
            }

            LivingEntity target = findNearestVisibleThreat();
            // The target is replaced only when another threat qualifies, and cleared only if one
            // was set.
            if (target != null) {
                if (target != current) {
                    shroom.m_6710_(target);
                }
            } else if (current != null) {
                shroom.m_6710_(null);
            }
        }

        private LivingEntity findNearestVisibleThreat() {
            // Same search as FumeAttackGoal's: hostile, shootable, and nearest by squared
            // distance.
            AABB search = shroom.m_20191_().m_82400_(ATTACK_RANGE);
            return shroom.m_9236_().m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> FumeShroomEntity.isHostileTarget(entity) && shroom.canShootTarget(entity)
                    ).stream()
                    .min(Comparator.comparingDouble(shroom::m_20280_))
                    .orElse(null);
        }
    }

    /**
     * Targets whoever last hurt the owner, found through the owner's m_21188_ result; the false
     * passed to the parent relaxes its sight requirement.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final FumeShroomEntity shroom;
        private LivingEntity attacker;

        private DefendOwnerGoal(FumeShroomEntity shroom) {
            super(shroom, false);
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            // Requires a tamed plant, a stored owner UUID and a player found by m_46003_; any
            // missing link ends the check with false.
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
            attacker = owner.m_21188_();
            // The attacker is not tested with canShootTarget here; if it is out of sight or range,
            // AcquireVisibleTargetGoal replaces it at its next scan.
            return attacker != null && attacker.m_6084_() && !shroom.isOwnedBy(attacker) && !shroom.isAlliedPlant(attacker);
        }

        @Override
        public void m_8056_() {
            // The target is set before the parent start so the parent works with the new target.
            shroom.m_6710_(attacker);
            super.m_8056_();
        }
    }

    /**
     * Copies the owner's m_21214_ entity as this plant's target, gated on ownership in the same
     * way as DefendOwnerGoal.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final FumeShroomEntity shroom;
        private LivingEntity ownerTarget;

        private CopyOwnerTargetGoal(FumeShroomEntity shroom) {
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
            // Only allied plants are excluded here, so range, sight and aim are left to
            // canShootTarget in the other goals.
            return ownerTarget != null && ownerTarget.m_6084_() && !shroom.isAlliedPlant(ownerTarget);
        }

        @Override
        public void m_8056_() {
            shroom.m_6710_(ownerTarget);
            super.m_8056_();
        }
    }
}
