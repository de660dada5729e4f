/*
 * Runs a rooted plant mob that picks out visible hostile mobs within 64 blocks and fires a
 * damaging projectile at them on a cooldown, and that a player can claim with an item. Target
 * goals choose who to attack: first whoever the owner is fighting or fought by, then the listed
 * hostile classes. AcquireVisibleTargetGoal replaces any target that canShootTarget rejects with
 * the nearest visible threat, and CannonAttackGoal aims and fires only while canShootTarget holds.
 * The owner UUID is a plain field, while the tamed flag and the firing-animation counter are
 * synced entity data; all three are written to and read back from the saved tag. The cannon is
 * kept in place by a navigation override with an empty body, a re-applied slowdown effect, cleared
 * motion on every m_8107_ call, and several overrides that return constants or do nothing.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.PeaCannon;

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

/**
 * A rooted, tameable pea cannon that fires heavy peas at visible hostile targets.
 */
public class PeaCannonEntity extends PathfinderMob {
    /**
     * Set to ATTACK_ANIMATION_TICKS on each shot and lowered by one per m_8107_ call, so isFiring
     * stays true for the ten calls after a shot.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.m_135353_(PeaCannonEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Mirrors whether setOwner or a loaded tag marked the cannon tamed; it lives in synced data so
     * isTamed can be read anywhere, while ownerUuid is only this object's own field.
     */
    private static final EntityDataAccessor<Boolean> TAMED =
            SynchedEntityData.m_135353_(PeaCannonEntity.class, EntityDataSerializers.f_135035_);

    private static final int ATTACK_ANIMATION_TICKS = 10;
    /**
     * Base gap between shots before PlantBoostHelper adjusts it; a switch to a new target uses
     * half of it, and 15 / 2 is 7 by integer division.
     */
    private static final int ATTACK_COOLDOWN_TICKS = 15;
    /**
     * Used three ways that must agree: as an attribute value, as the padding of the threat search
     * box, and squared (64 * 64 = 4096) in the distance test of canShootTarget.
     */
    private static final double ATTACK_RANGE = 64.0D;
    private static final float PEA_DAMAGE = 20.0F;

    /**
     * Empty until setOwner or a saved Owner entry fills it; while empty, isOwnedBy matches no one
     * and isAlliedPlant matches only the cannon itself.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public PeaCannonEntity(EntityType<? extends PeaCannonEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            public void m_7638_() {
                // The cannon is rooted to the terrain. Do not allow navigation to reposition it.
            }
        };
    }

    /**
     * The third value reuses ATTACK_RANGE, so changing the range constant keeps the attribute in
     * step with the range checks in canShootTarget and the threat search.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, ATTACK_RANGE);
    }

    @Override
    protected void m_8097_() {
        // Both accessors must be defined here before getAttackTicks or isTamed read them; the
        // defaults make a new cannon idle and unowned.
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // A lower number means higher priority: the target check at 1 runs ahead of the attack at
        // 2, and both run ahead of the idle looking goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AcquireVisibleTargetGoal(this));
        this.f_21345_.m_25352_(2, new CannonAttackGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Owner defence comes first, then copying the owner's target, then hostile classes; the
        // classes from 116 to 122 are the same set that isHostileTarget accepts.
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
        // The counter only falls to zero and stops, so a value loaded from a tag counts down the
        // same way.
        int attackTicks = getAttackTicks();
        if (attackTicks > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
        }
        // Once every 40 counts of f_19797_, and only when m_5776_ is false, a cannon off valid
        // ground takes 1 damage and puffs 5 particles, so it slowly dies rather than being removed
        // at once.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(),
                        5, 0.18D, 0.25D, 0.18D, 0.01D);
            }
        }
        if (!this.m_9236_().m_5776_()) {
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            // An effect applied here starts at level 10, so it is left to run out its 80 ticks and
            // is only renewed when it is gone or some other source has set a level below 10.
            if (slowdown == null || slowdown.m_19564_() < 10) {
                // Keep a strong hidden slowdown applied so the cannon stays in place.
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }
        // Keeps only the second component of the motion and zeroes the first and third on every
        // call, so any sideways motion picked up this step is discarded.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
    }

    /** Whether a pea cannon already occupies the given block. */
    public static boolean isOccupied(Level level, BlockPos pos) {
        // True when any cannon's bounding box intersects the one-block box at pos, including a
        // cannon that only partly overlaps it.
        return !level.m_45976_(PeaCannonEntity.class, new AABB(pos)).isEmpty();
    }

