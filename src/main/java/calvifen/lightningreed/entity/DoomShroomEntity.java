/*
 * Defines a rooted plant mob that charges for ATTACK_CHARGE_TICKS and then blasts every valid
 * living entity within BLAST_RANGE, after which it waits out a recharge. DoomBlastGoal starts a
 * charge when a target is close enough, and using Items.f_42409_ on the shroom starts one by hand.
 * Both paths go through beginPreExplosionCharge, and m_8107_ counts ATTACK_TICKS down and calls
 * explode when the count runs out. The countdowns and the tamed flag live in synced entity data,
 * while the owner UUID is held in a plain field and saved with the tag. Ownership, set by a taming
 * item, decides who the blast spares and lets two target goals follow the owner's fights.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.DoomShroom;
import calvifen.lightningreed.LightningReed;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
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

import org.joml.Vector3f;

public class DoomShroomEntity extends PathfinderMob {
    /**
     * Ticks left in the current pre-blast charge, where zero means no charge is running. It is
     * kept in SynchedEntityData so both sides see the countdown, which getAttackChargeAge and
     * updateChargeVisualTicks rely on.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.m_135353_(DoomShroomEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Ticks left before another charge may begin. DoomBlastGoal and the manual trigger in m_6071_
     * both require it to be zero or below.
     */
    private static final EntityDataAccessor<Integer> RECHARGE_TICKS =
            SynchedEntityData.m_135353_(DoomShroomEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set true by setOwner and restored from the tag in m_7378_. The owner UUID itself is not part
     * of the synced data.
     */
    private static final EntityDataAccessor<Boolean> TAMED =
            SynchedEntityData.m_135353_(DoomShroomEntity.class, EntityDataSerializers.f_135035_);

    /**
     * A charge lasts this many calls of m_8107_. The count starts at 62 and the blast fires on the
     * call that reads 1, which is the 62nd call.
     */
    private static final int ATTACK_CHARGE_TICKS = 62;
    /**
     * Base recharge length. It is passed through PlantBoostHelper.cooldown before being stored in
     * RECHARGE_TICKS.
     */
    private static final int RECHARGE_DURATION_TICKS = 400;
    /**
     * Blast radius in blocks. Every range test compares against BLAST_RANGE * BLAST_RANGE, that is
     * 64.
     */
    private static final double BLAST_RANGE = 8.0D;
    private static final double BLAST_PUSH_STRENGTH = 2.0D;
    private static final double BLAST_LAUNCH_STRENGTH = 1.45D;
    /**
     * Damage given to each blast victim, and once to each dragon reached only through its parts.
     */
    private static final float BLAST_DAMAGE = 400.0F;
    private static final DustParticleOptions LIGHT_BLUE_PURPLE_DUST =
            new DustParticleOptions(new Vector3f(0.55F, 0.45F, 1.0F), 1.8F);

    /**
     * Empty until a player tames the shroom. isOwnedBy, isAlliedPlant and both owner goals read
     * it.
     */
    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Direct target of the current charge, or null for a manual charge. It is not saved, so a
     * charge resumed after loading has no direct target.
     */
    private LivingEntity pendingBlastTarget;
    private boolean manualBlastPending;
    /**
     * Calls counted since the current charge began, capped at ATTACK_CHARGE_TICKS. It feeds
     * getAttackChargeAge.
     */
    private int chargeVisualTicks;
    /**
     * ATTACK_TICKS as read on the previous call, used to notice that a new charge has started.
     */
    private int lastAttackTicks;

    public DoomShroomEntity(EntityType<? extends DoomShroomEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Navigation that never moves: the shroom stays rooted in place
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
            }
        };
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 28.0D);
    }

    @Override
    protected void m_8097_() {
        // Registers defaults for the three synced values. Getters and m_8107_ read them, so every
        // shroom starts idle (0 and 0) and untamed.
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(RECHARGE_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // The first list holds the float, blast and look goals, and the second list picks targets;
        // lower numbers come first. DoomBlastGoal at 2 ranks above the look goals at 5 and 6, so
        // it holds the LOOK flag while charging.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new DoomBlastGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // Owner defense comes first, then the owner's own target, then Monster, then the other
        // hostile types tied at 4. The same types appear in isHostileTarget.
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

    public Optional<UUID> getOwnerUuid() {
        return ownerUuid;
    }

    /**
     * Returns true when m_45976_ finds at least one DoomShroomEntity in the one-block AABB built
     * from pos.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        AABB box = new AABB(pos);
        return !level.m_45976_(DoomShroomEntity.class, box).isEmpty();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // The recharge counts down by one per call and stops at zero.
        int rechargeTicks = this.getRechargeTicks();
        if (rechargeTicks > 0) {
            this.f_19804_.m_135381_(RECHARGE_TICKS, rechargeTicks - 1);
        }

        // attackTicks is read before the decrement, so the visual counter and the blast check
        // below both see the pre-decrement value.
        int attackTicks = this.getAttackTicks();
        this.updateChargeVisualTicks(attackTicks);
        if (attackTicks > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
            if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel serverLevel) {
                this.spawnChargeParticles(serverLevel);
            }

            // This fires when the value read was 1, so the decrement above has just taken it to 0.
            // Because the blast runs here, manual charges and charges resumed from a tag go off
            // too. Clearing pendingBlastTarget keeps a finished target out of the next charge, and
            // the recharge is stored last.
            if (!this.m_9236_().m_5776_() && attackTicks <= 1) {
                this.explode(this.pendingBlastTarget);
                this.pendingBlastTarget = null;
                this.manualBlastPending = false;
                this.f_19804_.m_135381_(RECHARGE_TICKS, PlantBoostHelper.cooldown(this, RECHARGE_DURATION_TICKS));
            }
        }

        // Off valid soil the shroom slowly withers
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // Particles go out only through a ServerLevel, while the damage above applies
                // either way.
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 5, 0.18D, 0.25D, 0.18D, 0.01D);
            }
        }

        if (!this.m_9236_().m_5776_()) {
            // Keeps the f_19597_ effect topped up. A new instance with 80 and 10 is added only
            // when the effect is missing or its m_19564_() is under 10, so an equal or stronger
            // instance is not replaced on every call.
            MobEffectInstance slowness = this.m_21124_(MobEffects.f_19597_);
            if (slowness == null || slowness.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // The first and third velocity components are zeroed on every call while f_82480_ is kept.
        // Together with the rooted navigation, this stops sideways motion.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
    }

    /**
     * Counts up while a charge runs and resets when one starts or ends. A charge counts as new
     * when the previous reading was zero or the count went up. Example: lastAttackTicks 0 and
     * attackTicks 62 give 0, then 61 gives 1, then 60 gives 2, up to at most 62. A fresh 62
     * arriving while the old count read 30 resets to 0, because 62 > 30.
     */
    private void updateChargeVisualTicks(int attackTicks) {
        if (attackTicks > 0) {
            if (this.lastAttackTicks > 0 && attackTicks <= this.lastAttackTicks) {
                this.chargeVisualTicks = Math.min(ATTACK_CHARGE_TICKS, this.chargeVisualTicks + 1);
            } else {
                this.chargeVisualTicks = 0;
            }
        } else {
            this.chargeVisualTicks = 0;
        }
        this.lastAttackTicks = attackTicks;
    }

    /**
     * Picks one block state to test: the block at the shroom's own position when it is
     * Blocks.f_50276_, Blocks.f_50196_ or tagged BlockTags.f_13045_, otherwise the block below.
     * The chosen state passes on BlockTags.f_144274_, one of the listed blocks, or
     * BlockTags.f_13045_. The three at-position choices also appear in the final test, so standing
     * in one of them always counts as valid soil.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        // Use the block the shroom stands in when it is itself a soil-like block, otherwise the one below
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

    /**
     * Tests the held stack in a fixed order. Items.f_42409_ starts a manual charge, an
     * ItemTags.f_271138_ item turns the shroom back into its seed packet, a taming item claims it,
     * and anything else falls through to the superclass. Each handled branch does its work only
     * when m_5776_() is false, yet returns the m_19078_ result on both sides.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(Items.f_42409_)) {
            // Only an idle shroom starts a charge. While a charge or any recharge is left, the
            // click does nothing and the item takes no damage.
            if (!this.m_9236_().m_5776_() && this.getAttackTicks() <= 0 && this.getRechargeTicks() <= 0) {
                this.beginPreExplosionCharge(null, true);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0F, 1.0F);
                // The stack takes 1 damage unless the player's f_35937_ ability is set.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41622_(1, player, user -> user.m_21190_(hand));
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                // Only the DOOM_SHROOM_SEED_PACKET item goes to m_19998_, and no owner or recharge
                // data travels with it before m_146870_ runs.
                this.m_19998_(DoomShroom.DOOM_SHROOM_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }

        // Taming works once. An already tamed shroom ignores taming items from anyone, including a
        // different player, yet the click is still reported as handled.
        if (!this.m_9236_().m_5776_() && !this.isTamed()) {
            this.setOwner(player);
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

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * Only a Player can match, and an untamed shroom always yields false.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player && this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Counts the shroom itself as allied, and any of fifteen listed plant types when that plant's
     * owner UUID equals this one. Without an owner nothing else is allied, and an unowned plant
     * never matches because UUID.equals(null) is false. Unlisted types, players included, return
     * false, so the owner is covered separately by isOwnedBy.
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

    /**
     * The only entry point for a charge. It stores the direct target (null when manual), sets
     * ATTACK_TICKS to the full 62 and plays the pre-explode sound. Both callers first check that
     * ATTACK_TICKS and RECHARGE_TICKS are zero or below.
     */
    private void beginPreExplosionCharge(LivingEntity target, boolean manual) {
        this.pendingBlastTarget = target;
        this.manualBlastPending = manual;
        this.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_CHARGE_TICKS);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), LightningReed.DOOM_SHROOM_PRE_EXPLODE.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /**
     * Gives charge progress between whole calls: chargeVisualTicks plus partialTick clamped to
     * 0..1, capped at 62, or 0 when no charge runs. Example: chargeVisualTicks 10 and partialTick
     * 0.4 give 10.4, and chargeVisualTicks 62 with any partialTick gives 62.
     */
    public float getAttackChargeAge(float partialTick) {
        if (this.getAttackTicks() <= 0) {
            return 0.0F;
        }
        return Math.min(ATTACK_CHARGE_TICKS, this.chargeVisualTicks + Math.max(0.0F, Math.min(1.0F, partialTick)));
    }

    public int getRechargeTicks() {
        return this.f_19804_.m_135370_(RECHARGE_TICKS);
    }

    /**
     * Replaces any earlier owner. m_6071_ calls it only on an untamed shroom.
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

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes the tamed flag, both counters and manualBlastPending under the keys m_7378_
        // reads. The Owner key is added only when an owner exists, and pendingBlastTarget is not
        // written.
        tag.m_128379_("Tamed", this.isTamed());
        tag.m_128405_("RechargeTicks", this.getRechargeTicks());
        tag.m_128405_("AttackTicks", this.getAttackTicks());
        tag.m_128379_("ManualBlastPending", this.manualBlastPending);
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(RECHARGE_TICKS, tag.m_128451_("RechargeTicks"));
        this.f_19804_.m_135381_(ATTACK_TICKS, tag.m_128451_("AttackTicks"));
        this.manualBlastPending = tag.m_128471_("ManualBlastPending");
        // A target entity is not restored from the tag. A charge resumed from AttackTicks
        // therefore blasts with no direct target and hits only hostile types.
        this.pendingBlastTarget = null;
        // A missing Owner key leaves the shroom unowned even if Tamed was true.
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
        return PushReaction.BLOCK;
    }

    /**
     * This override and the next three have empty bodies, so calls to them leave the shroom
     * untouched.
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

    private void explode(LivingEntity directTarget) {
        // Keeps entities in the bounding box grown by 8 that are alive, lie within squared
        // distance 64 and pass isValidExplosionTarget. The sphere test drops box corners farther
        // than 8 blocks. Each kept entity takes BLAST_DAMAGE through PlantBoostHelper.hurt and is
        // then launched.
        AABB area = this.m_20191_().m_82400_(BLAST_RANGE);
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, area,
                entity -> entity.m_6084_() && entity.m_20280_(this) <= BLAST_RANGE * BLAST_RANGE && this.isValidExplosionTarget(entity, directTarget));
        for (LivingEntity target : targets) {
            PlantBoostHelper.hurt(this, target, this.m_269291_().m_269036_(this, this), BLAST_DAMAGE);
            this.launchTarget(target);
        }

        // Passes the list of hit entities so that a dragon hit directly above is not hit again
        // through a part.
        this.damageDragonParts(area, targets);

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), LightningReed.DOOM_SHROOM_EXPLOSION.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnMushroomCloud(serverLevel);
        }
    }

    // Damages each dragon caught only through its parts, at most once per dragon
    private void damageDragonParts(AABB area, List<LivingEntity> alreadyDamaged) {
        // Seeded with every dragon already in the blast list, so a dragon hit as a LivingEntity
        // gets no part hit. Parts are kept when their f_31010_ is non-null and m_6084_() holds for
        // it, and they are matched by the box alone with no distance check. HashSet.add returns
        // true only for the first part seen per f_31010_, and only that part is hurt.
        Set<EnderDragon> damagedDragons = new HashSet<>();
        for (LivingEntity entity : alreadyDamaged) {
            if (entity instanceof EnderDragon dragon) {
                damagedDragons.add(dragon);
            }
        }

        this.m_9236_().m_6443_(EnderDragonPart.class, area,
                        part -> part.f_31010_ != null && part.f_31010_.m_6084_())
                .forEach(part -> {
                    if (damagedDragons.add(part.f_31010_)) {
                        PlantBoostHelper.hurt(this, part, this.m_269291_().m_269036_(this, this), BLAST_DAMAGE);
                    }
                });
    }

    private void spawnChargeParticles(ServerLevel serverLevel) {
        // Runs after the decrement in m_8107_, so the first charge call sees 61 and a chargeAge of
        // 1. The column rises over the first 14 units of chargeAge and then holds at 2 blocks,
        // while spread and speed grow linearly with progress. Example: getAttackTicks() 55 gives
        // chargeAge 7, liftProgress 0.5, eased 0.5 and visualLift 1.0, with progress about 0.113,
        // spread about 0.100 and speed about 0.023.
        double chargeAge = ATTACK_CHARGE_TICKS - this.getAttackTicks();
        double liftProgress = Math.min(1.0D, chargeAge / 14.0D);
        // Smoothstep easing for the rising particle column
        liftProgress = liftProgress * liftProgress * (3.0D - 2.0D * liftProgress);
        double visualLift = 2.0D * liftProgress;
        double progress = 1.0D - (double) this.getAttackTicks() / (double) ATTACK_CHARGE_TICKS;
        double spread = 0.08D + progress * 0.18D;
        double speed = 0.02D + progress * 0.03D;
        // The base point sits 0.55 below m_20227_(0.02D), so with no lift the column starts below
        // that height.
        double y = this.m_20227_(0.02D) + visualLift - 0.55D;
        serverLevel.m_8767_(ParticleTypes.f_123749_, this.m_20185_(), y, this.m_20189_(), 3, spread, 0.04D, spread, speed);
        serverLevel.m_8767_(LIGHT_BLUE_PURPLE_DUST, this.m_20185_(), y, this.m_20189_(), 4, spread, 0.05D, spread, speed);
    }

    private void spawnMushroomCloud(ServerLevel serverLevel) {
        // Builds the cloud from layered bursts: one f_123812_ at 0.8 up, a base burst, two higher
        // caps, a stem of five rings, and three cap rings. Stem rings rise 0.7 apart and widen by
        // 0.28, so ring 4 sits 3.15 above y with spread 1.67. Cap rings start at 4.0 up, 0.55
        // apart, widening by 0.8.
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        serverLevel.m_8767_(ParticleTypes.f_123812_, x, y + 0.8D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123777_, x, y + 1.0D, z, 36, 1.0D, 0.4D, 1.0D, 0.03D);
        serverLevel.m_8767_(ParticleTypes.f_123778_, x, y + 3.2D, z, 42, 1.3D, 1.0D, 1.3D, 0.02D);
        serverLevel.m_8767_(ParticleTypes.f_123778_, x, y + 5.2D, z, 64, 3.2D, 0.75D, 3.2D, 0.015D);

        for (int i = 0; i < 5; i++) {
            double height = y + 0.35D + i * 0.7D;
            double radius = 0.55D + i * 0.28D;
            serverLevel.m_8767_(ParticleTypes.f_123749_, x, height, z, 18, radius, 0.2D, radius, 0.08D);
            serverLevel.m_8767_(LIGHT_BLUE_PURPLE_DUST, x, height, z, 22, radius, 0.25D, radius, 0.02D);
        }

        for (int i = 0; i < 3; i++) {
            double height = y + 4.0D + i * 0.55D;
            double radius = 2.0D + i * 0.8D;
            serverLevel.m_8767_(ParticleTypes.f_123777_, x, height, z, 28, radius, 0.28D, radius, 0.01D);
            serverLevel.m_8767_(LIGHT_BLUE_PURPLE_DUST, x, height, z, 16, radius * 0.75D, 0.2D, radius * 0.75D, 0.01D);
        }
    }

    private void launchTarget(LivingEntity target) {
        // Takes the offset between the two positions scaled by (1, 0, 1). When that offset is
        // nearly zero, it falls back to m_20154_() scaled the same way, so a target at the
        // shroom's own x and z still gets a direction. The result goes through m_82541_() and is
        // scaled by BLAST_PUSH_STRENGTH, while the middle velocity component is set to
        // BLAST_LAUNCH_STRENGTH.
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (direction.m_82556_() < 0.0001D) {
            direction = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }

        Vec3 horizontal = direction.m_82541_().m_82490_(BLAST_PUSH_STRENGTH);
        target.m_20334_(horizontal.f_82479_, BLAST_LAUNCH_STRENGTH, horizontal.f_82481_);
        target.f_19812_ = true;
    }

    /**
     * Order matters here. The owner and allied plants are excluded first, then players with
     * f_35937_ set, even when one of them is the direct target. After that the direct target is
     * accepted whatever its type, other players are refused, and everything else must pass
     * isHostileTarget. So a non-hostile mob targeted for the owner is still hit, while bystanding
     * players are spared.
     */
    private boolean isValidExplosionTarget(LivingEntity entity, LivingEntity directTarget) {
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
     * Lists the same types as the target goals at priorities 3 and 4, so anything the shroom
     * targets on its own counts as hostile here.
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
     * Drives automatic charges. It claims only the LOOK flag and starts a charge without finishing
     * it: the countdown and the blast are left to m_8107_. This goal keeps facing the target until
     * ATTACK_TICKS reaches zero.
     */
    private static class DoomBlastGoal extends Goal {
        private final DoomShroomEntity shroom;
        private LivingEntity blastTarget;
        private boolean charging;

        private DoomBlastGoal(DoomShroomEntity shroom) {
            this.shroom = shroom;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Has a side effect even when it returns false. If the current target is missing, dead
            // or out of range, the nearest hostile in range replaces it through m_6710_, even
            // during a recharge. It starts only when both counters are zero or below and the
            // target, new or old, is alive and in range.
            LivingEntity target = this.shroom.m_5448_();
            if (target == null || !target.m_6084_() || this.shroom.m_20280_(target) > BLAST_RANGE * BLAST_RANGE) {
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
                    && this.shroom.m_20280_(target) <= BLAST_RANGE * BLAST_RANGE;
        }

        @Override
        public boolean m_8045_() {
            // Stays active only while its own charge is still counting down.
            return this.charging && this.shroom.getAttackTicks() > 0;
        }

        @Override
        public void m_8056_() {
            // Reads m_5448_() again, which after m_8036_ is the replacement threat if one was
            // found, and passes it as the direct target.
            this.blastTarget = this.shroom.m_5448_();
            this.charging = true;
            this.shroom.beginPreExplosionCharge(this.blastTarget, false);
        }

        @Override
        public void m_8037_() {
            // Turns toward the target with limits of 45 and 45 on each call. Once ATTACK_TICKS
            // reaches zero, the goal drops its state and m_8045_ returns false.
            if (this.blastTarget != null) {
                this.shroom.m_21563_().m_24960_(this.blastTarget, 45.0F, 45.0F);
            }

            if (this.shroom.getAttackTicks() <= 0) {
                this.charging = false;
                this.blastTarget = null;
            }
        }

        @Override
        public void m_8041_() {
            this.charging = false;
            this.blastTarget = null;
        }

        private void explode(LivingEntity directTarget) {
            AABB area = this.shroom.m_20191_().m_82400_(BLAST_RANGE);
            List<LivingEntity> targets = this.shroom.m_9236_().m_6443_(LivingEntity.class, area,
                    entity -> entity.m_6084_() && entity.m_20280_(this.shroom) <= BLAST_RANGE * BLAST_RANGE && this.isValidTarget(entity, directTarget));
            for (LivingEntity target : targets) {
                PlantBoostHelper.hurt(this.shroom, target, this.shroom.m_269291_().m_269333_(this.shroom), BLAST_DAMAGE);
                this.launchTarget(target);
            }

            this.shroom.m_9236_().m_6263_(null, this.shroom.m_20185_(), this.shroom.m_20186_(), this.shroom.m_20189_(), LightningReed.DOOM_SHROOM_EXPLOSION.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            if (this.shroom.m_9236_() instanceof ServerLevel serverLevel) {
                this.spawnMushroomCloud(serverLevel);
            }
        }

        private void spawnMushroomCloud(ServerLevel serverLevel) {
            double x = this.shroom.m_20185_();
            double y = this.shroom.m_20186_();
            double z = this.shroom.m_20189_();
            serverLevel.m_8767_(ParticleTypes.f_123812_, x, y + 0.8D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123777_, x, y + 1.0D, z, 36, 1.0D, 0.4D, 1.0D, 0.03D);
            serverLevel.m_8767_(ParticleTypes.f_123778_, x, y + 3.2D, z, 42, 1.3D, 1.0D, 1.3D, 0.02D);
            serverLevel.m_8767_(ParticleTypes.f_123778_, x, y + 5.2D, z, 64, 3.2D, 0.75D, 3.2D, 0.015D);

            for (int i = 0; i < 5; i++) {
                double height = y + 0.35D + i * 0.7D;
                double radius = 0.55D + i * 0.28D;
                serverLevel.m_8767_(ParticleTypes.f_123749_, x, height, z, 18, radius, 0.2D, radius, 0.08D);
                serverLevel.m_8767_(LIGHT_BLUE_PURPLE_DUST, x, height, z, 22, radius, 0.25D, radius, 0.02D);
            }

            for (int i = 0; i < 3; i++) {
                double height = y + 4.0D + i * 0.55D;
                double radius = 2.0D + i * 0.8D;
                serverLevel.m_8767_(ParticleTypes.f_123777_, x, height, z, 28, radius, 0.28D, radius, 0.01D);
                serverLevel.m_8767_(LIGHT_BLUE_PURPLE_DUST, x, height, z, 16, radius * 0.75D, 0.2D, radius * 0.75D, 0.01D);
            }
        }

        private void launchTarget(LivingEntity target) {
            Vec3 direction = target.m_20182_().m_82546_(this.shroom.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (direction.m_82556_() < 0.0001D) {
                direction = this.shroom.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
            }

            Vec3 horizontal = direction.m_82541_().m_82490_(BLAST_PUSH_STRENGTH);
            target.m_20334_(horizontal.f_82479_, BLAST_LAUNCH_STRENGTH, horizontal.f_82481_);
            target.f_19812_ = true;
        }

        private boolean isValidTarget(LivingEntity entity, LivingEntity directTarget) {
            if (entity == this.shroom) {
                return false;
            }

            if (this.shroom.isOwnedBy(entity) || this.shroom.isAlliedPlant(entity)) {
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

            return DoomShroomEntity.isHostileTarget(entity);
        }

        private LivingEntity findNearestThreat() {
            // Applies only isHostileTarget, liveness and the 8-block sphere, without consulting
            // isAlliedPlant, and picks the smallest squared distance. It returns null when nothing
            // qualifies, which leaves the old target in place.
            AABB search = this.shroom.m_20191_().m_82400_(BLAST_RANGE);
            return this.shroom.m_9236_().m_6443_(LivingEntity.class, search,
                            entity -> isHostileTarget(entity) && entity.m_6084_() && entity.m_20280_(this.shroom) <= BLAST_RANGE * BLAST_RANGE)
                    .stream()
                    .min(Comparator.comparingDouble(this.shroom::m_20280_))
                    .orElse(null);
        }
    }

    /**
     * Targets what owner.m_21188_() returns, with the owner looked up by UUID through m_46003_. It
     * gives up when the shroom is untamed, has no owner, or the lookup returns null, and it
     * refuses the owner and allied plants. At priority 1 it outranks CopyOwnerTargetGoal.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final DoomShroomEntity shroom;
        private LivingEntity attacker;

        public DefendOwnerGoal(DoomShroomEntity shroom) {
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

            // Stored so that m_8056_ can set it as the target without a second lookup.
            this.attacker = owner.m_21188_();
            return this.attacker != null && this.attacker.m_6084_()
                    && !this.shroom.isOwnedBy(this.attacker)
                    && !this.shroom.isAlliedPlant(this.attacker);
        }

        @Override
        public void m_8056_() {
            this.shroom.m_6710_(this.attacker);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            // Does not re-check the owner, so a later attacker of the owner replaces this one only
            // after the goal restarts.
            return this.attacker != null && this.attacker.m_6084_() && this.shroom.isTamed();
        }
    }

    /**
     * Mirrors the entity from owner.m_21214_(), using the same owner lookup as DefendOwnerGoal.
     * Allied plants are skipped, so the shroom does not turn on the owner's other plants.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final DoomShroomEntity shroom;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(DoomShroomEntity shroom) {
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
            return this.ownerTarget != null && this.ownerTarget.m_6084_() && !this.shroom.isAlliedPlant(this.ownerTarget);
        }

        @Override
        public void m_8056_() {
            this.shroom.m_6710_(this.ownerTarget);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            // Repeats the owner lookup on every check, so the goal ends as soon as the owner is
            // not found or the shroom is untamed.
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

            // Switch to whatever the owner attacked most recently
            LivingEntity latest = owner.m_21214_();
            // The latest != ownerTarget test avoids calling m_6710_ again for an unchanged target.
            if (latest != null && latest.m_6084_() && !this.shroom.isAlliedPlant(latest) && latest != this.ownerTarget) {
                this.ownerTarget = latest;
                this.shroom.m_6710_(this.ownerTarget);
            }

            // Continues while the kept target, old or switched, is alive and is not an allied
            // plant.
            return this.ownerTarget != null && this.ownerTarget.m_6084_() && !this.shroom.isAlliedPlant(this.ownerTarget);
        }
    }
}
