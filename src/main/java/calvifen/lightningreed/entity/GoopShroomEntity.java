/*
 * A rooted turret mob picks a target, turns to face it and adds a goop projectile to the level on
 * a cooldown. The target goals and AcquireVisibleTargetGoal all write one shared current target
 * through m_6710_, and GoopAttackGoal reads it back with m_5448_ and fires only while
 * canShootTarget accepts it. canShootTarget checks, in order, liveness, ownership and alliance,
 * range, vertical aim and a block ray cast from getMouthPosition. Taming stores the player's UUID
 * in ownerUuid and sets the synced TAMED flag, and both are written to and read from the entity
 * tag.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.GoopShroom;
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

/**
 * PathfinderMob whose m_8107_ override zeroes horizontal velocity on each call, and whose empty
 * overrides near the end of the class swallow the movement calls they replace.
 */
public class GoopShroomEntity extends PathfinderMob implements FiringPlantEntity {
    /**
     * Synced countdown. startFiringAnimation sets it to 5 on each shot, m_8107_ lowers it by one
     * per call down to zero, and isFiring reports true while it is above zero.
     */
    private static final EntityDataAccessor<Integer> FIRING_TICKS = SynchedEntityData.m_135353_(GoopShroomEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced flag that reads true once setOwner has run or a saved "Tamed" value was loaded; the
     * two owner-based target goals do nothing while it is false.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(GoopShroomEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Used as a radius in three places: squared to 625 for the distance test in canShootTarget, as
     * the inflation of the search box in findNearestVisibleThreat, and as the third attribute
     * value in createAttributes.
     */
    private static final double ATTACK_RANGE = 25.0D;
    /**
     * Base value handed to PlantBoostHelper.cooldown after each shot; GoopAttackGoal counts the
     * result down one per tick before it fires again.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 28;
    private static final float DIRECT_DAMAGE = 10.0F;
    /**
     * Degrees of elevation from the mouth to the target's m_146892_ point. For example, 3 blocks
     * up and 4 across gives atan2(3, 4) = 36.87 degrees, which is rejected, while 2 up and 4
     * across gives 26.57 degrees, which is accepted.
     */
    private static final double MAX_VERTICAL_AIM_ANGLE = 35.0D;

    /**
     * Empty until setOwner runs or a tag holding "Owner" is loaded; isOwnedBy and isAlliedPlant
     * compare this value against other entities' UUIDs.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public GoopShroomEntity(EntityType<? extends GoopShroomEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    // Navigation that never ticks, so the plant stays rooted in place.
    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
            }
        };
    }

    /**
     * Sets the three attributes to 42, 0 and ATTACK_RANGE, so the last one matches the distance
     * that canShootTarget enforces.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, ATTACK_RANGE);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both synced values have to be defined here with their defaults, not firing and untamed,
        // before any get or set call elsewhere in the class reads them.
        this.f_19804_.m_135372_(FIRING_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence. GoopAttackGoal at 2 declares the LOOK flag, so while it
        // runs, the look goals at 5 and 6, which use the same flag, are held back and do not turn
        // the plant away from its target.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AcquireVisibleTargetGoal(this));
        this.f_21345_.m_25352_(2, new GoopAttackGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Defending the owner comes first, then the owner's own target, then any Monster (the only
        // goal here with true as its third argument), and then the listed non-Monster types at a
        // shared priority of 4.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new CopyOwnerTargetGoal(this));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Monster.class, true));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Phantom.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Ghast.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Slime.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, MagmaCube.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Shulker.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, EnderDragon.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, EnderMan.class, false));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Counts down one per call and stops at zero, so a shot leaves isFiring true for five
        // calls.
        int firingTicks = this.getFiringTicks();
        if (firingTicks > 0) {
            this.f_19804_.m_135381_(FIRING_TICKS, firingTicks - 1);
        }

        // Runs only when m_5776_ is false. The effect is renewed for 80 ticks at level 10 whenever
        // it is missing or its m_19564_ value is below 10, so it never lapses between calls.
        if (!this.m_9236_().m_5776_()) {
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // The soil check runs only when f_19797_ is a multiple of 40. If it fails, the plant takes
        // 1 damage and five particles are spawned, so a plant on bad ground loses health slowly
        // instead of dying at once.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 5, 0.18D, 0.25D, 0.18D, 0.01D);
            }
        }

        // The vertical component is kept so gravity still applies, and x and z are forced to zero
        // after everything else in this call.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
    }

    private void playGoopFireSound() {
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                LightningReed.FUME_SHROOM_FIRE.get(),
                SoundSource.HOSTILE,
                1.0F,
                1.0F
        );
    }

    /**
     * Returns true if the bounding box of at least one GoopShroomEntity intersects the one-block
     * box at pos, whatever other entities are there.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        AABB box = new AABB(pos);
        return !level.m_45976_(GoopShroomEntity.class, box).isEmpty();
    }

    /**
     * If the block at the plant's own position is f_50196_, f_50276_ or in tag f_13045_, that
     * block is judged in place of the one below. This lets the plant sit inside such a block and
     * still count as rooted, because those same three kinds also appear in the accepted list.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());

        BlockState state = atState.m_60713_(Blocks.f_50196_)
                || atState.m_204336_(BlockTags.f_13045_)
                || atState.m_60713_(Blocks.f_50276_)
                ? atState
                : belowState;

        return state.m_204336_(BlockTags.f_144274_)
                || state.m_60713_(Blocks.f_50093_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_152544_)
                || state.m_60713_(Blocks.f_50196_)
                || state.m_60713_(Blocks.f_50276_)
                || state.m_204336_(BlockTags.f_13045_);
    }

    /**
     * Three branches in order: any item in tag f_271138_ drops the seed packet and calls
     * m_146870_; anything that is not a taming item goes to the superclass; a taming item tames
     * the plant.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // This branch is checked before ownership, so it runs for tamed and untamed plants and for
        // any player holding such an item.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(GoopShroom.GOOP_SHROOM_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }

            // The same result on both sides. The m_5776_ check means the drop, the sound and
            // m_146870_ happen only on the side where it is false.
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }

        // A plant that is already tamed keeps its first owner. A later taming item is not
        // consumed, but the interaction still returns the same result.
        if (!this.m_9236_().m_5776_() && !this.isTamed()) {
            this.setOwner(player);

            // The stack shrinks by one only when f_35937_ of the player's abilities is false.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            this.spawnTameParticles();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144071_, SoundSource.NEUTRAL, 0.8F, 1.25F);
        }

        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    /**
     * Accepts any item in tag f_13149_ as well as Items.f_42499_.
     */
    private static boolean isTamingItem(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    /**
     * Overwrites any earlier owner and sets TAMED, so the two stay in step when this method is
     * called directly.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    private void spawnTameParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20227_(0.75D), this.m_20189_(), 8, 0.28D, 0.35D, 0.28D, 0.02D);
        }
    }

    public Optional<UUID> getOwnerUuid() {
        return this.ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * Only players can match, and the result is false while ownerUuid is empty.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player
                && this.ownerUuid.isPresent()
                && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * An entity is allied if it is this plant, or one of the listed plant types with the same
     * owner UUID. An untamed plant has no allies besides itself. For example, another plant with
     * no owner gives owner.equals(null), which is false.
     */
    public boolean isAlliedPlant(Entity entity) {
        if (entity == this) {
            return true;
        }

        UUID owner = this.ownerUuid.orElse(null);
        if (owner == null) {
            return false;
        }

        if (entity instanceof LightningReedEntity lightningReed) {
            return owner.equals(lightningReed.getOwnerUuid().orElse(null));
        }
        if (entity instanceof BambooShootEntity bambooShoot) {
            return owner.equals(bambooShoot.getOwnerUuid().orElse(null));
        }
        if (entity instanceof DoomShroomEntity doomShroom) {
            return owner.equals(doomShroom.getOwnerUuid().orElse(null));
        }
        if (entity instanceof ScaredyShroomEntity scaredyShroom) {
            return owner.equals(scaredyShroom.getOwnerUuid().orElse(null));
        }
        if (entity instanceof HypnoShroomEntity hypnoShroom) {
            return owner.equals(hypnoShroom.getOwnerUuid().orElse(null));
        }
        if (entity instanceof IceShroomEntity iceShroom) {
            return owner.equals(iceShroom.getOwnerUuid().orElse(null));
        }
        if (entity instanceof HealFlowerEntity healFlower) {
            return owner.equals(healFlower.getOwnerUuid().orElse(null));
        }
        if (entity instanceof GatlingPeaEntity gatlingPea) {
            return owner.equals(gatlingPea.getOwnerUuid().orElse(null));
        }
        if (entity instanceof PeaCannonEntity peaCannon) {
            return owner.equals(peaCannon.getOwnerUuid().orElse(null));
        }
        if (entity instanceof GoopShroomEntity goopShroom) {
            return owner.equals(goopShroom.getOwnerUuid().orElse(null));
        }
        if (entity instanceof ToxicGloomShroomEntity toxicGloomShroom) {
            return owner.equals(toxicGloomShroom.getOwnerUuid().orElse(null));
        }
        if (entity instanceof FumeShroomEntity fumeShroom) {
            return owner.equals(fumeShroom.getOwnerUuid().orElse(null));
        }
        if (entity instanceof BonkChoyEntity bonkChoy) {
            return owner.equals(bonkChoy.getOwnerUuid().orElse(null));
        }
        if (entity instanceof PowerLilyEntity powerLily) {
            return owner.equals(powerLily.getOwnerUuid().orElse(null));
        }
        if (entity instanceof WeedEntity weed) {
            return owner.equals(weed.getOwnerUuid().orElse(null));
        }

        return false;
    }

    private int getFiringTicks() {
        return this.f_19804_.m_135370_(FIRING_TICKS);
    }

    @Override
    public boolean isFiring() {
        return this.getFiringTicks() > 0;
    }

    /**
     * Five is the number of m_8107_ calls that isFiring stays true after a shot.
     */
    private void startFiringAnimation() {
        this.f_19804_.m_135381_(FIRING_TICKS, 5);
    }

    /**
     * A ray from the mouth to the target's m_146892_ point, tested against block colliders only
     * and ignoring fluids; any block hit on the way rejects the shot.
     */
    private boolean canSeeTarget(LivingEntity target) {
        Vec3 start = this.getMouthPosition(target);
        Vec3 end = target.m_146892_();
        return this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Cheap checks come first and the ray cast last, since AcquireVisibleTargetGoal calls this for
     * every candidate in a 25-block box. A null or non-living target, the owner, an allied plant,
     * and a player whose f_35937_ is set are all refused.
     */
    private boolean canShootTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }

        if (this.isOwnedBy(target) || this.isAlliedPlant(target)) {
            return false;
        }

        if (target instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }

        // Squared distances are compared, so with a range of 25 anything more than 625 squared
        // units away fails.
        if (this.m_20280_(target) > ATTACK_RANGE * ATTACK_RANGE) {
            return false;
        }

        // A target inside the close box skips the aim-angle test but still has to pass the ray
        // test below.
        if (!this.isCloseOverlappingTarget(target) && !this.canAimAtTarget(target)) {
            return false;
        }

        return this.canSeeTarget(target);
    }

    /**
     * The mouth sits 0.58 of the plant's height above its feet and 0.38 blocks toward the target
     * horizontally. For example, with height 1.0 and a target due +X, it is at (x + 0.38, y +
     * 0.58, z).
     */
    public Vec3 getMouthPosition(LivingEntity target) {
        Vec3 direction = target != null ? target.m_20182_().m_82546_(this.m_20182_()) : this.m_20154_();
        Vec3 flat = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);

        // When the target is almost straight above or below, the flattened m_20154_ vector is used
        // instead, and +Z if that is also near zero, so m_82541_ is never given a zero vector.
        if (flat.m_82556_() < 0.0001D) {
            flat = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }

        if (flat.m_82556_() < 0.0001D) {
            flat = new Vec3(0.0D, 0.0D, 1.0D);
        }

        Vec3 forward = flat.m_82541_();
        return this.m_20182_()
                .m_82520_(0.0D, this.m_20206_() * 0.58D, 0.0D)
                .m_82549_(forward.m_82490_(0.38D));
    }

    private boolean canAimAtTarget(LivingEntity target) {
        Vec3 mouth = this.getMouthPosition(target);
        Vec3 targetPoint = target.m_146892_();
        Vec3 delta = targetPoint.m_82546_(mouth);

        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);

        // Within 0.35 blocks horizontally the angle changes sharply with small moves, so only a
        // vertical gap of at most 0.7 is accepted there.
        if (horizontal < 0.35D) {
            return Math.abs(delta.f_82480_) <= 0.7D;
        }

        double angle = Math.toDegrees(Math.atan2(Math.abs(delta.f_82480_), horizontal));
        return angle <= MAX_VERTICAL_AIM_ANGLE;
    }