    /**
     * Picks the block at the cannon's own position when it matches one of three checks (two blocks
     * and a tag), otherwise the block underneath. Each of those three checks is also in the
     * accepted list below, so whenever the cannon's own block is chosen it always passes; the
     * block below is accepted if it matches the tag f_144274_ or one of the listed blocks.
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
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // No owner check is made here, so any player holding an item with this tag can turn any
        // cannon back into a seed packet. The drop, sound and removal run only when m_5776_ is
        // false, while both sides return the same m_19078_ result.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(PeaCannon.PEA_CANNON_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // Items that neither uproot nor tame fall through to the base handling unchanged.
        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }
        // Only an untamed cannon is claimed; using a taming item on a tamed one consumes nothing
        // and changes no owner, yet still returns the same result value.
        if (!this.m_9236_().m_5776_() && !this.isTamed()) {
            this.setOwner(player);
            // When the player's f_35937_ flag is set, the item is kept; otherwise one item is
            // taken from the stack.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.spawnTameParticles();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144071_, SoundSource.NEUTRAL, 0.8F, 1.25F);
        }
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    private static boolean isTamingItem(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    /**
     * Overwrites any existing owner and sets TAMED; callers other than the interaction code can
     * use it to re-own an already tamed cannon.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    private void spawnTameParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    this.m_20185_(), this.m_20227_(0.75D), this.m_20189_(),
                    8, 0.28D, 0.35D, 0.28D, 0.02D);
        }
    }

    public Optional<UUID> getOwnerUuid() { return this.ownerUuid; }
    public boolean isTamed() { return this.f_19804_.m_135370_(TAMED); }

    /**
     * Only players can be owners; any other entity, or any entity while ownerUuid is empty,
     * returns false.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player && this.ownerUuid.isPresent()
                && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Two plants are allied only when both have owners and the UUIDs are equal. An unowned cannon
     * has no ally but itself, and a plant with no owner never matches because equals(null) is
     * false. Types not listed here are never allies.
     */
    public boolean isAlliedPlant(Entity entity) {
        if (entity == this) return true;
        UUID owner = this.ownerUuid.orElse(null);
        if (owner == null) return false;
        if (entity instanceof LightningReedEntity reed) return owner.equals(reed.getOwnerUuid().orElse(null));
        if (entity instanceof BambooShootEntity shoot) return owner.equals(shoot.getOwnerUuid().orElse(null));
        if (entity instanceof DoomShroomEntity shroom) return owner.equals(shroom.getOwnerUuid().orElse(null));
        if (entity instanceof ScaredyShroomEntity shroom) return owner.equals(shroom.getOwnerUuid().orElse(null));
        if (entity instanceof HypnoShroomEntity shroom) return owner.equals(shroom.getOwnerUuid().orElse(null));
        if (entity instanceof IceShroomEntity shroom) return owner.equals(shroom.getOwnerUuid().orElse(null));
        if (entity instanceof HealFlowerEntity flower) return owner.equals(flower.getOwnerUuid().orElse(null));
        if (entity instanceof GatlingPeaEntity pea) return owner.equals(pea.getOwnerUuid().orElse(null));
        if (entity instanceof PeaCannonEntity cannon) return owner.equals(cannon.getOwnerUuid().orElse(null));
        if (entity instanceof GoopShroomEntity shroom) return owner.equals(shroom.getOwnerUuid().orElse(null));
        if (entity instanceof ToxicGloomShroomEntity shroom) return owner.equals(shroom.getOwnerUuid().orElse(null));
        if (entity instanceof FumeShroomEntity shroom) return owner.equals(shroom.getOwnerUuid().orElse(null));
        if (entity instanceof BonkChoyEntity choy) return owner.equals(choy.getOwnerUuid().orElse(null));
        if (entity instanceof PowerLilyEntity lily) return owner.equals(lily.getOwnerUuid().orElse(null));
        if (entity instanceof WeedEntity weed) return owner.equals(weed.getOwnerUuid().orElse(null));
        return false;
    }

    public int getAttackTicks() { return this.f_19804_.m_135370_(ATTACK_TICKS); }
    public boolean isFiring() { return getAttackTicks() > 0; }

