/*
 * Defines a plant mob that stays in place, charges for a few ticks and then freezes the living
 * things around it, damaging and slowing them and sometimes flinging them, before a recharge.
 * Targeting goals pick a foe. IceFreezeGoal starts a charge by storing that foe in
 * pendingFreezeTarget and setting the synced ATTACK_TICKS counter. The per-tick method counts the
 * charge down, calls freezeArea on its last step and then sets RECHARGE_TICKS. Feeding the plant
 * sets its owner, kept as a UUID plus the synced TAMED flag, and isOwnedBy and isAlliedPlant use
 * that owner to decide who is spared.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.IceShroom;
import calvifen.lightningreed.LightningReed;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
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
import net.minecraft.world.entity.boss.EnderDragonPart;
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

public class IceShroomEntity extends PathfinderMob {
    /**
     * Counts down the charge; a nonzero value means a freeze is in progress, and the step that
     * reads it as 1 fires the blast. It is synced data, so both sides can read it through
     * getAttackTicks.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.m_135353_(
        IceShroomEntity.class,
        EntityDataSerializers.f_135028_
    );
    /**
     * Ticks left before another charge may begin; IceFreezeGoal will not start while this is above
     * 0.
     */
    private static final EntityDataAccessor<Integer> RECHARGE_TICKS = SynchedEntityData.m_135353_(
        IceShroomEntity.class,
        EntityDataSerializers.f_135028_
    );
    /**
     * Mirrors whether an owner has been set; setOwner turns it on, and only loading a tag with
     * Tamed false turns it off again.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(
        IceShroomEntity.class,
        EntityDataSerializers.f_135035_
    );

    /**
     * Key of the damage type used for freeze damage, looked up in the level's registry each time a
     * blast resolves.
     */
    private static final ResourceKey<DamageType> ICE_SHROOM_FREEZE = ResourceKey.m_135785_(
        Registries.f_268580_,
        new ResourceLocation("pvz_endless_war", "ice_shroom_freeze")
    );
    /**
     * Length of a charge: the goal sets ATTACK_TICKS to 3, so the freeze lands on the third
     * counting step after the goal starts (3 to 2, 2 to 1, then 1 to 0 and fire).
     */
    public static final int ATTACK_CHARGE_TICKS = 3;
    /**
     * Base recharge, passed through PlantBoostHelper.cooldown before it is stored.
     */
    private static final int RECHARGE_DURATION_TICKS = 120;
    /**
     * Radius of the freeze; the code compares squared distances against 8 times 8, which is 64.
     */
    private static final double FREEZE_RANGE = 8.0D;
    private static final float FREEZE_DAMAGE = 15.0F;
    /**
     * Fraction of the m_21233_ value at or below which a target that is still alive after the
     * freeze damage gets launched.
     */
    private static final double LOW_HEALTH_LAUNCH_THRESHOLD = 0.5D;
    /**
     * Horizontal speed given to a launched target; BLAST_LAUNCH_STRENGTH below is used directly as
     * its vertical speed.
     */
    private static final double BLAST_PUSH_STRENGTH = 1.4D;
    private static final double BLAST_LAUNCH_STRENGTH = 1.25D;

    /**
     * Stays empty until setOwner runs or a tag with Owner is loaded; while it is empty,
     * isAlliedPlant treats the plant as having no allies but itself.
     */
    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Set when a charge starts, then used once and nulled when the freeze fires; apart from the
     * hostile types, this is the only entity the blast may hit.
     */
    private LivingEntity pendingFreezeTarget;
    /**
     * Local, unsynced progress of the current charge from 0 to ATTACK_CHARGE_TICKS, read by
     * getAttackChargeAge.
     */
    private int chargeVisualTicks;
    /**
     * ATTACK_TICKS value seen on the previous step, used to detect that a charge has restarted.
     */
    private int lastAttackTicks;

    public IceShroomEntity(EntityType<? extends IceShroomEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    // The navigation never ticks, so the plant stays rooted in place.
    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
            }
        };
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 38.0D)
            .m_22268_(Attributes.f_22279_, 0.0D)
            .m_22268_(Attributes.f_22277_, 28.0D);
    }

    @Override
    protected void m_8097_() {
        // The three synced values must be registered here with their defaults before any getter
        // reads them.
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(RECHARGE_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence; the freeze goal claims the LOOK flag, so the two looking
        // goals at 5 and 6 give way while it runs.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new IceFreezeGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Target choice order: the entity the owner's m_21188_ reports, then the owner's m_21214_
        // entity, then the nearest Monster, then the other listed types at equal priority.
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

        // Recharge drains by one per step until it reaches 0, whether or not a charge is running.
        int rechargeTicks = this.getRechargeTicks();
        if (rechargeTicks > 0) {
            this.f_19804_.m_135381_(RECHARGE_TICKS, rechargeTicks - 1);
        }

        // The value is read before its decrement, so the visual tracker sees 3, 2, 1, 0 over one
        // charge.
        int attackTicks = this.getAttackTicks();
        this.updateChargeVisualTicks(attackTicks);
        if (attackTicks > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
            if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel serverLevel) {
                this.spawnChargeParticles(serverLevel);
            }
            // Fires when the value read this step was 1 and has just been set to 0; the recharge
            // starts only after the blast, not when the charge begins.
            if (!this.m_9236_().m_5776_() && attackTicks <= 1) {
                this.freezeArea(this.pendingFreezeTarget);
                this.pendingFreezeTarget = null;
                this.f_19804_.m_135381_(RECHARGE_TICKS, PlantBoostHelper.cooldown(this, RECHARGE_DURATION_TICKS));
            }
        }

        // Slowly withers when not planted on suitable soil.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    this.m_20185_(),
                    this.m_20227_(0.55D),
                    this.m_20189_(),
                    5,
                    0.18D,
                    0.25D,
                    0.18D,
                    0.01D
                );
            }
        }

        // Keeps its own f_19597_ effect strong: a new instance with 10 as its third argument is
        // added whenever none exists or the existing one's m_19564_ value is below 10, so a weaker
        // instance is replaced and a stronger one is left alone.
        if (!this.m_9236_().m_5776_()) {
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Discards horizontal motion every step but keeps the vertical part, so the plant can
        // still fall but cannot be moved sideways.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
    }

    /**
     * Advances chargeVisualTicks by one per step up to 3, and restarts it at 0 when a charge
     * begins, either from idle (previous value 0) or because the counter rose above the previous
     * value; with no charge running it stays 0. Over the values 3, 2, 1, 0 it yields 0, 1, 2, 0.
     */
    private void updateChargeVisualTicks(int attackTicks) {
        if (attackTicks > 0) {
            if (this.lastAttackTicks <= 0 || attackTicks > this.lastAttackTicks) {
                this.chargeVisualTicks = 0;
            } else {
                this.chargeVisualTicks = Math.min(ATTACK_CHARGE_TICKS, this.chargeVisualTicks + 1);
            }
        } else {
            this.chargeVisualTicks = 0;
        }
        this.lastAttackTicks = attackTicks;
    }

    /**
     * True when the box of any IceShroomEntity meets the one-block box at pos.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        return !level.m_45976_(IceShroomEntity.class, new AABB(pos)).isEmpty();
    }

    /**
     * Picks which block to test: its own block if that block is Blocks.f_50276_ or Blocks.f_50196_
     * or is in tag f_13045_, otherwise the block below. The chosen block passes if it is in tag
     * f_144274_ or tag f_13045_, or is one of the six blocks listed.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        BlockState state = !atState.m_60713_(Blocks.f_50276_)
            && !atState.m_204336_(BlockTags.f_13045_)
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

    /**
     * An item in tag f_271138_ turns the plant back into a dropped seed packet, plays a sound and
     * removes it, whether or not it is tamed. An item in tag f_13149_, or Items.f_42499_, tames an
     * untamed plant to the clicking player. Anything else, including feeding a plant that is
     * already tamed, goes to the base class.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(IceShroom.ICE_SHROOM_SEED_PACKET.get());
                this.m_9236_()
                    .m_6263_(
                        null,
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        SoundEvents.f_11988_,
                        SoundSource.NEUTRAL,
                        0.8F,
                        1.1F
                    );
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if ((stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_)) && !this.isTamed()) {
            if (!this.m_9236_().m_5776_()) {
                this.setOwner(player);
                // The item is used up only when the player's f_35937_ ability flag is false.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123750_,
                        this.m_20185_(),
                        this.m_20227_(0.75D),
                        this.m_20189_(),
                        8,
                        0.28D,
                        0.35D,
                        0.28D,
                        0.02D
                    );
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
     * Only players can be owners; an untamed plant owns nobody, and a player with a different UUID
     * is not the owner.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player
            && this.ownerUuid.isPresent()
            && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Replaces any previous owner; only TAMED is synced data, while the UUID stays in a plain
     * field.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    /**
     * Counts itself as allied, and an unowned plant has no other allies. For each listed plant
     * type, the other entity is allied only if its owner UUID equals this one's, so an unowned
     * plant of that type never matches; every other entity is not allied.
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

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    public int getRechargeTicks() {
        return this.f_19804_.m_135370_(RECHARGE_TICKS);
    }

    /**
     * Fractional charge progress within a step: chargeVisualTicks plus partialTick clamped to
     * 0..1, capped at 3, and 0 when no charge runs. For example, 2 steps done with a partial of
     * 0.5 gives 2.5, and 2 steps done with a partial of 1.5 gives 3.
     */
    public float getAttackChargeAge(float partialTick) {
        if (this.getAttackTicks() <= 0) {
            return 0.0F;
        }
        return Math.min(ATTACK_CHARGE_TICKS, this.chargeVisualTicks + Math.max(0.0F, Math.min(1.0F, partialTick)));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Tamed, RechargeTicks and AttackTicks are always written; Owner is written only when an
        // owner is set.
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.isTamed());
        tag.m_128405_("RechargeTicks", this.getRechargeTicks());
        tag.m_128405_("AttackTicks", this.getAttackTicks());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Restores the same keys but not the stored target, so a charge resumed from a tag fires
        // with no direct target and hits only hostile types. A tag without Owner leaves the plant
        // unowned even if Tamed was true.
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(RECHARGE_TICKS, tag.m_128451_("RechargeTicks"));
        this.f_19804_.m_135381_(ATTACK_TICKS, tag.m_128451_("AttackTicks"));
        this.pendingFreezeTarget = null;
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * These four overrides return false unconditionally, switching off for this entity whatever
     * base behaviour each one guards.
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
     * These four overrides have empty bodies, so base-class calls through them with another
     * entity, coordinates or a strength have no effect here.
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
     * Gathers targets in two stages: the bounding box grown by 8 on every side gives candidates,
     * the squared-distance cut at 64 trims them to a sphere, and isValidFreezeTarget removes
     * allies and bystanders. Each target takes FREEZE_DAMAGE through PlantBoostHelper.hurt, may be
     * launched, and then receives two effects, a raised m_146917_ value and a cold-delay tag;
     * dragon parts, sound and particles follow.
     */
    private void freezeArea(LivingEntity directTarget) {
        AABB area = this.m_20191_().m_82400_(FREEZE_RANGE);
        List<LivingEntity> targets = this.m_9236_().m_6443_(
            LivingEntity.class,
            area,
            entity -> entity.m_6084_()
                && entity.m_20280_(this) <= FREEZE_RANGE * FREEZE_RANGE
                && this.isValidFreezeTarget(entity, directTarget)
        );

        DamageSource source = this.iceShroomFreezeSource();
        for (LivingEntity target : targets) {
            PlantBoostHelper.hurt(this, target, source, FREEZE_DAMAGE);
            // The launch is decided after the damage, so the check sees the reduced value; for
            // example, a target with m_21233_ of 20 that is left at 5 gets launched, since 5 is at
            // most 10.
            if (this.shouldLaunchFrozenTarget(target)) {
                this.launchTarget(target);
            }
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));
            // Gives the larger of the current m_146888_ value and m_146891_ plus 160, so an
            // existing higher value is never lowered.
            target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 160));
            // Stored as 80 in the target's persistent data; nothing in this class reads it back.
            target.getPersistentData().m_128405_("PvZIceShroomColdDelay", 80);
        }

        // Passing the list of targets already hit stops a dragon that was hit directly from being
        // hit again through its parts.
        this.damageDragonParts(area, targets, source);
        this.m_9236_()
            .m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                LightningReed.ICE_SHROOM_EXPLOSION.get(),
                SoundSource.HOSTILE,
                1.0F,
                1.0F
            );
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnFreezeBurst(serverLevel);
        }
    }

    /**
     * The plant is both the direct and the causing entity of this source.
     */
    private DamageSource iceShroomFreezeSource() {
        Holder<DamageType> damageType = this.m_9236_()
            .m_9598_()
            .m_175515_(Registries.f_268580_)
            .m_246971_(ICE_SHROOM_FREEZE);
        return new DamageSource(damageType, this, this);
    }

    private boolean shouldLaunchFrozenTarget(LivingEntity target) {
        return target.m_6084_() && target.m_21223_() <= target.m_21233_() * LOW_HEALTH_LAUNCH_THRESHOLD;
    }

    /**
     * Sets horizontal speed 1.4 away from the plant and vertical speed 1.25. If the flattened
     * offset has a squared length under 0.0001, the plant's own m_20154_ vector, flattened, is
     * used instead. Example: an offset of (3, 2, -4) flattens to (3, 0, -4), normalizes to (0.6,
     * 0, -0.8) and gives a velocity of (0.84, 1.25, -1.12).
     */
    private void launchTarget(LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (direction.m_82556_() < 0.0001D) {
            direction = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }

        Vec3 horizontal = direction.m_82541_().m_82490_(BLAST_PUSH_STRENGTH);
        target.m_20334_(horizontal.f_82479_, BLAST_LAUNCH_STRENGTH, horizontal.f_82481_);
        target.f_19812_ = true;
    }

    // Damages each dragon at most once, skipping dragons already hit directly.
    private void damageDragonParts(AABB area, List<LivingEntity> alreadyDamaged, DamageSource source) {
        Set<EnderDragon> damagedDragons = new HashSet<>();
        for (LivingEntity entity : alreadyDamaged) {
            if (entity instanceof EnderDragon dragon) {
                damagedDragons.add(dragon);
            }
        }

        this.m_9236_()
            .m_6443_(EnderDragonPart.class, area, part -> part.f_31010_ != null && part.f_31010_.m_6084_())
            .forEach(part -> {
                // Set.add returns false for a dragon already in the set, which covers both dragons
                // hit directly and dragons with several parts in range.
                if (damagedDragons.add(part.f_31010_)) {
                    PlantBoostHelper.hurt(this, part, source, FREEZE_DAMAGE);
                }
            });
    }

    private void spawnChargeParticles(ServerLevel serverLevel) {
        // Read after this step's decrement, so progress runs 1/3, 2/3 and 1, giving a spread of
        // about 0.13, 0.19 and 0.24.
        double progress = 1.0D - this.getAttackTicks() / (double)ATTACK_CHARGE_TICKS;
        double spread = 0.08D + progress * 0.16D;
        double y = this.m_20227_(0.35D);
        serverLevel.m_8767_(
            ParticleTypes.f_175821_,
            this.m_20185_(),
            y,
            this.m_20189_(),
            4,
            spread,
            0.08D,
            spread,
            0.01D
        );
    }

    /**
     * Three stacked layers of one particle type shrink in count and spread as they rise 0.8 and
     * 1.4 above the base height, plus one layer of a second type at the base.
     */
    private void spawnFreezeBurst(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20227_(0.55D);
        double z = this.m_20189_();
        serverLevel.m_8767_(ParticleTypes.f_175821_, x, y, z, 320, 3.6D, 0.80D, 3.6D, 0.65D);
        serverLevel.m_8767_(ParticleTypes.f_175821_, x, y + 0.80D, z, 180, 2.1D, 0.70D, 2.1D, 0.42D);
        serverLevel.m_8767_(ParticleTypes.f_175821_, x, y + 1.40D, z, 90, 1.1D, 0.50D, 1.1D, 0.24D);
        serverLevel.m_8767_(ParticleTypes.f_123759_, x, y, z, 56, 1.6D, 0.45D, 1.6D, 0.12D);
    }

    /**
     * Order matters: the owner and allied plants are excluded first, even when one of them is the
     * direct target, then players with ability flag f_35937_. The direct target is accepted next
     * whatever its kind, other players are refused, and everything else must be one of the hostile
     * types.
     */
    private boolean isValidFreezeTarget(LivingEntity entity, LivingEntity directTarget) {
        if (entity == this) {
            return false;
        }
        if (this.isOwnedBy(entity) || this.isAlliedPlant(entity)) {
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
     * Phantom, Ghast, Slime, MagmaCube, Shulker and EnderDragon are tested alongside Monster; the
     * goal's threat search uses this same test.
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
     * Claims only the LOOK flag, so it can run beside goals that use other flags; it starts a
     * charge and holds until the counter reaches 0.
     */
    private static class IceFreezeGoal extends Goal {
        private final IceShroomEntity shroom;
        private LivingEntity freezeTarget;
        private boolean charging;

        private IceFreezeGoal(IceShroomEntity shroom) {
            this.shroom = shroom;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        /**
         * Has a side effect even when it returns false: if the current target is missing, dead or
         * more than 8 blocks away, the nearest threat in range becomes the new target. It returns
         * true only when both counters are 0 and a living target is within range.
         */
        @Override
        public boolean m_8036_() {
            LivingEntity target = this.shroom.m_5448_();
            if (target == null || !target.m_6084_() || this.shroom.m_20280_(target) > FREEZE_RANGE * FREEZE_RANGE) {
                LivingEntity closerTarget = this.findNearestThreat();
                if (closerTarget != null) {
                    this.shroom.m_6710_(closerTarget);
                    target = closerTarget;
                }
            }
            return this.shroom.getRechargeTicks() <= 0
                && this.shroom.getAttackTicks() <= 0
                && target != null
                && target.m_6084_()
                && this.shroom.m_20280_(target) <= FREEZE_RANGE * FREEZE_RANGE;
        }

        @Override
        public boolean m_8045_() {
            // Holds while this goal started the charge and the counter is still above 0; the
            // countdown itself happens in the entity's own step, not here.
            return this.charging && this.shroom.getAttackTicks() > 0;
        }

        @Override
        public void m_8056_() {
            // Captures the current target as the blast's direct target; setting the counter to 3
            // is what actually begins the charge.
            this.freezeTarget = this.shroom.m_5448_();
            this.charging = true;
            this.shroom.pendingFreezeTarget = this.freezeTarget;
            this.shroom.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_CHARGE_TICKS);
        }

        @Override
        public void m_8037_() {
            if (this.freezeTarget != null) {
                this.shroom.m_21563_().m_24960_(this.freezeTarget, 45.0F, 45.0F);
            }
            // Clears its own state once the counter reaches 0, so the next start check begins
            // fresh.
            if (this.shroom.getAttackTicks() <= 0) {
                this.charging = false;
                this.freezeTarget = null;
            }
        }

        @Override
        public void m_8041_() {
            this.charging = false;
            this.freezeTarget = null;
        }

        /**
         * Considers only hostile types within the 8-block sphere and picks the closest by squared
         * distance; returns null when none qualifies.
         */
        private LivingEntity findNearestThreat() {
            AABB search = this.shroom.m_20191_().m_82400_(FREEZE_RANGE);
            return this.shroom.m_9236_()
                .m_6443_(
                    LivingEntity.class,
                    search,
                    entity -> isHostileTarget(entity)
                        && entity.m_6084_()
                        && entity.m_20280_(this.shroom) <= FREEZE_RANGE * FREEZE_RANGE
                )
                .stream()
                .min(Comparator.comparingDouble(this.shroom::m_20280_))
                .orElse(null);
        }
    }

    /**
     * Adopts the owner's m_21214_ entity as its target when the plant is tamed, the owner is found
     * in this level by UUID, and that entity is alive and not an allied plant.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final IceShroomEntity shroom;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(IceShroomEntity shroom) {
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
            // A null lookup means no matching player was found, so the goal does not start.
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
            // The target is set before the base start logic runs.
            this.shroom.m_6710_(this.ownerTarget);
            super.m_8056_();
        }
    }

    /**
     * Uses the same gating as CopyOwnerTargetGoal but targets the entity the owner's m_21188_
     * reports and also refuses the owner itself; it runs at the higher priority of the two.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final IceShroomEntity shroom;
        private LivingEntity attacker;

        public DefendOwnerGoal(IceShroomEntity shroom) {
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

            this.attacker = owner.m_21188_();
            return this.attacker != null
                && this.attacker.m_6084_()
                && !this.shroom.isOwnedBy(this.attacker)
                && !this.shroom.isAlliedPlant(this.attacker);
        }

        @Override
        public void m_8056_() {
            this.shroom.m_6710_(this.attacker);
            super.m_8056_();
        }
    }
}