    /**
     * Does nothing when the target is almost in the same column, since atan2 would give a
     * meaningless yaw.
     */
    private void faceTargetImmediately(LivingEntity target) {
        Vec3 delta = target.m_20182_().m_82546_(this.m_20182_());

        if (delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_ < 0.0001D) {
            return;
        }

        // atan2(dz, dx) in degrees minus 90. A target due +Z gives 90 - 90 = 0, and one due +X
        // gives 0 - 90 = -90.
        float yaw = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * (180.0D / Math.PI)) - 90.0F;

        // The same yaw goes into m_146922_ and five rotation fields, so all of them agree at once.
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.f_19859_ = yaw;
        this.f_20884_ = yaw;
        this.f_20886_ = yaw;
    }

    private boolean isCloseOverlappingTarget(LivingEntity target) {
        // Grows the plant's box by 0.65 on each horizontal side and 1.35 above and below. Any
        // target box touching it counts as close.
        AABB closeArea = this.m_20191_().m_82377_(0.65D, 1.35D, 0.65D);
        return target.m_20191_().m_82381_(closeArea);
    }

    /**
     * Matches the classes in the target goals at priorities 3 and 4; AcquireVisibleTargetGoal uses
     * it so that its own scan only picks these types.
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
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // FiringTicks is stored as well, so a plant saved in the middle of a shot resumes its
        // countdown when loaded.
        tag.m_128379_("Tamed", this.isTamed());
        tag.m_128405_("FiringTicks", this.getFiringTicks());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(FIRING_TICKS, tag.m_128451_("FiringTicks"));
        // Owner is read only when m_128403_ reports the key; otherwise ownerUuid is reset to
        // empty.
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * The boolean and PushReaction overrides, together with the empty bodies below, drop whatever
     * these calls would otherwise do to the plant.
     */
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
     * Looks up the owner by UUID with m_46003_ on the plant's level. If the plant is untamed, has
     * no UUID, or the lookup returns null, the goal does not start.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final GoopShroomEntity shroom;
        private LivingEntity attacker;

        private DefendOwnerGoal(GoopShroomEntity shroom) {
            super(shroom, false);
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            if (!this.shroom.isTamed()) {
                return false;
            }

            UUID ownerUuid = this.shroom.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }

            Player owner = this.shroom.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }

            // The attacker comes from m_21188_ on the owner. It is refused if it is dead, is the
            // owner, or is an allied plant.
            this.attacker = owner.m_21188_();
            return this.attacker != null
                    && this.attacker.m_6084_()
                    && !this.shroom.isOwnedBy(this.attacker)
                    && !this.shroom.isAlliedPlant(this.attacker);
        }

        @Override
        public void m_8056_() {
            // The target is set before super.m_8056_ runs.
            this.shroom.m_6710_(this.attacker);
            super.m_8056_();
        }
    }

    /**
     * Same owner lookup as DefendOwnerGoal, but it copies the owner's m_21214_ target. It refuses
     * a dead target or an allied plant.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final GoopShroomEntity shroom;
        private LivingEntity ownerTarget;

        private CopyOwnerTargetGoal(GoopShroomEntity shroom) {
            super(shroom, false);
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            if (!this.shroom.isTamed()) {
                return false;
            }

            UUID ownerUuid = this.shroom.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }

            Player owner = this.shroom.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }

            this.ownerTarget = owner.m_21214_();
            return this.ownerTarget != null
                    && this.ownerTarget.m_6084_()
                    && !this.shroom.isAlliedPlant(this.ownerTarget);
        }

        @Override
        public void m_8056_() {
            this.shroom.m_6710_(this.ownerTarget);
            super.m_8056_();
        }
    }

    /**
     * Its start check always returns true. It rescans only on every seventh tick: cooldown is set
     * to 6 and the next six ticks just count it down.
     */
    private static class AcquireVisibleTargetGoal extends Goal {
        private final GoopShroomEntity shroom;
        private int cooldown;

        private AcquireVisibleTargetGoal(GoopShroomEntity shroom) {
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            return true;
        }

        @Override
        public void m_8037_() {
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            this.cooldown = 6;
            LivingEntity current = this.shroom.m_5448_();

            // Any target that can still be shot is kept, including non-hostile ones set by the
            // owner goals, so the scan below never replaces it.
            if (this.shroom.canShootTarget(current)) {
                return;
            }

            LivingEntity target = this.findNearestVisibleThreat();

            // m_6710_ is called only when the target actually changes, and the target is cleared
            // when nothing is found.
            if (target != null) {
                if (target != current) {
                    this.shroom.m_6710_(target);
                }
            } else if (current != null) {
                this.shroom.m_6710_(null);
            }
        }

        private LivingEntity findNearestVisibleThreat() {
            // The box is grown by 25 on every side. Each candidate is filtered by isHostileTarget
            // and canShootTarget, which includes a ray cast, and the smallest squared distance
            // wins.
            AABB search = this.shroom.m_20191_().m_82400_(ATTACK_RANGE);

            return this.shroom.m_9236_()
                    .m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> isHostileTarget(entity) && this.shroom.canShootTarget(entity)
                    )
                    .stream()
                    .min(Comparator.comparingDouble(this.shroom::m_20280_))
                    .orElse(null);
        }
    }

    /**
     * Holds the LOOK flag while it runs. m_8045_ repeats m_8036_, so it stops as soon as
     * canShootTarget fails.
     */
    private static class GoopAttackGoal extends Goal {
        private final GoopShroomEntity shroom;
        private int cooldown;
        private LivingEntity activeTarget;

        private GoopAttackGoal(GoopShroomEntity shroom) {
            this.shroom = shroom;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return this.shroom.canShootTarget(this.shroom.m_5448_());
        }

        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.shroom.m_5448_();

            // Clears the shared target, so on later ticks the target goals and
            // AcquireVisibleTargetGoal choose a new one.
            if (!this.shroom.canShootTarget(target)) {
                this.activeTarget = null;
                this.shroom.m_6710_(null);
                return;
            }

            // m_24960_ is given the target with 180 and 45, and the yaw is then also set directly
            // so the plant faces the target on this same tick.
            this.shroom.m_21563_().m_24960_(target, 180.0F, 45.0F);
            this.shroom.faceTargetImmediately(target);

            if (this.activeTarget != null && this.activeTarget != target) {
                this.activeTarget = target;
            } else if (this.activeTarget == null) {
                this.activeTarget = target;
            }

            // cooldown starts at 0, so the first shot goes off on the first tick with a valid
            // target. If PlantBoostHelper.cooldown returns 28, the next 28 ticks count it down and
            // the 29th tick fires again.
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            this.shoot(target);
            this.cooldown = PlantBoostHelper.cooldown(this.shroom, ATTACK_COOLDOWN_TICKS);
        }

        /**
         * Faces the target again, starts the five-tick firing countdown and plays the sound. It
         * then creates the projectile with the target and 10 direct damage and adds it to the
         * level with m_7967_.
         */
        private void shoot(LivingEntity target) {
            this.shroom.faceTargetImmediately(target);
            this.shroom.startFiringAnimation();
            this.shroom.playGoopFireSound();

            GoopProjectileEntity projectile = GoopProjectileEntity.create(
                    this.shroom.m_9236_(),
                    this.shroom,
                    target,
                    DIRECT_DAMAGE
            );

            this.shroom.m_9236_().m_7967_(projectile);
        }
    }
}