    private void startAttackAnimation() {
        this.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_ANIMATION_TICKS);
    }

    /**
     * Casts a ray from the cannon's position, raised by 0.68 of m_20206_, to the target's
     * m_146892_ point; block collision shapes stop it, fluids do not, and any block hit means the
     * target is not visible.
     */
    private boolean canSeeTarget(LivingEntity target) {
        Vec3 start = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.68D, 0.0D);
        Vec3 end = target.m_146892_();
        return this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * The order matters: null and liveness come first so the later checks never see a null target.
     * Range is compared as a squared distance, so a target 50 blocks away passes (2500 <= 4096)
     * and one 70 blocks away fails (4900 > 4096).
     */
    private boolean canShootTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        if (this.isOwnedBy(target) || this.isAlliedPlant(target)) return false;
        // Players with the f_35937_ flag set are never shot, even when a target goal selected
        // them.
        if (target instanceof Player player && player.m_150110_().f_35937_) return false;
        return this.m_20280_(target) <= ATTACK_RANGE * ATTACK_RANGE && this.canSeeTarget(target);
    }

    private static boolean isHostileTarget(LivingEntity entity) {
        return entity instanceof Monster || entity instanceof Phantom || entity instanceof Ghast
                || entity instanceof Slime || entity instanceof MagmaCube || entity instanceof Shulker
                || entity instanceof EnderDragon;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Owner is written only when present, so an unowned cannon saves no Owner key.
        tag.m_128379_("Tamed", this.isTamed());
        tag.m_128405_("AttackTicks", this.getAttackTicks());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Tamed and Owner load independently: a tag with Tamed true but no Owner yields a tamed
        // cannon with no owner, which the owner goals then skip because the UUID is null.
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(ATTACK_TICKS, tag.m_128451_("AttackTicks"));
        // A missing Owner key clears any owner this object already held rather than keeping it.
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    @Override public boolean m_6785_(double distanceToClosestPlayer) { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6063_() { return false; }
    @Override public PushReaction m_7752_() { return PushReaction.BLOCK; }
    @Override public void m_7334_(Entity entity) { }
    @Override public void m_5997_(double x, double y, double z) { }
    @Override protected void m_7324_(Entity entity) { }
    @Override public void m_147240_(double strength, double x, double z) { }

    /**
     * Aims the cannon at whoever the owner's m_21188_ returns, as long as the owner is in this
     * level and that entity is alive, not the owner and not an allied plant.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final PeaCannonEntity cannon;
        private LivingEntity attacker;

        public DefendOwnerGoal(PeaCannonEntity cannon) {
            super(cannon, false);
            this.cannon = cannon;
        }

        @Override
        public boolean m_8036_() {
            if (!this.cannon.isTamed()) return false;
            UUID ownerUuid = this.cannon.getOwnerUuid().orElse(null);
            if (ownerUuid == null) return false;
            Player owner = this.cannon.m_9236_().m_46003_(ownerUuid);
            if (owner == null) return false;
            // The attacker is stored during the check so that m_8056_, which runs after a
            // successful check, can set it as the target.
            this.attacker = owner.m_21188_();
            return this.attacker != null && this.attacker.m_6084_()
                    && !this.cannon.isOwnedBy(this.attacker)
                    && !this.cannon.isAlliedPlant(this.attacker);
        }

        @Override
        public void m_8056_() {
            this.cannon.m_6710_(this.attacker);
            super.m_8056_();
        }
    }

    /**
     * Works like DefendOwnerGoal but takes the owner's m_21214_ entity. It does not call isOwnedBy
     * here; canShootTarget still refuses the owner before any shot is fired.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final PeaCannonEntity cannon;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(PeaCannonEntity cannon) {
            super(cannon, false);
            this.cannon = cannon;
        }

        @Override
        public boolean m_8036_() {
            if (!this.cannon.isTamed()) return false;
            UUID ownerUuid = this.cannon.getOwnerUuid().orElse(null);
            if (ownerUuid == null) return false;
            Player owner = this.cannon.m_9236_().m_46003_(ownerUuid);
            if (owner == null) return false;
            this.ownerTarget = owner.m_21214_();
            return this.ownerTarget != null && this.ownerTarget.m_6084_()
                    && !this.cannon.isAlliedPlant(this.ownerTarget);
        }

        @Override
        public void m_8056_() {
            this.cannon.m_6710_(this.ownerTarget);
            super.m_8056_();
        }
    }

    /**
     * Always eligible, so it runs alongside the other goals; it scans only on every seventh call,
     * since a scan sets cooldown to 6 and the next six calls only count it down to 0.
     */
    private static class AcquireVisibleTargetGoal extends Goal {
        private final PeaCannonEntity cannon;
        private int cooldown;

        private AcquireVisibleTargetGoal(PeaCannonEntity cannon) {
            this.cannon = cannon;
        }

        @Override public boolean m_8036_() { return true; }
        @Override public void m_8037_() {
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }
            this.cooldown = 6;
            LivingEntity current = this.cannon.m_5448_();
            // A target that can still be shot is kept, whichever goal chose it, so a target set by
            // the owner goals is not replaced by a nearer threat.
            if (this.cannon.canShootTarget(current)) return;
            // The target is cleared before searching, so an unshootable target is dropped even
            // when no replacement is found.
            if (current != null) this.cannon.m_6710_(null);
            LivingEntity target = this.findNearestVisibleThreat();
            if (target != null) this.cannon.m_6710_(target);
        }

        private LivingEntity findNearestVisibleThreat() {
            // The box extends 64 blocks on each side, so its corners reach farther than 64;
            // canShootTarget's squared-distance check trims those out. The nearest candidate by
            // squared distance wins, and null is returned when none qualify.
            AABB search = this.cannon.m_20191_().m_82400_(ATTACK_RANGE);
            return this.cannon.m_9236_().m_6443_(LivingEntity.class, search,
                            entity -> PeaCannonEntity.isHostileTarget(entity)
                                    && this.cannon.canShootTarget(entity))
                    .stream()
                    .min(Comparator.comparingDouble(this.cannon::m_20280_))
                    .orElse(null);
        }
    }

    private static class CannonAttackGoal extends Goal {
        private final PeaCannonEntity cannon;
        private int cooldown;
        private LivingEntity activeTarget;

        private CannonAttackGoal(PeaCannonEntity cannon) {
            this.cannon = cannon;
            // Claims only the LOOK flag, so it does not block other goals that use other flags.
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.cannon.m_5448_();
            return this.cannon.canShootTarget(target);
        }

        @Override public boolean m_8045_() { return this.m_8036_(); }

        @Override
        public void m_8037_() {
            LivingEntity target = this.cannon.m_5448_();
            // Losing the target also resets activeTarget. The next target then counts as a first
            // target and does not get the half cooldown.
            if (!this.cannon.canShootTarget(target)) {
                this.activeTarget = null;
                this.cannon.m_6710_(null);
                return;
            }
            // Turns toward the target with a limit of 45 on each of the two angle values.
            this.cannon.m_21563_().m_24960_(target, 45.0F, 45.0F);
            // A switch from one live target to another costs a boosted half cooldown. A first
            // target keeps the current cooldown, which is 0 for a new goal, so the first shot
            // fires on the first call. If PlantBoostHelper.cooldown returned its second argument
            // unchanged, shots would follow every 16 calls: one firing call, then 15 that count
            // down.
            if (this.activeTarget != null && target != this.activeTarget) {
                this.activeTarget = target;
                this.cooldown = PlantBoostHelper.cooldown(this.cannon, ATTACK_COOLDOWN_TICKS / 2);
            } else if (this.activeTarget == null) {
                this.activeTarget = target;
            }
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }
            this.shoot(target);
            this.cooldown = PlantBoostHelper.cooldown(this.cannon, ATTACK_COOLDOWN_TICKS);
        }

        /**
         * Starts the ten-step firing animation, adds a projectile carrying PEA_DAMAGE (20) aimed
         * at the target to the level, and plays the fire sound at the cannon's position.
         */
        private void shoot(LivingEntity target) {
            this.cannon.startAttackAnimation();
            PeaCannonProjectileEntity projectile = PeaCannonProjectileEntity.create(
                    this.cannon.m_9236_(), this.cannon, target, PEA_DAMAGE);
            this.cannon.m_9236_().m_7967_(projectile);
            this.cannon.m_9236_().m_6263_(null, this.cannon.m_20185_(), this.cannon.m_20186_(), this.cannon.m_20189_(),
                    LightningReed.GATLING_PEA_FIRE.get(), SoundSource.HOSTILE, 1.0F, 0.75F);
        }
    }
}
