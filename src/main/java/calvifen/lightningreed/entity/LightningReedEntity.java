/*
 * Defines a rooted plant mob that stays in place and attacks mobs from a fixed set of types within
 * 25 blocks. It fires bursts of chaining zaps, or, when its target is within 5.25 blocks, charges
 * and releases area blasts that damage and fling nearby foes. A player can tame it with a taming
 * item; two target goals then copy the owner's attacker and the owner's own target, and plants
 * with the same owner UUID count as allies. ZapAttackGoal runs the attack state machine and sets
 * the synced ATTACK_TICKS/ATTACK_TYPE pair, which getAttackAnimation turns into a 0-to-1 progress
 * value. The owner UUID and tamed flag are saved to and loaded from NBT under "Owner" and "Tamed".
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.LightningReed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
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

public class LightningReedEntity extends PathfinderMob {

    /**
     * Synced count of remaining animation steps. startAttackAnimation sets it to
     * ATTACK_ANIMATION_TICKS, and each m_8107_ call lowers it by one until it reaches 0.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.m_135353_(LightningReedEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced kind of the running animation: 0 when idle, 1 for a chain zap and 2 for a blast, as
     * passed to startAttackAnimation. It is reset to 0 when ATTACK_TICKS runs out.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TYPE =
            SynchedEntityData.m_135353_(LightningReedEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced tamed flag, set together with ownerUuid by setOwner. ownerUuid itself is a plain
     * field kept only in this object and NBT, not in the synced data.
     */
    private static final EntityDataAccessor<Boolean> TAMED =
            SynchedEntityData.m_135353_(LightningReedEntity.class, EntityDataSerializers.f_135035_);

    private static final int ATTACK_ANIMATION_TICKS = 12;
    private static final int ATTACK_COOLDOWN_TICKS = 28;
    /**
     * Cooldown set when a blast charge starts. While the remaining cooldown is above this value
     * and a target comes within BLAST_RANGE, the cooldown is cleared so a blast can begin at once.
     */
    private static final int BLAST_COOLDOWN_TICKS = 8;
    /**
     * Number of ZapAttackGoal.m_8037_ calls spent charging before the blast burst begins.
     */
    private static final int BLAST_CHARGE_TICKS = 4;
    /**
     * These ranges are compared against squared distances, so ATTACK_RANGE allows up to 625,
     * BLAST_RANGE up to 27.5625 and CHAIN_RANGE up to 25 in squared units.
     */
    private static final double ATTACK_RANGE = 25.0;
    private static final double CHAIN_RANGE = 5.0;
    private static final double BLAST_RANGE = 5.25;
    private static final double BLAST_PUSH_STRENGTH = 1.4;
    private static final double BLAST_LAUNCH_STRENGTH = 1.25;
    /**
     * Chain length counting the first target.
     */
    private static final int MAX_CHAIN_TARGETS = 4;
    /**
     * A zap burst fires BURST_COUNT shots. Its timer drops by 1.0 per m_8037_ call and is set back
     * to BURST_INTERVAL after each shot, so shots land every second call (timer 1.7, then 0.7,
     * then -0.3 fires).
     */
    private static final int BURST_COUNT = 6;
    private static final float BURST_INTERVAL = 1.7F;

    /**
     * Empty until setOwner or NBT loading fills it; every owner and ally check compares against
     * this value.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public LightningReedEntity(EntityType<? extends LightningReedEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 28.0D);
    }

    /**
     * Registers the three synced values with idle defaults, which getAttackAnimation reads as zero
     * progress.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(ATTACK_TYPE, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    /**
     * The zap goal and the look goals go into f_21345_, the targeting goals into f_21346_, where
     * smaller numbers take precedence. Defending the owner (1) beats copying the owner's target
     * (2), which beats the Monster scan (3) and the six other type scans, which share priority 4.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new ZapAttackGoal(this));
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

    public Optional<UUID> getOwnerUuid() {
        return this.ownerUuid;
    }

    /**
     * True when any reed's bounding box intersects the one-block box at pos; this static check
     * needs no reed instance.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        return !level.m_45976_(LightningReedEntity.class, new AABB(pos)).isEmpty();
    }

    /**
     * The animation countdown runs whatever m_5776_ returns; the self-applied effect and the soil
     * damage run only when it is false.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();

        // A value of 1 here becomes 0 on this call, so ATTACK_TYPE is cleared on the same call the
        // animation ends; for example, 12 counts down through 11 to 1, then 0 with the type reset.
        int attackTicks = getAttackTicks();
        if (attackTicks > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
            if (attackTicks == 1) {
                this.f_19804_.m_135381_(ATTACK_TYPE, 0);
            }
        }

        if (!this.m_9236_().m_5776_()) {
            // Reapplies the effect for 80 ticks at amplifier 10, with ambient and visible both
            // false, whenever it is missing or has a lower amplifier, so a weaker copy is replaced
            // rather than kept.
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Planted off valid soil, the reed slowly withers
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            // Deals 1.0 damage with the m_269064_ source at most once per 40 counts of f_19797_,
            // and five particles at 0.55 of the reed's height mark the hit.
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_123762_,
                        this.m_20185_(),
                        this.m_20227_(0.55),
                        this.m_20189_(),
                        5,
                        0.18,
                        0.25,
                        0.18,
                        0.01
                );
            }
        }

        // Rooted in place: only vertical motion is kept
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0, movement.f_82480_, 0.0);
    }

    /**
     * Tests the block at the reed's own position when it matches Blocks.f_50276_, tag f_13045_ or
     * Blocks.f_50196_, and otherwise the block below. The chosen state passes if it matches any of
     * the eight checks; for example, standing in a block that is none of those three means only
     * the block underneath matters.
     */
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        BlockState state = atState.m_60713_(Blocks.f_50276_) || atState.m_204336_(BlockTags.f_13045_)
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
     * Has three outcomes: an item in ItemTags.f_271138_ turns the reed back into its seed packet,
     * a taming item tames an untamed reed, and anything else goes to the parent handling.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // This branch runs whether or not the reed is tamed, and it does not compare the player
        // with the owner.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                // When m_5776_ is false, it hands the seed packet to m_19998_, plays the sound and
                // then calls m_146870_; the held item is not used up.
                this.m_19998_(LightningReed.LIGHTNING_REED_SEED_PACKET.get());
                this.m_9236_().m_6263_(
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

        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }

        // Only an untamed reed is tamed, and only when m_5776_ is false. A tamed reed returns the
        // same result but keeps its owner, and the item is not used up.
        if (!this.m_9236_().m_5776_() && !this.isTamed()) {
            this.setOwner(player);
            // The item is kept when the player's f_35937_ ability flag is set.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.spawnTameParticles();
            this.m_9236_().m_6263_(
                    null,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    SoundEvents.f_144071_,
                    SoundSource.NEUTRAL,
                    0.8F,
                    1.25F
            );
        }

        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    /**
     * Accepts any item in tag f_13149_ plus the single item Items.f_42499_.
     */
    private static boolean isTamingItem(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * Only a player can match. It returns false when no owner is set or when the entity is of any
     * other kind.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player && this.ownerUuid.isPresent()
                && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Decides friendly fire: the reed itself is always allied, an unowned reed has no other
     * allies, and each listed plant type is allied only when its owner UUID equals this reed's.
     * The owning player is not covered here, so callers pair this with isOwnedBy. For example, two
     * reeds tamed by the same player are allied, but a reed and an untamed plant are not, because
     * the plant's empty UUID becomes null and equals returns false.
     */
    public boolean isAlliedPlant(Entity entity) {
        if (entity == this) {
            return true;
        }
        UUID owner = this.ownerUuid.orElse(null);
        if (owner == null) {
            return false;
        }
        if (entity instanceof LightningReedEntity otherReed) {
            return owner.equals(otherReed.getOwnerUuid().orElse(null));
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

    /**
     * Overwrites any previous owner and writes both the plain UUID field and the synced flag.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    /**
     * Particles appear only when the level is a ServerLevel; otherwise nothing is shown.
     */
    private void spawnTameParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123750_,
                    this.m_20185_(),
                    this.m_20227_(0.75),
                    this.m_20189_(),
                    8,
                    0.28,
                    0.35,
                    0.28,
                    0.02
            );
        }
    }

    /**
     * Owner is written only when present, so loading has to handle a missing key.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.isTamed());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    /**
     * A missing Owner key yields an empty owner, while TAMED is taken straight from the Tamed key.
     * If Tamed is true with no Owner stored, both owner goals still return false at their UUID
     * check.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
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

    /**
     * Reports PushReaction.BLOCK. The four empty overrides below discard their arguments, so calls
     * to them leave the reed unchanged.
     */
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

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    public int getAttackType() {
        return this.f_19804_.m_135370_(ATTACK_TYPE);
    }

    /**
     * Maps remaining ticks to progress from 0 to 1, with partialTick blending between counts.
     * Ticks 12 with partialTick 0.5 gives 0.5/12, about 0.04; ticks 1 with partialTick 0.9 gives
     * 11.9/12, about 0.99. Zero ticks returns 0, and the clamp keeps the result within 0 to 1.
     */
    public float getAttackAnimation(float partialTick) {
        int ticks = this.getAttackTicks();
        if (ticks <= 0) {
            return 0.0F;
        }
        float progress = (ATTACK_ANIMATION_TICKS - ticks + partialTick) / ATTACK_ANIMATION_TICKS;
        return Math.max(0.0F, Math.min(1.0F, progress));
    }

    /**
     * Restarts the animation at full length even if one is still running, so every shot begins a
     * fresh 12-step animation.
     */
    private void startAttackAnimation(int attackType) {
        this.f_19804_.m_135381_(ATTACK_TYPE, attackType);
        this.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_ANIMATION_TICKS);
    }

    /**
     * Targets whatever the owner's m_21188_ returns, provided it is alive and is neither the owner
     * nor an allied plant. The owner must be found by UUID through the reed's level, so an owner
     * who cannot be found there disables the goal.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final LightningReedEntity reed;
        private LivingEntity attacker;

        public DefendOwnerGoal(LightningReedEntity reed) {
            super(reed, false);
            this.reed = reed;
        }

        @Override
        public boolean m_8036_() {
            if (!this.reed.isTamed()) {
                return false;
            }
            UUID ownerUuid = this.reed.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = this.reed.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            // Stored so that m_8056_ hands this same entity to m_6710_.
            this.attacker = owner.m_21188_();
            return this.attacker != null
                    && this.attacker.m_6084_()
                    && !this.reed.isOwnedBy(this.attacker)
                    && !this.reed.isAlliedPlant(this.attacker);
        }

        @Override
        public void m_8056_() {
            this.reed.m_6710_(this.attacker);
            super.m_8056_();
        }

        /**
         * Continuing only rechecks that the stored attacker is alive and the reed is still tamed;
         * ownership, alliance and distance are not checked again.
         */
        @Override
        public boolean m_8045_() {
            return this.attacker != null && this.attacker.m_6084_() && this.reed.isTamed();
        }
    }

    /**
     * Makes the reed adopt the owner's m_21214_ entity and keep following it as that value
     * changes.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final LightningReedEntity reed;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(LightningReedEntity reed) {
            super(reed, false);
            this.reed = reed;
        }

        @Override
        public boolean m_8036_() {
            if (!this.reed.isTamed()) {
                return false;
            }
            UUID ownerUuid = this.reed.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = this.reed.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            // Unlike DefendOwnerGoal, only allied plants are excluded here, not the owner.
            this.ownerTarget = owner.m_21214_();
            return this.ownerTarget != null
                    && this.ownerTarget.m_6084_()
                    && !this.reed.isAlliedPlant(this.ownerTarget);
        }

        @Override
        public void m_8056_() {
            this.reed.m_6710_(this.ownerTarget);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            if (!this.reed.isTamed()) {
                return false;
            }
            UUID ownerUuid = this.reed.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = this.reed.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            // Follow the owner's newest victim while the goal runs
            LivingEntity latest = owner.m_21214_();
            // Switches only to a different, living, non-allied entity, so an unchanged m_21214_
            // result does not call m_6710_ again on every check.
            if (latest != null && latest.m_6084_() && !this.reed.isAlliedPlant(latest) && latest != this.ownerTarget) {
                this.ownerTarget = latest;
                this.reed.m_6710_(this.ownerTarget);
            }
            return this.ownerTarget != null && this.ownerTarget.m_6084_() && !this.reed.isAlliedPlant(this.ownerTarget);
        }
    }

    /**
     * Runs the attack state machine: idle with a cooldown, charging a blast for BLAST_CHARGE_TICKS
     * calls, or bursting, where six chain zaps or three blasts fire two calls apart. Charging and
     * bursting return early from m_8037_, so the cooldown set when they start only counts down
     * after they end.
     */
    private static class ZapAttackGoal extends Goal {
        private final LightningReedEntity reed;
        private int cooldown;
        private int burstCount;
        private float burstTimer;
        private LivingEntity burstTarget;
        private boolean isBursting;
        private boolean isBlastBurst;
        private int blastChargeTicks;
        private boolean isChargingBlast;
        private int nearestScanCooldown;
        private LivingEntity cachedNearestThreat;

        private ZapAttackGoal(LightningReedEntity reed) {
            this.reed = reed;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }

        /**
         * Keeps a current target that is still attackable. Otherwise it clears that target and
         * forces a fresh scan, so the cache cannot bring back an old choice.
         */
        @Override
        public boolean m_8036_() {
            LivingEntity target = this.reed.m_5448_();
            if (this.isAttackableTarget(target)) {
                return true;
            }
            if (target != null) {
                this.reed.m_6710_(null);
            }
            LivingEntity nearest = findNearestThreat(true);
            if (nearest != null) {
                this.reed.m_6710_(nearest);
                return true;
            }
            return false;
        }

        /**
         * A burst or charge in progress keeps the goal running after the target is lost, so it
         * plays out; shots at a dead burst target are skipped but still counted.
         */
        @Override
        public boolean m_8045_() {
            LivingEntity target = this.reed.m_5448_();
            return this.isAttackableTarget(target) || this.isBursting || this.isChargingBlast;
        }

        @Override
        public void m_8037_() {
            // Switches only when the candidate's squared distance plus 1 is below the current
            // target's. With the current target at 30, a candidate at 28.5 gives 29.5 < 30 and
            // switches, while one at 29.2 gives 30.2 and keeps the current target.
            LivingEntity closerTarget = findNearestThreat(false);
            if (closerTarget != null) {
                LivingEntity currentTarget = this.reed.m_5448_();
                if (currentTarget == null
                        || closerTarget.m_20280_(this.reed) + 1.0 < currentTarget.m_20280_(this.reed)) {
                    this.reed.m_6710_(closerTarget);
                }
            }

            LivingEntity target = this.reed.m_5448_();
            if (target != null) {
                this.reed.m_21563_().m_24960_(target, 45.0F, 45.0F);
            }

            // Each charging call slows close blast targets and shows growing particles. After
            // BLAST_CHARGE_TICKS calls it hands over to a three-shot blast burst.
            if (this.isChargingBlast) {
                this.blastChargeTicks--;

                if (this.reed.m_9236_() instanceof ServerLevel serverLevel) {
                    AABB slowArea = this.reed.m_20191_().m_82400_(BLAST_RANGE);
                    List<LivingEntity> nearby = this.reed.m_9236_().m_6443_(
                            LivingEntity.class,
                            slowArea,
                            candidate -> isCloseBlastTarget(candidate, this.reed.m_5448_())
                    );
                    for (LivingEntity nearbyEntity : nearby) {
                        nearbyEntity.m_7292_(new MobEffectInstance(
                                MobEffects.f_19597_,
                                10,
                                6,
                                false,
                                false
                        ));
                    }

                    // The particle count rises as the charge goes on: with blastChargeTicks at 3,
                    // 2, 1 and 0 after the decrement, it is 8, 11, 13 and 16 (2.5 × 3 = 7.5
                    // truncates to 7).
                    int particleCount = 6 + (int) ((BLAST_CHARGE_TICKS - this.blastChargeTicks) * 2.5);
                    // Equals BLAST_RANGE × 0.55.
                    double radius = 2.8875;
                    serverLevel.m_8767_(
                            ParticleTypes.f_175830_,
                            this.reed.m_20185_(),
                            this.reed.m_20227_(0.65),
                            this.reed.m_20189_(),
                            particleCount,
                            radius,
                            0.5,
                            radius,
                            0.04
                    );
                }

                if (this.blastChargeTicks <= 0) {
                    this.isChargingBlast = false;
                    // The blast burst aims at the target held when the charge ends, which may
                    // differ from the one it began with. With burstTimer at 0, the first blast
                    // fires on the next call.
                    this.burstTarget = this.reed.m_5448_();
                    this.burstCount = 3;
                    this.burstTimer = 0.0F;
                    this.isBursting = true;
                    this.isBlastBurst = true;
                }
                return;
            }

            if (this.isBursting) {
                this.burstTimer -= 1.0F;
                // A zap burst is cut short once the target comes within blast range
                if (!this.isBlastBurst && this.burstTarget != null && this.reed.m_20280_(this.burstTarget) <= BLAST_RANGE * BLAST_RANGE) {
                    // A zap burst stops as soon as its target is within BLAST_RANGE, and the
                    // zeroed cooldown lets the next tick start a blast charge instead.
                    this.isBursting = false;
                    this.burstCount = 0;
                    this.burstTimer = 0.0F;
                    this.cooldown = 0;
                }
                // Fires when the timer has run out. Starting from 0, the first shot comes on the
                // first burst call and then every second call, because the timer is set back to
                // 1.7 rather than carrying over the leftover -0.3.
                if (this.burstTimer <= 0.0F && this.burstCount > 0) {
                    if (this.burstTarget != null && this.burstTarget.m_6084_()) {
                        if (this.isBlastBurst) {
                            doBlast(this.burstTarget);
                        } else {
                            doChainZap(this.burstTarget);
                        }
                        this.reed.startAttackAnimation(this.isBlastBurst ? 2 : 1);
                    }
                    // The count drops even when a shot is skipped, so a burst never runs past its
                    // planned number of shots.
                    this.burstCount--;
                    this.burstTimer = BURST_INTERVAL;
                    if (this.burstCount <= 0) {
                        this.isBursting = false;
                        this.burstTarget = null;
                    }
                }
                return;
            }

            // While the cooldown is above BLAST_COOLDOWN_TICKS and the target is within
            // BLAST_RANGE, it is cleared so a charge can start on this call. For example, 20 left
            // with the target at 4 blocks (16 ≤ 27.5625) goes straight to charging; at 8 or below
            // it just counts down.
            if (this.cooldown > 0) {
                if (target != null && this.reed.m_20280_(target) <= BLAST_RANGE * BLAST_RANGE && this.cooldown > BLAST_COOLDOWN_TICKS) {
                    this.cooldown = 0;
                } else {
                    this.cooldown--;
                    return;
                }
            }

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            if (target == null) {
                return;
            }

            // Chooses the attack: a target at 5 blocks (25 ≤ 27.5625) starts a blast charge, while
            // one at 6 blocks (36) starts a six-shot zap burst.
            this.burstTarget = target;
            boolean inBlastRange = this.reed.m_20280_(target) <= BLAST_RANGE * BLAST_RANGE;
            if (inBlastRange) {
                this.isChargingBlast = true;
                this.blastChargeTicks = BLAST_CHARGE_TICKS;
                this.reed.m_9236_().m_6263_(
                        null,
                        this.reed.m_20185_(),
                        this.reed.m_20186_(),
                        this.reed.m_20189_(),
                        LightningReed.LIGHTNING_REED_PRE_BLAST.get(),
                        SoundSource.HOSTILE,
                        1.0F,
                        1.0F
                );
                // Both cooldowns pass through PlantBoostHelper.cooldown with base values 8 and 28.
                this.cooldown = PlantBoostHelper.cooldown(this.reed, BLAST_COOLDOWN_TICKS);
            } else {
                // isBlastBurst has to be cleared here, because the end of a charge sets it to true
                // and no other line sets it back to false.
                this.isBlastBurst = false;
                this.burstCount = BURST_COUNT;
                this.burstTimer = 0.0F;
                this.isBursting = true;
                this.cooldown = PlantBoostHelper.cooldown(this.reed, ATTACK_COOLDOWN_TICKS);
            }
        }

        /**
         * Clears burst, charge and scan-cache state but leaves cooldown, burstTimer and
         * isBlastBurst unchanged, so a restarted goal still waits out any remaining cooldown.
         */
        @Override
        public void m_8041_() {
            this.isBursting = false;
            this.burstCount = 0;
            this.burstTarget = null;
            this.isChargingBlast = false;
            this.blastChargeTicks = 0;
            this.cachedNearestThreat = null;
            this.nearestScanCooldown = 0;
        }

        /**
         * Rescans when forced or when the counter has run out, searching the reed's box grown by
         * ATTACK_RANGE for the hostile-type, attackable entity with the smallest squared distance.
         * After a scan the counter is 4, so four unforced calls reuse the result and the fifth
         * rescans. A null result is cached as well.
         */
        private LivingEntity findNearestThreat(boolean force) {
            // Reuse the last result for a few ticks unless a fresh scan is forced
            if (!force && this.nearestScanCooldown > 0 && this.isAttackableTarget(this.cachedNearestThreat)) {
                this.nearestScanCooldown--;
                return this.cachedNearestThreat;
            }

            this.nearestScanCooldown = 4;
            AABB search = this.reed.m_20191_().m_82400_(ATTACK_RANGE);
            this.cachedNearestThreat = this.reed.m_9236_().m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> isHostileTarget(entity) && isAttackableTarget(entity))
                    .stream()
                    .min(Comparator.comparingDouble(this.reed::m_20280_))
                    .orElse(null);
            return this.cachedNearestThreat;
        }

        /**
         * Rejects null, dead entities, the owner, allied plants and players whose f_35937_ ability
         * flag is set. Anything else within ATTACK_RANGE (squared 625) passes, whether it is a
         * hostile type or not.
         */
        private boolean isAttackableTarget(LivingEntity entity) {
            if (entity == null || !entity.m_6084_()
                    || this.reed.isOwnedBy(entity)
                    || this.reed.isAlliedPlant(entity)) {
                return false;
            }
            if (entity instanceof Player player && player.m_150110_().f_35937_) {
                return false;
            }
            return entity.m_20280_(this.reed) <= ATTACK_RANGE * ATTACK_RANGE;
        }

        /**
         * Each zap picks 4, 6 or 8 damage, and every later link takes 0.5 less, never below 1, so
         * a four-link chain starting at 8 deals 8, 7.5, 7 and 6.5. The sound plays once, and
         * particles trace from the reed to the first target, then from link to link.
         */
        private void doChainZap(LivingEntity firstTarget) {
            List<LivingEntity> chain = this.buildChain(firstTarget);
            DamageSource source = this.reed.m_269291_().m_269333_(this.reed);
            float[] damageByTier = {4.0F, 6.0F, 8.0F};
            float damage = damageByTier[this.reed.m_217043_().m_188503_(damageByTier.length)];

            Entity previous = this.reed;
            this.reed.m_9236_().m_6263_(
                    null,
                    this.reed.m_20185_(),
                    this.reed.m_20186_(),
                    this.reed.m_20189_(),
                    LightningReed.LIGHTNING_REED_ZAP.get(),
                    SoundSource.HOSTILE,
                    1.0F,
                    1.0F
            );

            for (LivingEntity target : chain) {
                // An EnderDragon entry is hurt through its nearest part instead of directly.
                if (target instanceof EnderDragon dragon) {
                    this.hurtNearestDragonPart(dragon, source, damage);
                } else {
                    PlantBoostHelper.hurt(this.reed, target, source, damage);
                }
                if (this.reed.m_9236_() instanceof ServerLevel serverLevel) {
                    spawnZapParticles(serverLevel, previous, target);
                }
                previous = target;
                damage = Math.max(1.0F, damage - 0.5F);
            }
        }

        /**
         * Looks within 8 blocks of the dragon's box for parts whose f_31010_ is this dragon, hurts
         * the one closest to the reed, and falls back to the dragon itself when no part is found.
         */
        private void hurtNearestDragonPart(EnderDragon dragon, DamageSource source, float damage) {
            AABB search = dragon.m_20191_().m_82400_(8.0);
            EnderDragonPart part = this.reed.m_9236_().m_6443_(
                            EnderDragonPart.class,
                            search,
                            dragonPart -> dragonPart.f_31010_ == dragon)
                    .stream()
                    .min(Comparator.comparingDouble(this.reed::m_20280_))
                    .orElse(null);
            if (part != null) {
                PlantBoostHelper.hurt(this.reed, part, source, damage);
            } else {
                PlantBoostHelper.hurt(this.reed, dragon, source, damage);
            }
        }

        /**
         * One damage roll of 8, 12 or 16 is shared by every close blast target, and dragons are
         * hit through one part each. Pushing uses a separate list of entities within BLAST_RANGE,
         * but only the direct target or entities that were damaged are launched, and the listed
         * plant types and the owner are never moved.
         */
        private void doBlast(LivingEntity directTarget) {
            AABB area = this.reed.m_20191_().m_82400_(BLAST_RANGE);
            List<LivingEntity> targets = this.reed.m_9236_().m_6443_(
                    LivingEntity.class,
                    area,
                    candidate -> isCloseBlastTarget(candidate, directTarget)
            );
            List<Entity> pushedEntities = this.reed.m_9236_().m_6249_(
                    this.reed,
                    area,
                    candidate -> candidate.m_6084_() && candidate.m_20280_(this.reed) <= BLAST_RANGE * BLAST_RANGE
            );

            this.reed.m_9236_().m_6263_(
                    null,
                    this.reed.m_20185_(),
                    this.reed.m_20186_(),
                    this.reed.m_20189_(),
                    LightningReed.LIGHTNING_REED_BLAST.get(),
                    SoundSource.HOSTILE,
                    1.0F,
                    1.0F
            );

            float[] directDamageByTier = {8.0F, 12.0F, 16.0F};
            float directDamage = directDamageByTier[this.reed.m_217043_().m_188503_(directDamageByTier.length)];
            DamageSource source = this.reed.m_269291_().m_269333_(this.reed);
            for (LivingEntity target : targets) {
                PlantBoostHelper.hurt(this.reed, target, source, directDamage);
            }
            // Covers the direct target when the area query did not return it but it still counts
            // as a close blast target.
            if (isCloseBlastTarget(directTarget, directTarget) && !targets.contains(directTarget)) {
                PlantBoostHelper.hurt(this.reed, directTarget, source, directDamage);
            }
            // Dragons already in targets are passed along so they are not hit again through a
            // part.
            damageDragonParts(area, targets, source, directDamage);

            for (Entity entity : pushedEntities) {
                if (!(entity instanceof LivingEntity livingEntity)) {
                    continue;
                }
                if (livingEntity != directTarget && !targets.contains(livingEntity)) {
                    continue;
                }
                // Plant types are skipped by type alone, whatever their owner, so a non-allied
                // plant that was damaged is still not pushed.
                if (entity instanceof LightningReedEntity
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
                        || entity instanceof WeedEntity
                        || this.reed.isOwnedBy(entity)) {
                    continue;
                }
                // Takes the horizontal direction from the reed to the entity. When its squared
                // length is under 0.0001, meaning the entity stands almost on the reed, the reed's
                // own m_20154_ vector, flattened the same way, is used instead.
                Vec3 direction = entity.m_20182_().m_82546_(this.reed.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                if (direction.m_82556_() < 0.0001) {
                    direction = this.reed.m_20154_().m_82542_(1.0, 0.0, 1.0);
                }
                // Normalised and scaled so every pushed entity gets horizontal speed 1.4 and
                // upward speed 1.25, whatever its distance.
                Vec3 horizontal = direction.m_82541_().m_82490_(BLAST_PUSH_STRENGTH);
                entity.m_20334_(horizontal.f_82479_, BLAST_LAUNCH_STRENGTH, horizontal.f_82481_);
                entity.f_19812_ = true;
            }

            if (this.reed.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_175830_,
                        this.reed.m_20185_(),
                        this.reed.m_20227_(0.65),
                        this.reed.m_20189_(),
                        48,
                        BLAST_RANGE * 0.45,
                        0.6,
                        BLAST_RANGE * 0.45,
                        0.08
                );
            }
        }

        /**
         * Applies the same exclusions as isAttackableTarget, plus the reed itself, but limits
         * distance to BLAST_RANGE. A non-hostile entity qualifies only when it is the direct
         * target, so bystanders such as other players are left alone unless targeted directly.
         */
        private boolean isCloseBlastTarget(LivingEntity entity, LivingEntity directTarget) {
            if (entity == null || !entity.m_6084_() || entity == this.reed
                    || this.reed.isOwnedBy(entity)
                    || this.reed.isAlliedPlant(entity)) {
                return false;
            }
            if (entity instanceof Player player && player.m_150110_().f_35937_) {
                return false;
            }
            if (entity.m_20280_(this.reed) > BLAST_RANGE * BLAST_RANGE) {
                return false;
            }
            return entity == directTarget || isHostileTarget(entity);
        }

        private void damageDragonParts(AABB area, List<LivingEntity> alreadyDamaged, DamageSource source, float damage) {
            // Each dragon is hit through at most one of its parts
            Set<EnderDragon> damagedDragons = new HashSet<>();
            for (LivingEntity entity : alreadyDamaged) {
                if (entity instanceof EnderDragon dragon) {
                    damagedDragons.add(dragon);
                }
            }
            // Parts are matched by area only, with no squared-distance check, and only when their
            // f_31010_ parent is present and alive. HashSet.add returning false skips further
            // parts of the same dragon.
            this.reed.m_9236_().m_6443_(
                            EnderDragonPart.class,
                            area,
                            part -> part.f_31010_ != null && part.f_31010_.m_6084_())
                    .forEach(part -> {
                        if (damagedDragons.add(part.f_31010_)) {
                            PlantBoostHelper.hurt(this.reed, part, source, damage);
                        }
                    });
        }

        /**
         * Builds the chain greedily: from each link it picks the nearest living hostile-type
         * entity within CHAIN_RANGE (squared 25) that is not yet listed. It stops at four entries
         * or when none is found, and only the first entry may be a non-hostile type. For example,
         * three hostile mobs two blocks apart beyond the first target give a chain of four.
         */
        private List<LivingEntity> buildChain(LivingEntity firstTarget) {
            List<LivingEntity> chain = new ArrayList<>();
            chain.add(firstTarget);

            LivingEntity previous = firstTarget;
            while (chain.size() < MAX_CHAIN_TARGETS) {
                // Copied to a local that is effectively final so the lambda can use it.
                LivingEntity chainSource = previous;
                AABB search = chainSource.m_20191_().m_82400_(CHAIN_RANGE);
                LivingEntity next = this.reed.m_9236_().m_6443_(
                                LivingEntity.class,
                                search,
                                entity -> isHostileTarget(entity)
                                        && entity.m_6084_()
                                        && !chain.contains(entity)
                                        && entity.m_20280_(chainSource) <= CHAIN_RANGE * CHAIN_RANGE)
                        .stream()
                        .min(Comparator.comparingDouble(chainSource::m_20280_))
                        .orElse(null);
                if (next == null) {
                    break;
                }
                chain.add(next);
                previous = next;
            }
            return chain;
        }

        /**
         * Draws twelve points evenly along the line from 0.78 of the source's m_20206_ value above
         * its position to the target's m_146892_ point. t = i / 11 includes both ends, at t = 0
         * and t = 1.
         */
        private static void spawnZapParticles(ServerLevel level, Entity source, LivingEntity target) {
            Vec3 start = source.m_20182_().m_82520_(0.0, source.m_20206_() * 0.78, 0.0);
            Vec3 end = target.m_146892_();
            Vec3 delta = end.m_82546_(start);

            for (int i = 0; i < 12; i++) {
                double t = i / 11.0;
                Vec3 point = start.m_82549_(delta.m_82490_(t));
                level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.04, 0.04, 0.04, 0.02);
            }
        }

        /**
         * Checks type only, across seven classes, with no check of owner, alliance or liveness;
         * callers add those checks.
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
    }
}
