/*
 * Models a rooted plant mob that punches nearby enemies in a seven-hit combo, can be tamed by a
 * player and can be dug back up into its seed packet. Target goals pick whom to fight: the owner's
 * attacker first, then the owner's own target, then hostile types. PunchAttackGoal searches a
 * 6-block range through isCombatTarget, runs the combo timing and deals the hits. The goal writes
 * the punch type and timers into synced entity data, m_8107_ counts them down, and the progress
 * getters turn them into 0-to-1 fractions for animation. The owner UUID lives in a plain field and
 * in saved data while the tamed flag is synced, so setOwner and m_7378_ set the two together.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.BonkChoy;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The navigation stub, the motion reset at the end of m_8107_, PushReaction.BLOCK and the empty
 * overrides near the end all serve to keep this plant in place, so its reach comes only from
 * ATTACK_RANGE.
 */
public class BonkChoyEntity extends PathfinderMob {
    /**
     * Remaining ticks of the current punch as the renderer sees it. PunchAttackGoal keeps its own
     * count in activePunchTicks, and m_8107_ clears PUNCH_TYPE when this reaches 0.
     */
    private static final EntityDataAccessor<Integer> PUNCH_TICKS = SynchedEntityData.m_135353_(BonkChoyEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Punch kind: 0 none, 1 right arm, 2 left arm. getPunchDuration treats every value other than
     * 2 as right.
     */
    private static final EntityDataAccessor<Integer> PUNCH_TYPE = SynchedEntityData.m_135353_(BonkChoyEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Per-arm animation timers kept apart from PUNCH_TICKS, so when the next punch starts during
     * the overlap, the arm that just punched still finishes its own swing.
     */
    private static final EntityDataAccessor<Integer> RIGHT_PUNCH_ANIM_TICKS = SynchedEntityData.m_135353_(BonkChoyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LEFT_PUNCH_ANIM_TICKS = SynchedEntityData.m_135353_(BonkChoyEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Only the tamed flag is synced; the owner UUID itself stays in ownerUuid and in saved data.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(BonkChoyEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Used twice: findNearestTarget grows the bounding box by 6 on every side, and isCombatTarget
     * then drops anything whose m_20280_ value exceeds 6 * 6 = 36, trimming the box corners.
     */
    private static final double ATTACK_RANGE = 6.0D;
    /**
     * With 8-tick punches and a 4-tick overlap, getHitTick gives 8 - 4 = 4, so each punch hits
     * after four decrements and the next punch of the combo starts in that same update.
     */
    private static final int RIGHT_PUNCH_TICKS = 8;
    private static final int LEFT_PUNCH_TICKS = 8;
    /**
     * Punches alternate starting from the right arm. Indices 0, 2, 4 and 6 are right (4 × 6 = 24)
     * and 1, 3 and 5 are left (3 × 7 = 21), so a combo with no crits hands 45 damage in total to
     * PlantBoostHelper.hurt.
     */
    private static final int COMBO_PUNCHES = 7;
    private static final int PUNCH_OVERLAP_TICKS = 4;
    /**
     * Passed through PlantBoostHelper.cooldown at the end of a full combo, but assigned as-is by
     * resetCombo.
     */
    private static final int COMBO_COOLDOWN_TICKS = 0;
    /**
     * Goal updates spent only turning toward the target before the first punch of each combo.
     */
    private static final int AIM_LOCK_TICKS = 2;

    private static final float RIGHT_DAMAGE = 6.0F;
    private static final float LEFT_DAMAGE = 7.0F;
    /**
     * A crit doubles the base damage: 12 for the right arm and 14 for the left.
     */
    private static final float RIGHT_CRIT_DAMAGE = RIGHT_DAMAGE * 2.0F;
    private static final float LEFT_CRIT_DAMAGE = LEFT_DAMAGE * 2.0F;
    /**
     * Expected damage per hit is 7 × 0.65 + 14 × 0.35 = 9.45 for the left arm and 6 × 0.75 + 12 ×
     * 0.25 = 7.5 for the right.
     */
    private static final float LEFT_CRIT_CHANCE = 0.35F;
    private static final float RIGHT_CRIT_CHANCE = 0.25F;
    /**
     * Rolled separately from the crit and only on left punches. A launch replaces the target's
     * motion with a flattened push of 1.4 and a second component of 1.25.
     */
    private static final float LEFT_LAUNCH_CHANCE = 0.30F;
    private static final double LAUNCH_STRENGTH = 1.25D;
    private static final double LAUNCH_PUSH_STRENGTH = 1.4D;

    /**
     * Empty until setOwner or a loaded Owner tag fills it. isOwnedBy, isAlliedPlant and both owner
     * goals read it.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public BonkChoyEntity(EntityType<? extends BonkChoyEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Navigation never ticks, so the plant stays rooted in place
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
            }
        };
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 48.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    /**
     * Gives the five synced keys their starting values (every timer 0, punch type 0, untamed),
     * which m_7378_ later overwrites from saved data.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(PUNCH_TICKS, 0);
        this.f_19804_.m_135372_(PUNCH_TYPE, 0);
        this.f_19804_.m_135372_(RIGHT_PUNCH_ANIM_TICKS, 0);
        this.f_19804_.m_135372_(LEFT_PUNCH_ANIM_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    /**
     * The first selector holds the punching goal and the idle look goals. The second holds the
     * target pickers: owner defense, then copying the owner's target, then generic monsters, then
     * the extra types that isHostileTarget also lists.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new PunchAttackGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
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

        // When PUNCH_TICKS steps from 1 to 0 the punch type is cleared as well, so getPunchType
        // reads 0 once no punch is showing.
        int punchTicks = this.getPunchTicks();
        if (punchTicks > 0) {
            this.f_19804_.m_135381_(PUNCH_TICKS, punchTicks - 1);
            if (punchTicks == 1) {
                this.f_19804_.m_135381_(PUNCH_TYPE, 0);
            }
        }

        // The arm timers run independently of PUNCH_TICKS, and startPunch restarts only the arm
        // that punches.
        int rightPunchTicks = this.f_19804_.m_135370_(RIGHT_PUNCH_ANIM_TICKS);
        if (rightPunchTicks > 0) {
            this.f_19804_.m_135381_(RIGHT_PUNCH_ANIM_TICKS, rightPunchTicks - 1);
        }

        int leftPunchTicks = this.f_19804_.m_135370_(LEFT_PUNCH_ANIM_TICKS);
        if (leftPunchTicks > 0) {
            this.f_19804_.m_135381_(LEFT_PUNCH_ANIM_TICKS, leftPunchTicks - 1);
        }

        // Off valid soil the plant slowly withers
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            // Runs only when m_5776_() is false and f_19797_ is a multiple of 40. Each time it
            // deals 1.0 through m_6469_ and spawns a burst of five particles.
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 5, 0.18D, 0.25D, 0.18D, 0.01D);
            }
        }

        // Re-applies the effect with amplifier 10 and duration 80 whenever it is absent or
        // m_19564_() reports less than 10, so it is topped up before it can lapse.
        if (!this.m_9236_().m_5776_()) {
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Keeps only the middle component of the current motion and zeroes the other two on every
        // run.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
    }

    /**
     * True when any BonkChoyEntity overlaps the one-block box at pos; other plant types do not
     * count.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        return !level.m_45976_(BonkChoyEntity.class, new AABB(pos)).isEmpty();
    }

    /**
     * If the plant's own block is one of the three kinds checked first, that block is tested;
     * otherwise the block below is tested. All three kinds also appear in the accepted list, so
     * choosing atState always yields true, and only the below-block path can fail.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        BlockState state = atState.m_60713_(Blocks.f_50276_)
                || atState.m_204336_(BlockTags.f_13045_)
                || atState.m_60713_(Blocks.f_50196_)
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
     * There are three outcomes: a stack in the first tag digs the plant up, a non-taming stack
     * falls through to the superclass, and a taming stack tames an untamed plant. The removal tag
     * is checked first, so a stack that matches both tests digs the plant up instead of taming it.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                // The drop, the sound and the removal run only when m_5776_() is false; the other
                // side just returns the result from m_19078_.
                this.m_19998_(BonkChoy.BONK_CHOY_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }
        // An already tamed plant keeps its owner and the item is not used, yet the call still
        // returns the handled result.
        if (!this.m_9236_().m_5776_() && !this.isTamed()) {
            this.setOwner(player);
            // One item is used up unless the player's f_35937_ ability flag is set.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.spawnTameParticles();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144071_, SoundSource.NEUTRAL, 0.8F, 1.25F);
        }
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    private static boolean isTamingItem(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    /**
     * Unlike the interaction path, this replaces any existing owner without checking isTamed.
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
     * Only a player can match, and the result is false whenever no owner is stored.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player && this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Returns true for the plant itself even when it is unowned. Otherwise it is true only for one
     * of the listed plant types whose stored owner equals this plant's owner. An unowned plant
     * allies with nothing else, and a listed plant with no owner never matches, because
     * equals(null) is false.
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

    public int getPunchTicks() {
        return this.f_19804_.m_135370_(PUNCH_TICKS);
    }

    public int getPunchType() {
        return this.f_19804_.m_135370_(PUNCH_TYPE);
    }

    /**
     * Returns the fraction of the current punch that has elapsed, clamped to 0..1, and 0 when no
     * punch is counted. With duration 8, ticks 4 and partialTick 0.5 the result is (8 - 4 + 0.5) /
     * 8 = 0.5625.
     */
    public float getPunchProgress(float partialTick) {
        int ticks = this.getPunchTicks();
        if (ticks <= 0) {
            return 0.0F;
        }
        int duration = getPunchDuration(this.getPunchType());
        return Math.max(0.0F, Math.min(1.0F, (duration - ticks + partialTick) / duration));
    }

    public float getRightPunchProgress(float partialTick) {
        int ticks = this.f_19804_.m_135370_(RIGHT_PUNCH_ANIM_TICKS);
        return getArmPunchProgress(ticks, RIGHT_PUNCH_TICKS, partialTick);
    }

    public float getLeftPunchProgress(float partialTick) {
        int ticks = this.f_19804_.m_135370_(LEFT_PUNCH_ANIM_TICKS);
        return getArmPunchProgress(ticks, LEFT_PUNCH_TICKS, partialTick);
    }

    /**
     * Uses the same formula as getPunchProgress but is driven by one arm's own timer, so during an
     * overlap both arms can report progress at once.
     */
    private static float getArmPunchProgress(int ticks, int duration, float partialTick) {
        if (ticks <= 0) {
            return 0.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, (duration - ticks + partialTick) / duration));
    }

    /**
     * Type 2 maps to the left duration and any other value, including 0, maps to the right; both
     * are 8 here.
     */
    private static int getPunchDuration(int punchType) {
        return punchType == 2 ? LEFT_PUNCH_TICKS : RIGHT_PUNCH_TICKS;
    }

    /**
     * Gives 8 - 4 = 4 for either arm.
     */
    private static int getHitTick(int punchType) {
        return getPunchDuration(punchType) - PUNCH_OVERLAP_TICKS;
    }

    /**
     * A target passes only if it exists, m_6084_() is true, it is neither the owner nor an allied
     * plant, it is not a player with the f_35937_ ability flag, and it lies within range. Beyond
     * those checks, a non-hostile entity still qualifies when it is the entity that m_5448_
     * returns.
     */
    private boolean isCombatTarget(LivingEntity target) {
        if (target == null || !target.m_6084_() || this.isOwnedBy(target) || this.isAlliedPlant(target)) {
            return false;
        }
        if (target instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }
        if (this.m_20280_(target) > ATTACK_RANGE * ATTACK_RANGE) {
            return false;
        }
        return target == this.m_5448_() || isHostileTarget(target);
    }

    /**
     * Lists the same types that m_8099_ registers as targets at priorities 3 and 4.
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
     * Saves the tamed flag, all four punch timers and the owner UUID when one is present.
     * PunchAttackGoal's combo counters are not part of this data.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("Tamed", this.isTamed());
        compound.m_128405_("PunchTicks", this.getPunchTicks());
        compound.m_128405_("PunchType", this.getPunchType());
        compound.m_128405_("RightPunchAnimTicks", this.f_19804_.m_135370_(RIGHT_PUNCH_ANIM_TICKS));
        compound.m_128405_("LeftPunchAnimTicks", this.f_19804_.m_135370_(LEFT_PUNCH_ANIM_TICKS));
        this.ownerUuid.ifPresent(uuid -> compound.m_128362_("Owner", uuid));
    }

    /**
     * Tamed and Owner are read independently. A tag with Tamed set but no Owner gives a tamed
     * plant whose owner goals stop at the missing UUID.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.f_19804_.m_135381_(TAMED, compound.m_128471_("Tamed"));
        this.f_19804_.m_135381_(PUNCH_TICKS, compound.m_128451_("PunchTicks"));
        this.f_19804_.m_135381_(PUNCH_TYPE, compound.m_128451_("PunchType"));
        this.f_19804_.m_135381_(RIGHT_PUNCH_ANIM_TICKS, compound.m_128451_("RightPunchAnimTicks"));
        this.f_19804_.m_135381_(LEFT_PUNCH_ANIM_TICKS, compound.m_128451_("LeftPunchAnimTicks"));
        this.ownerUuid = compound.m_128403_("Owner") ? Optional.of(compound.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * These return constants: m_6785_ ignores the distance it receives, and it and the next two
     * return false whatever the state.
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

    /**
     * The four overrides from here on have empty bodies, so whatever the superclass would do with
     * these entity and coordinate arguments is skipped.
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
     * Runs the combo as a small state machine: an aim phase of AIM_LOCK_TICKS updates, seven
     * overlapping punches, then a cooldown, restarting from the aim phase while a target remains.
     * It claims only the LOOK flag.
     */
    private static class PunchAttackGoal extends Goal {
        private final BonkChoyEntity choy;
        private int cooldown;
        /**
         * Index 0..6 within the combo; its parity picks the arm.
         */
        private int punchIndex;
        /**
         * The goal's own punch countdown, used for hit and overlap timing. The synced PUNCH_TICKS
         * is counted down separately by m_8107_ and feeds only the animation.
         */
        private int activePunchTicks;
        private int activePunchType;
        private int aimTicks;
        /**
         * Ensures each punch deals at most one hit.
         */
        private boolean hitDone;

        private PunchAttackGoal(BonkChoyEntity choy) {
            this.choy = choy;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return this.findNearestTarget() != null;
        }

        /**
         * Keeps the goal alive through an in-flight punch or a cooldown even after the last target
         * is gone, so that m_8037_ can cancel the combo through resetCombo.
         */
        @Override
        public boolean m_8045_() {
            return this.activePunchTicks > 0 || this.cooldown > 0 || this.findNearestTarget() != null;
        }

        @Override
        public void m_8037_() {
            // The nearest valid target is chosen again on every update, so a combo can switch
            // targets partway through.
            LivingEntity target = this.findNearestTarget();
            if (target != null) {
                this.choy.m_6710_(target);
                this.choy.m_21573_().m_26573_();
                this.faceTarget(target);
            }

            // While a punch is in flight, losing every target cancels the whole combo at once.
            if (this.activePunchTicks > 0) {
                if (target == null) {
                    this.resetCombo();
                    return;
                }

                if (target != null) {
                    this.faceTarget(target);
                }

                this.activePunchTicks--;
                // The threshold is duration - hitTick = 8 - 4 = 4, so a punch started at 8 hits
                // once the countdown reaches 4. The target is searched for again here, and the hit
                // is skipped if none remains.
                if (!this.hitDone && this.activePunchTicks <= getPunchDuration(this.activePunchType) - getHitTick(this.activePunchType)) {
                    this.hitDone = true;
                    LivingEntity hitTarget = this.findNearestTarget();
                    if (hitTarget != null) {
                        this.hit(hitTarget, this.activePunchType);
                    }
                }

                // The next punch of the combo starts before the current one finishes
                if (this.activePunchTicks <= PUNCH_OVERLAP_TICKS && this.punchIndex < COMBO_PUNCHES - 1) {
                    // Punches 0 to 5 each last four decrements before handing over. Punch 6 fails
                    // the index test and runs all 8 down to 0, so a full combo takes 6 × 4 + 8 =
                    // 32 updates after the aim phase.
                    this.punchIndex++;
                    this.startPunch(this.currentPunchType());
                    return;
                }
                // Reached only by the last punch: the index becomes 7, so the combo wraps to 0 and
                // the aim phase is re-armed for the next combo.
                if (this.activePunchTicks <= 0) {
                    this.punchIndex++;
                    if (this.punchIndex >= COMBO_PUNCHES) {
                        this.punchIndex = 0;
                        this.aimTicks = 0;
                        this.cooldown = PlantBoostHelper.cooldown(this.choy, COMBO_COOLDOWN_TICKS);
                    }
                }
                return;
            }

            // Nothing else happens during the cooldown, even with a target in range.
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            if (target == null) {
                this.resetCombo();
                return;
            }

            // The aim pause applies only before punch 0; after any reset the combo starts again at
            // that pause.
            if (this.punchIndex == 0 && this.aimTicks < AIM_LOCK_TICKS) {
                this.aimTicks++;
                this.faceTarget(target);
                return;
            }

            this.startPunch(this.currentPunchType());
        }

        /**
         * Restarts only the punching arm's animation timer; the other arm's timer keeps running,
         * so its swing can finish during the overlap. Clearing hitDone lets the new punch land its
         * own hit.
         */
        private void startPunch(int punchType) {
            this.choy.f_19804_.m_135381_(PUNCH_TYPE, punchType);
            this.choy.f_19804_.m_135381_(PUNCH_TICKS, getPunchDuration(punchType));
            if (punchType == 2) {
                this.choy.f_19804_.m_135381_(LEFT_PUNCH_ANIM_TICKS, LEFT_PUNCH_TICKS);
            } else {
                this.choy.f_19804_.m_135381_(RIGHT_PUNCH_ANIM_TICKS, RIGHT_PUNCH_TICKS);
            }
            this.activePunchType = punchType;
            this.activePunchTicks = getPunchDuration(punchType);
            this.hitDone = false;
        }

        /**
         * Clears the combo state, the mob's target via m_6710_(null) and all synced punch data, so
         * the animation stops at once. Called when the combo loses its target and from m_8041_.
         */
        private void resetCombo() {
            this.punchIndex = 0;
            this.activePunchTicks = 0;
            this.activePunchType = 0;
            this.aimTicks = 0;
            this.cooldown = COMBO_COOLDOWN_TICKS;
            this.hitDone = false;
            this.choy.m_6710_(null);
            this.choy.f_19804_.m_135381_(PUNCH_TYPE, 0);
            this.choy.f_19804_.m_135381_(PUNCH_TICKS, 0);
            this.choy.f_19804_.m_135381_(RIGHT_PUNCH_ANIM_TICKS, 0);
            this.choy.f_19804_.m_135381_(LEFT_PUNCH_ANIM_TICKS, 0);
        }

        @Override
        public void m_8041_() {
            this.resetCombo();
        }

        // Punches alternate: 1 = right, 2 = left
        private int currentPunchType() {
            return this.punchIndex % 2 == 0 ? 1 : 2;
        }

        /**
         * The crit and the launch use separate random draws against their chances; a crit can
         * happen on either arm, a launch only on the left. Left punches also play at a lower
         * pitch, 0.85 against 1.05.
         */
        private void hit(LivingEntity target, int punchType) {
            boolean left = punchType == 2;
            float damage;
            if (left) {
                damage = this.choy.m_217043_().m_188501_() < LEFT_CRIT_CHANCE ? LEFT_CRIT_DAMAGE : LEFT_DAMAGE;
            } else {
                damage = this.choy.m_217043_().m_188501_() < RIGHT_CRIT_CHANCE ? RIGHT_CRIT_DAMAGE : RIGHT_DAMAGE;
            }
            // The damage goes through PlantBoostHelper.hurt, with a source built from this plant.
            DamageSource source = this.choy.m_269291_().m_269333_(this.choy);
            PlantBoostHelper.hurt(this.choy, target, source, damage);
            this.choy.m_9236_().m_6263_(null, this.choy.m_20185_(), this.choy.m_20186_(), this.choy.m_20189_(), SoundEvents.f_12316_, SoundSource.HOSTILE, 0.9F, left ? 0.85F : 1.05F);
            if (left && this.choy.m_217043_().m_188501_() < LEFT_LAUNCH_CHANCE) {
                this.launch(target);
            }
            if (this.choy.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20227_(0.55D), target.m_20189_(), 8, 0.25D, 0.25D, 0.25D, 0.08D);
            }
        }

        /**
         * Pushes the target straight away from the plant. For a target 3 along the first axis and
         * 4 along the third, the offset is (3, 0, 4), normalised to (0.6, 0, 0.8) and scaled by
         * 1.4 to (0.84, 0, 1.12), so the new motion is (0.84, 1.25, 1.12).
         */
        private void launch(LivingEntity target) {
            Vec3 direction = target.m_20182_().m_82546_(this.choy.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // When m_82556_() of the flattened offset is below 0.0001, the plant's own m_20154_
            // vector, flattened the same way, is used instead.
            if (direction.m_82556_() < 0.0001D) {
                direction = this.choy.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
            }
            Vec3 horizontal = direction.m_82541_().m_82490_(LAUNCH_PUSH_STRENGTH);
            target.m_20334_(horizontal.f_82479_, LAUNCH_STRENGTH, horizontal.f_82481_);
            target.f_19812_ = true;
        }

        /**
         * Only the first and third components of the offset are used, so height differences do not
         * change the angle. A target straight along the first axis gives atan2(0, positive) = 0,
         * so the yaw becomes -90 for all three rotation fields.
         */
        private void faceTarget(LivingEntity target) {
            Vec3 delta = target.m_20182_().m_82546_(this.choy.m_20182_());
            float yaw = (float) (Math.atan2(delta.f_82481_, delta.f_82479_) * 57.2957763671875D) - 90.0F;
            this.choy.m_146922_(yaw);
            this.choy.f_20883_ = yaw;
            this.choy.f_20885_ = yaw;
        }

        /**
         * Candidates come from the box grown by ATTACK_RANGE and are filtered by isCombatTarget,
         * and the one with the smallest m_20280_ value wins. Returns null when none qualify.
         */
        private LivingEntity findNearestTarget() {
            AABB search = this.choy.m_20191_().m_82400_(ATTACK_RANGE);
            return this.choy.m_9236_()
                    .m_6443_(LivingEntity.class, search, this.choy::isCombatTarget)
                    .stream()
                    .min(Comparator.comparingDouble(this.choy::m_20280_))
                    .orElse(null);
        }
    }

    /**
     * Targets whatever m_21188_ reports for the owner, provided that entity passes m_6084_, is not
     * the owner and is not an allied plant.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final BonkChoyEntity choy;
        /**
         * Set by the start check and read by m_8056_, so the check must run first.
         */
        private LivingEntity attacker;

        public DefendOwnerGoal(BonkChoyEntity choy) {
            super(choy, false);
            this.choy = choy;
        }

        @Override
        public boolean m_8036_() {
            if (!this.choy.isTamed()) {
                return false;
            }
            UUID ownerUuid = this.choy.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            // The owner is looked up by UUID in the plant's current level; if no player is found
            // there, the result is null and the goal cannot start.
            Player owner = this.choy.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            this.attacker = owner.m_21188_();
            return this.attacker != null
                    && this.attacker.m_6084_()
                    && !this.choy.isOwnedBy(this.attacker)
                    && !this.choy.isAlliedPlant(this.attacker);
        }

        /**
         * Sets the stored attacker as the target before the superclass start logic runs.
         */
        @Override
        public void m_8056_() {
            this.choy.m_6710_(this.attacker);
            super.m_8056_();
        }
    }

    /**
     * Uses the same owner lookup as DefendOwnerGoal but takes the owner's m_21214_ entity, and is
     * registered one priority below owner defense in m_8099_.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final BonkChoyEntity choy;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(BonkChoyEntity choy) {
            super(choy, false);
            this.choy = choy;
        }

        @Override
        public boolean m_8036_() {
            if (!this.choy.isTamed()) {
                return false;
            }
            UUID ownerUuid = this.choy.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = this.choy.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            this.ownerTarget = owner.m_21214_();
            return this.ownerTarget != null
                    && this.ownerTarget.m_6084_()
                    && !this.choy.isOwnedBy(this.ownerTarget)
                    && !this.choy.isAlliedPlant(this.ownerTarget);
        }

        @Override
        public void m_8056_() {
            this.choy.m_6710_(this.ownerTarget);
            super.m_8056_();
        }
    }
}
