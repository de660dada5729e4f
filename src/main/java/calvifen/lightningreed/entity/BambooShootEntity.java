/*
 * Defines a rooted plant mob that picks hostile mobs as targets and hits them with delayed bursts
 * of falling bamboo strikes, and that a player can tame or dig up by hand. Taming sets the synced
 * TAMED flag and ownerUuid, both saved and loaded through the tag methods. The two owner goals use
 * these to copy the owner's attacker or target, while AirStrikeGoal runs each burst: every volley
 * spawns five upward strikes at the shoot and queues a PendingStrike, whose five downward strikes
 * appear above the recorded target position later. The per-call method m_8107_ counts down
 * ATTACK_TICKS, damages the shoot when its soil is not accepted, and clears horizontal velocity,
 * so only vertical motion is kept.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.BambooShoot;
import calvifen.lightningreed.LightningReed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BambooShootEntity extends PathfinderMob {
    /**
     * Synced countdown. startAttackAnimation sets it to ATTACK_ANIMATION_TICKS and m_8107_ lowers
     * it by one per call until it reaches 0, so getAttackTicks returns the remaining count, or 0
     * when idle.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.m_135353_(BambooShootEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced tamed flag. Only setOwner sets it true, and loading overwrites it from the "Tamed"
     * key; every owner-based goal checks it before looking up the owner.
     */
    private static final EntityDataAccessor<Boolean> TAMED =
            SynchedEntityData.m_135353_(BambooShootEntity.class, EntityDataSerializers.f_135035_);

    private static final int ATTACK_ANIMATION_TICKS = 20;
    /**
     * Base value passed to PlantBoostHelper.cooldown; AirStrikeGoal stores the result as its
     * cooldown when a burst starts.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 17;
    /**
     * Always compared against squared distances, so the real test is distance² ≤ 64 × 64 = 4096.
     */
    private static final double ATTACK_RANGE = 64.0;
    /**
     * Each axis offset of a downward strike is (random − 0.5) × 5.0 × 1.2; a random value of 0.9
     * gives 0.4 × 6.0 = 2.4 blocks from the recorded position.
     */
    private static final double STRIKE_RADIUS = 5.0;
    /**
     * Volleys per burst; each volley makes five upward and five downward strikes, so a full burst
     * queues 30 falling strikes.
     */
    private static final int BURST_COUNT = 6;
    /**
     * burstTimer drops by 1.0 per m_8037_ call and is reset to 1.7 after a volley: 1.7 → 0.7 →
     * −0.3, so volleys fire on every second call.
     */
    private static final float BURST_INTERVAL = 1.7f;
    /**
     * Counted down once per m_8037_ call in processPendingStrikes; a strike queued on one call
     * spawns its downward strikes on the 25th call after it.
     */
    private static final int DOWNWARD_STRIKE_DELAY_TICKS = 25;
    /**
     * Each volley rolls one damage value in this range, shared by all five of its downward
     * strikes.
     */
    private static final float MIN_DAMAGE = 6.0f;
    private static final float MAX_DAMAGE = 12.0f;

    /**
     * Empty until setOwner runs or a loaded tag contains "Owner". isOwnedBy and isAlliedPlant
     * compare it against other UUIDs.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public BambooShootEntity(EntityType<? extends BambooShootEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
                // No navigation for stationary plant.
            }
        };
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 28.0);
    }

    /**
     * super runs first, then the two entries get their starting values: no animation and not
     * tamed. getAttackTicks, isTamed and the setters later read or overwrite these entries.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    /**
     * Lower numbers win among conflicting goals. In the target selector, defending the owner beats
     * copying the owner's target, and both beat the automatic searches. The Monster search passes
     * true as its visibility flag, while the other six types pass false.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new AirStrikeGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0f));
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
     * Builds a one-block box at pos and reports whether any BambooShootEntity overlaps it. Being
     * static, it can be called for a position without an existing instance.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        AABB box = new AABB(pos);
        return !level.m_45976_(BambooShootEntity.class, box).isEmpty();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // The countdown stops at 0; one call after startAttackAnimation it reads 19, and after
        // twenty calls it is back to 0.
        int attackTicks = this.getAttackTicks();
        if (attackTicks > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
        }

        // Runs only when m_5776_ is false, and only on calls where f_19797_ is a multiple of 40.
        // Off accepted soil the shoot takes 1.0 damage from the m_269064_ source each time, so the
        // loss is slow but repeats until it dies or the soil is accepted.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0f);
            // m_8767_ belongs to ServerLevel, so the smoke is emitted only when the level is one.
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20227_(0.55), this.m_20189_(),
                        5, 0.18, 0.25, 0.18, 0.01);
            }
        }

        if (!this.m_9236_().m_5776_()) {
            // The effect is reapplied with amplifier 10 for 80 duration whenever it is missing or
            // its m_19564_ is below 10. A level-10 instance is left to run out and is put back on
            // the first call after it is gone.
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // The y component is kept, so falling still works, but x and z are zeroed every call
        // whatever pushed the shoot.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0, movement.f_82480_, 0.0);
    }

    /**
     * Picks which block to test. If the block at the shoot's own position matches f_50276_, tag
     * f_13045_ or f_50196_, that block is tested; otherwise the block below is. A block picked by
     * the first rule always passes, because the same three checks close the list below.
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
     * Three paths. An item in tag f_271138_ drops the seed packet, plays a sound and removes the
     * shoot. Any item that is not a taming item defers to super. A taming item tames the shoot
     * only if it is not yet tamed.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(BambooShoot.BAMBOO_SHOOT_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8f, 1.1f);
                this.m_146870_();
            }
            // The dig-up path also returns m_19078_ of m_5776_, on both sides, so the call is
            // handled here and not passed to super.
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }

        if (!this.m_9236_().m_5776_() && !this.isTamed()) {
            this.setOwner(player);
            // The item is consumed unless the player's m_150110_().f_35937_ is set.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.spawnTameParticles();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144071_, SoundSource.NEUTRAL, 0.8f, 1.25f);
        }

        // An already tamed shoot reaches this line with nothing changed but still returns the same
        // result, so the taming item does not fall through to super.
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    /**
     * True for items in tag f_13149_ or for the single item f_42499_.
     */
    private static boolean isTamingItem(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * False for any non-player and for any shoot whose ownerUuid is empty, so an untamed shoot
     * owns nothing.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player
                && this.ownerUuid.isPresent()
                && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Two entities are allies only when both report the same owner UUID. An unowned plant maps to
     * null and never matches, and an unowned shoot returns false for everything but itself. Only
     * the fifteen plant types listed here are checked; any other entity returns false.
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

    /**
     * Replaces any earlier owner and raises TAMED at the same time, so the two stay consistent.
     * m_6071_ only calls this when the shoot is untamed, but other callers can reassign the owner.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    private void spawnTameParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    this.m_20185_(), this.m_20227_(0.75), this.m_20189_(),
                    8, 0.28, 0.35, 0.28, 0.02);
        }
    }

    /**
     * "Tamed" is always written. "Owner" is written only when present, so an unowned shoot saves
     * no UUID.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.isTamed());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    /**
     * The two keys are read separately. A missing "Owner" gives an empty Optional, and a missing
     * "Tamed" reads as false. A tag with Tamed true but no Owner yields a tamed shoot with no
     * owner, which the owner goals then skip through their null checks.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * Ignores the distance argument and always answers false; the next two overrides also return
     * constant false.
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
     * These empty overrides drop the parent's behaviour, so none of their arguments (the entity,
     * the x/y/z values, the strength and direction) have any effect on the shoot.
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

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    /**
     * Called only from doAirStrike when playDeployCue is true, which is the first volley of a
     * burst.
     */
    private void startAttackAnimation() {
        this.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_ANIMATION_TICKS);
    }

    /**
     * Turns whoever last attacked the owner (the owner's m_21188_) into the shoot's target.
     * m_8036_ stores that entity in attacker, and m_8056_ and m_8045_ use the stored value.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final BambooShootEntity shoot;
        private LivingEntity attacker;

        public DefendOwnerGoal(BambooShootEntity shoot) {
            super(shoot, false);
            this.shoot = shoot;
        }

        @Override
        public boolean m_8036_() {
            if (!this.shoot.isTamed()) {
                return false;
            }

            UUID ownerUuid = this.shoot.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }

            // m_46003_ searches only this shoot's level. If the owner is elsewhere, or offline,
            // the goal stays idle.
            Player owner = this.shoot.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }

            this.attacker = owner.m_21188_();
            return this.attacker != null
                    && this.attacker.m_6084_()
                    && !this.shoot.isOwnedBy(this.attacker)
                    && !this.shoot.isAlliedPlant(this.attacker);
        }

        @Override
        public void m_8056_() {
            // The target is set before super.m_8056_ runs, so the parent start logic already sees
            // the new target.
            this.shoot.m_6710_(this.attacker);
            super.m_8056_();
        }

        /**
         * The owner is not checked again here, so the goal keeps the same attacker while it is
         * alive, even if the owner has since been hit by someone else.
         */
        @Override
        public boolean m_8045_() {
            return this.attacker != null && this.attacker.m_6084_() && this.shoot.isTamed();
        }
    }

    /**
     * Makes the shoot attack whatever the owner last targeted (the owner's m_21214_), and follows
     * that target when the owner switches.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final BambooShootEntity shoot;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(BambooShootEntity shoot) {
            super(shoot, false);
            this.shoot = shoot;
        }

        @Override
        public boolean m_8036_() {
            if (!this.shoot.isTamed()) {
                return false;
            }

            UUID ownerUuid = this.shoot.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }

            Player owner = this.shoot.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }

            this.ownerTarget = owner.m_21214_();
            return this.ownerTarget != null
                    && this.ownerTarget.m_6084_()
                    && !this.shoot.isAlliedPlant(this.ownerTarget);
        }

        @Override
        public void m_8056_() {
            this.shoot.m_6710_(this.ownerTarget);
            super.m_8056_();
        }

        /**
         * Looks up the owner again on each call. If the owner now has a different valid target,
         * the goal switches to it without restarting: after the owner hits zombie A and then
         * skeleton B, ownerTarget becomes B and the shoot's target is set to B on the next check.
         */
        @Override
        public boolean m_8045_() {
            if (!this.shoot.isTamed()) {
                return false;
            }

            UUID ownerUuid = this.shoot.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }

            Player owner = this.shoot.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }

            LivingEntity latest = owner.m_21214_();
            if (latest != null
                    && latest.m_6084_()
                    && !this.shoot.isAlliedPlant(latest)
                    && latest != this.ownerTarget) {
                this.ownerTarget = latest;
                this.shoot.m_6710_(this.ownerTarget);
            }

            // Stops once the stored target dies or counts as an allied plant, even if the owner
            // still has it targeted.
            return this.ownerTarget != null
                    && this.ownerTarget.m_6084_()
                    && !this.shoot.isAlliedPlant(this.ownerTarget);
        }
    }

    /**
     * Runs the strike cycle: wait for cooldown, fire a burst of BURST_COUNT volleys, then let
     * queued PendingStrikes descend. It claims only the LOOK flag, so it can run alongside other
     * goals that use movement flags. The strike position fields are refreshed on every volley, and
     * pendingStrikes outlives a burst, which is why m_8045_ also checks it.
     */
    private static class AirStrikeGoal extends Goal {
        private final BambooShootEntity shoot;
        private int cooldown;
        private int burstCount;
        private float burstTimer;
        private LivingEntity strikeTarget;
        /**
         * While true, m_8037_ returns before the cooldown, so neither the cooldown countdown nor a
         * new burst can start until the current burst ends or is aborted.
         */
        private boolean isBursting;
        /**
         * These two flags limit the deploy cue to once per burst and the incoming cue to once
         * until they are reset: at burst start, at burst end or in m_8041_.
         */
        private boolean playedDeployForBurst;
        private boolean playedIncomingForBurst;
        private double strikePosX;
        private double strikePosY;
        private double strikePosZ;
        private final List<PendingStrike> pendingStrikes = new ArrayList<>();

        private AirStrikeGoal(BambooShootEntity shoot) {
            this.shoot = shoot;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        /**
         * Represents a pending batch of downward strikes waiting to descend.
         */
        private static class PendingStrike {
            /**
             * Counted down by processPendingStrikes; the entry fires and is removed once it
             * reaches 0 or below.
             */
            private int delayTicks;
            private final double strikePosX;
            private final double strikePosY;
            private final double strikePosZ;
            private final float damage;
            /**
             * Fixed when the volley fires, so later retargeting does not change where or at whom
             * already queued strikes fall.
             */
            private final LivingEntity strikeTarget;

            private PendingStrike(int delayTicks, double strikePosX, double strikePosY, double strikePosZ,
                                float damage, LivingEntity strikeTarget) {
                this.delayTicks = delayTicks;
                this.strikePosX = strikePosX;
                this.strikePosY = strikePosY;
                this.strikePosZ = strikePosZ;
                this.damage = damage;
                this.strikeTarget = strikeTarget;
            }
        }

        /**
         * Starts only with a live target within 64 blocks, checked as squared distance ≤ 4096.
         */
        @Override
        public boolean m_8036_() {
            LivingEntity target = this.shoot.m_5448_();
            return target != null
                    && target.m_6084_()
                    && this.shoot.m_20280_(target) <= ATTACK_RANGE * ATTACK_RANGE;
        }

        @Override
        public boolean m_8045_() {
            // Keeps running after the target is lost while a burst is active or strikes are
            // queued, so already queued strikes still land.
            return this.m_8036_() || this.isBursting || !this.pendingStrikes.isEmpty();
        }

        @Override
        public void m_8037_() {
            // Process pending downward strikes
            this.processPendingStrikes();
            
            // target is read before the nearest-threat retarget, so the look and any new burst on
            // this call use the old target; the switch takes effect on the next call.
            LivingEntity target = this.shoot.m_5448_();
            LivingEntity nearest = this.findNearestThreat();
            if (nearest != null) {
                LivingEntity currentTarget = this.shoot.m_5448_();
                // The switch happens only if the new threat is more than 1.0 closer in squared
                // distance. With the current target at 100.0 and the nearest at 99.5, 100.5 is not
                // below 100.0, so the current target is kept. This check also replaces targets set
                // by the owner goals whenever a hostile is clearly closer.
                if (currentTarget == null || nearest.m_20280_(this.shoot) + 1.0 < currentTarget.m_20280_(this.shoot)) {
                    this.shoot.m_6710_(nearest);
                }
            }

            if (target != null) {
                this.shoot.m_21563_().m_24960_(target, 45.0f, 45.0f);
            }

            // burstTimer starts at 0, so the first volley fires on the call after the burst starts
            // (0 − 1 = −1), then every second call, giving volleys on calls 1, 3, 5, 7, 9 and 11.
            if (this.isBursting) {
                this.burstTimer -= 1.0f;
                if (this.burstTimer <= 0.0f && this.burstCount > 0) {
                    // With no live target, the remaining volleys of this burst are dropped, but
                    // strikes already in pendingStrikes still fall.
                    if (!this.refreshStrikeTarget()) {
                        this.isBursting = false;
                        this.burstCount = 0;
                        this.strikeTarget = null;
                        return;
                    }
                    this.doAirStrike(!this.playedDeployForBurst);
                    this.playedDeployForBurst = true;
                    this.burstCount--;
                    this.burstTimer = BURST_INTERVAL;

                    if (this.burstCount <= 0) {
                        this.isBursting = false;
                        this.strikeTarget = null;
                        this.playedDeployForBurst = false;
                        this.playedIncomingForBurst = false;
                    }
                }
                // Returning here also skips the cooldown countdown below, even on calls that fire
                // no volley.
                return;
            }

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            if (target == null) {
                return;
            }

            // Starts a burst. The recorded position is only a starting value, because
            // refreshStrikeTarget overwrites it before each volley.
            this.strikeTarget = target;
            this.strikePosX = target.m_20185_();
            this.strikePosY = target.m_20186_();
            this.strikePosZ = target.m_20189_();
            this.burstCount = BURST_COUNT;
            this.burstTimer = 0.0f;
            this.isBursting = true;
            this.playedDeployForBurst = false;
            this.playedIncomingForBurst = false;
            // The cooldown is set now but only counts down after the burst ends. If
            // PlantBoostHelper.cooldown returns 17, the next burst starts 17 calls after the last
            // volley, plus one call that does the setup.
            this.cooldown = PlantBoostHelper.cooldown(this.shoot, ATTACK_COOLDOWN_TICKS);
        }

        @Override
        public void m_8041_() {
            // Queued strikes are cleared when the goal stops, so they never spawn. cooldown is not
            // reset and carries over to the next start.
            this.isBursting = false;
            this.burstCount = 0;
            this.strikeTarget = null;
            this.playedDeployForBurst = false;
            this.playedIncomingForBurst = false;
            this.pendingStrikes.clear();
        }

        /**
         * Falls back to findNearestThreat when the current target is missing, dead or beyond 64
         * blocks, and writes that result, which may be null, as the shoot's target. It returns
         * false only when there is still no live entity after the fallback.
         */
        private boolean refreshStrikeTarget() {
            LivingEntity target = this.shoot.m_5448_();
            if (target == null || !target.m_6084_() || this.shoot.m_20280_(target) > ATTACK_RANGE * ATTACK_RANGE) {
                target = this.findNearestThreat();
                this.shoot.m_6710_(target);
            }

            if (target == null || !target.m_6084_()) {
                return false;
            }

            this.strikeTarget = target;
            this.strikePosX = target.m_20185_();
            this.strikePosY = target.m_20186_();
            this.strikePosZ = target.m_20189_();
            return true;
        }

        /**
         * Does nothing unless the level is a ServerLevel; in that case nothing is queued either.
         * The upward strikes carry no damage or target; both travel with the PendingStrike,
         * together with the position refreshStrikeTarget recorded on this call. The damage is 6 +
         * r × 6 for a random factor r, so r = 0.25 gives 7.5.
         */
        private void doAirStrike(boolean playDeployCue) {
            if (this.shoot.m_9236_() instanceof ServerLevel serverLevel) {
                // Spawn 5 upward-shooting bamboo strikes
                float damage = MIN_DAMAGE + this.shoot.m_217043_().m_188501_() * (MAX_DAMAGE - MIN_DAMAGE);
                for (int i = 0; i < 5; i++) {
                    BambooStrikeEntity upward = BambooStrikeEntity.createUpward(
                            this.shoot.m_9236_(),
                            this.shoot.m_20185_(),
                            this.shoot.m_20227_(0.4),
                            this.shoot.m_20189_()
                    );
                    serverLevel.m_7967_(upward);
                }
                
                if (playDeployCue) {
                    this.shoot.startAttackAnimation();
                    this.shoot.m_9236_().m_6263_(null, this.shoot.m_20185_(), this.shoot.m_20186_(), this.shoot.m_20189_(),
                            LightningReed.BAMBOO_SHOOT_DEPLOY.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                }

                // Queue the downward strikes with delay
                this.pendingStrikes.add(new PendingStrike(
                        DOWNWARD_STRIKE_DELAY_TICKS,
                        this.strikePosX,
                        this.strikePosY,
                        this.strikePosZ,
                        damage,
                        this.strikeTarget
                ));
            }
        }

        /**
         * Walks backwards so remove(i) does not shift entries that have not been visited yet.
         * Every entry is decremented once per call.
         */
        private void processPendingStrikes() {
            if (this.pendingStrikes.isEmpty() || !(this.shoot.m_9236_() instanceof ServerLevel serverLevel)) {
                return;
            }
            
            for (int i = this.pendingStrikes.size() - 1; i >= 0; i--) {
                PendingStrike pending = this.pendingStrikes.get(i);
                pending.delayTicks--;
                
                if (pending.delayTicks <= 0) {
                    // Spawn the 5 downward strikes
                    this.spawnDownwardStrikes(serverLevel, pending);
                    this.pendingStrikes.remove(i);
                }
            }
        }

        /**
         * The incoming cue plays at the first strike that lands while the flag is clear. The five
         * strikes spawn 20 blocks above the recorded height, are given that height as the point to
         * descend to, and are given this shoot and the recorded target.
         */
        private void spawnDownwardStrikes(ServerLevel serverLevel, PendingStrike pending) {
            if (!this.playedIncomingForBurst) {
                this.shoot.m_9236_().m_6263_(null, pending.strikePosX, pending.strikePosY, pending.strikePosZ,
                        LightningReed.BAMBOO_SHOOT_INCOMING.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
                this.playedIncomingForBurst = true;
            }

            // Spawn 5 downward strikes above the target position
            float spawnHeight = 20f; // Height above target to spawn strikes
            for (int i = 0; i < 5; i++) {
                // Random horizontal offsets around the target position
                double offsetX = (this.shoot.m_217043_().m_188500_() - 0.5) * STRIKE_RADIUS * 1.2;
                double offsetZ = (this.shoot.m_217043_().m_188500_() - 0.5) * STRIKE_RADIUS * 1.2;
                double spawnY = pending.strikePosY + spawnHeight;

                BambooStrikeEntity strike = BambooStrikeEntity.create(
                        this.shoot.m_9236_(),
                        pending.strikePosX + offsetX,
                        spawnY,
                        pending.strikePosZ + offsetZ,
                        pending.strikePosY, // target height
                        pending.damage,
                        this.shoot,
                        pending.strikeTarget
                );
                serverLevel.m_7967_(strike);
            }
        }

        private boolean isValidTarget(LivingEntity entity) {
            if (entity == shoot) {
                return false;
            }
            if (this.shoot.isOwnedBy(entity) || this.shoot.isAlliedPlant(entity)) {
                return false;
            }
            if (entity instanceof Player player && player.m_150110_().f_35937_) {
                return false;
            }
            if (this.strikeTarget != null && entity == this.strikeTarget) {
                return true;
            }
            // Other players are never targeted
            if (entity instanceof Player) {
                return false;
            }
            return isHostileTarget(entity);
        }

        /**
         * Grows the shoot's box by 64 on every side, then drops entities outside a 64-block
         * radius, so the box corners are excluded. It returns the closest match by squared
         * distance, or null when none qualifies.
         */
        private LivingEntity findNearestThreat() {
            AABB search = this.shoot.m_20191_().m_82400_(ATTACK_RANGE);
            return this.shoot.m_9236_()
                    .m_6443_(LivingEntity.class, search,
                            entity -> isHostileTarget(entity)
                                    && entity.m_6084_()
                                    && entity.m_20280_(this.shoot) <= ATTACK_RANGE * ATTACK_RANGE)
                    .stream()
                    .min(Comparator.comparingDouble(this.shoot::m_20280_))
                    .orElse(null);
        }

        /**
         * These are the same seven types the target selector registers at priorities 3 and 4, so
         * the nearest-threat search agrees with the target selector's search.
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
