/*
 * A rooted plant mob that shoots spores at hostile mobs within 128 blocks and hides once a threat
 * comes within 5 blocks. The synchronized counters ATTACK_TICKS and HIDE_TICKS count down in
 * m_8107_. SporeAttackGoal sets them, and both custom goals stand down while HIDE_TICKS is above
 * zero. Taming stores the player's UUID. That owner lets DefendOwnerGoal and CopyOwnerTargetGoal
 * adopt the owner's foe, while isAlliedPlant keeps plants of the same owner out of those choices.
 * Empty movement overrides and per-tick zeroing of horizontal motion hold it in place, and it
 * takes damage every 40 ticks while off soil.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.ScaredyShroom;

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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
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

public class ScaredyShroomEntity extends PathfinderMob {
    /**
     * Counts down by one per m_8107_ call after SporeAttackGoal sets it to ATTACK_ANIMATION_TICKS
     * on each shot; it is synchronized so getAttackTicks reads the same value on both sides.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.m_135353_(ScaredyShroomEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Above zero means the shroom is hiding: both custom goals refuse to run and attackers are
     * told to forget it. Saved as "HideTicks" so hiding survives a reload.
     */
    private static final EntityDataAccessor<Integer> HIDE_TICKS =
            SynchedEntityData.m_135353_(ScaredyShroomEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set only through setOwner or when loading the "Tamed" key; the owner goals check it before
     * reading ownerUuid.
     */
    private static final EntityDataAccessor<Boolean> TAMED =
            SynchedEntityData.m_135353_(ScaredyShroomEntity.class, EntityDataSerializers.f_135035_);

    private static final int ATTACK_ANIMATION_TICKS = 5;
    private static final int ATTACK_COOLDOWN_TICKS = 24;
    /**
     * Hiding starts at 45 ticks. While a close visible threat remains, the count is pinned at 20
     * once it has fallen that low, so a hide lasts at least 45 ticks and ends about 20 ticks after
     * the last threat leaves.
     */
    private static final int HIDE_DURATION_TICKS = 45;
    private static final int HIDE_HOLD_TICKS = 20;
    /**
     * Ranges are in blocks and are always compared against squared distances: 128 × 128 = 16384
     * for attacking and forgetting, 5 × 5 = 25 for the scare check.
     */
    private static final double ATTACK_RANGE = 128.0;
    private static final double SCARE_RANGE = 5.0;
    private static final double FORGET_RANGE = 128.0;
    /**
     * With a 25% chance of 15 and otherwise 10, a spore averages 0.25 × 15 + 0.75 × 10 = 11.25
     * damage.
     */
    private static final float SPORE_DAMAGE = 10.0F;
    private static final float SPORE_CRIT_DAMAGE = 15.0F;
    private static final float SPORE_CRIT_CHANCE = 0.25F;

    /**
     * Held only on this side and in the "Owner" save key, not in synchronized data. It stays empty
     * until setOwner runs or a saved owner is loaded, and isAlliedPlant and both owner goals
     * depend on it.
     */
    private Optional<UUID> ownerUuid = Optional.empty();

    public ScaredyShroomEntity(EntityType<? extends ScaredyShroomEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Path recomputation is disabled; the plant stays rooted in place.
        return new GroundPathNavigation(this, level) {
            public void m_7638_() {
            }
        };
    }

    /**
     * Builds on the base PathfinderMob attributes with three values; the last reuses ATTACK_RANGE
     * so it matches the 128-block search boxes of the goals.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 42.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, ATTACK_RANGE);
    }

    @Override
    protected void m_8097_() {
        // The three synchronized values must be defined here before any get or set, so a fresh
        // shroom reads 0 attack ticks, 0 hide ticks and untamed.
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(HIDE_TICKS, 0);
        this.f_19804_.m_135372_(TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // In each selector lower numbers win. Target acquisition (1) runs ahead of the spore
        // attack (2), and the look goals only take over when the attack goal, which claims the
        // LOOK flag, is idle.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AcquireVisibleTargetGoal(this));
        this.f_21345_.m_25352_(2, new SporeAttackGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // Target priorities go: the owner's attacker, then the owner's own target, then the
        // nearest Monster, then the other hostile classes at a shared priority 4. The classes
        // match isHostileTarget.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new CopyOwnerTargetGoal(this));
        // Only the Monster goal passes true; the other class-specific goals at priority 4 pass
        // false.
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
     * True when any ScaredyShroomEntity's bounding box meets the one-block box at pos, which lets
     * callers test a spot before placing another shroom there.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        return !level.m_45976_(ScaredyShroomEntity.class, new AABB(pos)).isEmpty();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Attack ticks stop at zero rather than going negative.
        int attackTicks = this.getAttackTicks();
        if (attackTicks > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, attackTicks - 1);
        }

        int hideTicks = this.getHideTicks();
        if (hideTicks > 0) {
            this.f_19804_.m_135381_(HIDE_TICKS, hideTicks - 1);
            // hideTicks is the value from before the decrement. Example: entering at 45, it falls
            // to 20; if a hostile within 5 blocks is still in view, the count is written back to
            // 20 and the target cleared, so it sits at 20 each tick until the threat is gone, then
            // counts 19 down to 0.
            if (!this.m_9236_().m_5776_() && hideTicks <= HIDE_HOLD_TICKS && this.hasCloseVisibleThreat()) {
                this.f_19804_.m_135381_(HIDE_TICKS, HIDE_HOLD_TICKS);
                this.m_6710_(null);
            }
            // While hiding, every tenth tick mobs within 128 blocks that target this shroom are
            // told to drop it again, so new attackers lose interest as well.
            if (!this.m_9236_().m_5776_() && this.f_19797_ % 10 == 0) {
                this.makeAttackersForget();
            }
        }

        // Every 40 ticks on the server, a shroom not on valid soil takes 1 damage from the
        // m_269291_().m_269064_() source and shows particles. At 42 set in createAttributes that
        // is 42 hits, or about 1680 ticks.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55), this.m_20189_(), 5, 0.18, 0.25, 0.18, 0.01);
            }
        }

        if (!this.m_9236_().m_5776_()) {
            // Reapplied for 80 ticks with amplifier 10 and no particles whenever the effect is
            // missing or has a lower amplifier. This keeps it topped up without stacking a new
            // instance every tick.
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Only vertical motion is kept, so the shroom can still fall or float while never drifting
        // sideways.
        Vec3 movement = this.m_20184_();
        this.m_20334_(0.0, movement.f_82480_, 0.0);
    }

    // Checks the block at the entity's position when it is a soil-like block itself, otherwise the block below.
    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        // A shroom standing inside one of three soil-like blocks (f_50276_, the f_13045_ tag or
        // f_50196_) is judged by that block; otherwise by the block beneath. All three are also
        // accepted by the check below, so choosing atState always passes.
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
        // Holding an item from ItemTags.f_271138_ turns the shroom back into its seed packet item,
        // plays a sound and removes the entity; both sides return the sided m_19078_ result.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(ScaredyShroom.SCAREDY_SHROOM_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        // Any other non-taming item falls through to the parent behavior.
        if (!isTamingItem(stack)) {
            return super.m_6071_(player, hand);
        }

        // Taming happens only once and only on the server. An already tamed shroom ignores a
        // second taming item but still returns the sided result, so the item is not used any other
        // way.
        if (!this.m_9236_().m_5776_() && !this.isTamed()) {
            this.setOwner(player);
            // When the player's f_35937_ ability flag is set, the taming item is not consumed.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.spawnTameParticles();
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144071_, SoundSource.NEUTRAL, 0.8F, 1.25F);
        }
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    private static boolean isTamingItem(ItemStack stack) {
        // Any item in the f_13149_ tag, or the single item f_42499_, counts as a taming item.
        return stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_);
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    public boolean isOwnedBy(Entity entity) {
        // Only a Player can be the owner; with no stored owner this is false for everyone.
        return entity instanceof Player player && this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Self is always allied. An unowned shroom allies with nothing else. Each listed plant type is
     * allied only when its own owner UUID equals this one; an unowned plant yields null, which
     * never equals the owner. Every other entity, the owner included, returns false, so callers
     * that must exclude the owner also use isOwnedBy.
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

    public int getHideTicks() {
        return this.f_19804_.m_135370_(HIDE_TICKS);
    }

    /**
     * Returns early while already hiding, so SporeAttackGoal calling it every tick a threat is
     * near does not keep resetting the count to 45.
     */
    private void enterHiding() {
        if (this.getHideTicks() > 0) {
            return;
        }
        this.f_19804_.m_135381_(HIDE_TICKS, HIDE_DURATION_TICKS);
        this.m_6710_(null);
        if (!this.m_9236_().m_5776_()) {
            this.makeAttackersForget();
        }
    }

    /**
     * Searches the shroom's box grown by 128 blocks for living mobs whose m_5448_ is this shroom.
     * Each gets its target cleared, its navigation stopped and the f_26372_ brain memory erased,
     * covering both goal-driven and brain-driven mobs.
     */
    private void makeAttackersForget() {
        AABB search = this.m_20191_().m_82400_(FORGET_RANGE);
        this.m_9236_().m_6443_(Mob.class, search, mob -> mob.m_6084_() && mob.m_5448_() == this)
                .forEach(mob -> {
                    mob.m_6710_(null);
                    mob.m_21573_().m_26573_();
                    mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
                });
    }

    /**
     * The box grown by 5 blocks reaches farther at its corners, so the exact squared distance of
     * 25 is rechecked. A threat is either a hostile class or any mob currently targeting this
     * shroom, and it must be in line of sight.
     */
    private boolean hasCloseVisibleThreat() {
        AABB search = this.m_20191_().m_82400_(SCARE_RANGE);
        return this.m_9236_().m_6443_(
                LivingEntity.class,
                search,
                entity -> entity != this
                        && entity.m_6084_()
                        && this.m_20280_(entity) <= SCARE_RANGE * SCARE_RANGE
                        && this.canSeeTarget(entity)
                        && (isHostileTarget(entity) || (entity instanceof Mob mob && mob.m_5448_() == this))
        ).stream().findAny().isPresent();
    }

    /**
     * Casts a ray from 62% of the shroom's height to the target's m_146892_ position, stopping
     * only on block colliders and ignoring fluids and entities. The target counts as visible only
     * when nothing is hit.
     */
    private boolean canSeeTarget(LivingEntity target) {
        Vec3 start = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.62, 0.0);
        Vec3 end = target.m_146892_();
        return this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Overwrites any earlier owner, and sets TAMED so both sides see the change.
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

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Owner is written only when present; on load a missing key leaves ownerUuid empty, and a
        // missing "Tamed" or "HideTicks" key reads as false or 0.
        tag.m_128379_("Tamed", this.isTamed());
        tag.m_128405_("HideTicks", this.getHideTicks());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(HIDE_TICKS, tag.m_128451_("HideTicks"));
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
     * These empty overrides discard the entity, vector and strength inputs they receive, so the
     * base behavior never runs. Together with PushReaction.BLOCK and the horizontal zeroing in
     * m_8107_, the plant stays put.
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
     * The same classes the target selector hunts. The scanning goals and the scare check use this
     * list so their choices agree with the selector goals.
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
     * Targets whoever the owner's m_21188_ reports, as long as that entity is alive and is neither
     * the owner nor an allied plant. The owner is looked up by UUID in this shroom's level, so an
     * owner in another level or offline gives no target.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final ScaredyShroomEntity shroom;
        private LivingEntity attacker;

        public DefendOwnerGoal(ScaredyShroomEntity shroom) {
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
            // attacker is cached here so m_8056_ can hand it to m_6710_ before the base start
            // logic runs.
            this.attacker = owner.m_21188_();
            return this.attacker != null && this.attacker.m_6084_() && !this.shroom.isOwnedBy(this.attacker) && !this.shroom.isAlliedPlant(this.attacker);
        }

        @Override
        public void m_8056_() {
            this.shroom.m_6710_(this.attacker);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            // Keeps running while that same attacker lives and the shroom stays tamed, even if the
            // owner is later attacked by someone else.
            return this.attacker != null && this.attacker.m_6084_() && this.shroom.isTamed();
        }
    }

    /**
     * Follows the owner's m_21214_ entity, skipping dead or allied ones. Unlike DefendOwnerGoal,
     * it has no isOwnedBy check.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final ScaredyShroomEntity shroom;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(ScaredyShroomEntity shroom) {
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
            // Each continue check rereads the owner's target and switches to it when it is a
            // different live non-allied entity, so the shroom tracks the owner's newest choice. It
            // stops when the owner is gone or untamed, or when the cached target dies.
            LivingEntity latest = owner.m_21214_();
            if (latest != null && latest.m_6084_() && !this.shroom.isAlliedPlant(latest) && latest != this.ownerTarget) {
                this.ownerTarget = latest;
                this.shroom.m_6710_(this.ownerTarget);
            }
            return this.ownerTarget != null && this.ownerTarget.m_6084_() && !this.shroom.isAlliedPlant(this.ownerTarget);
        }
    }

    /**
     * No flags are set, so this runs alongside the attack goal whenever the shroom is not hiding.
     */
    private static class AcquireVisibleTargetGoal extends Goal {
        private final ScaredyShroomEntity shroom;
        private int cooldown;

        private AcquireVisibleTargetGoal(ScaredyShroomEntity shroom) {
            this.shroom = shroom;
        }

        @Override
        public boolean m_8036_() {
            return this.shroom.getHideTicks() <= 0;
        }

        @Override
        public void m_8037_() {
            // Scans once every 11 ticks: after a scan the cooldown is 10, and ten ticks are spent
            // decrementing it to 0.
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }
            this.cooldown = 10;

            LivingEntity current = this.shroom.m_5448_();
            // A current target that is alive, within 128 blocks and visible is kept even if a
            // nearer hostile exists; SporeAttackGoal handles switching to nearer ones.
            if (current != null
                    && current.m_6084_()
                    && this.shroom.m_20280_(current) <= ATTACK_RANGE * ATTACK_RANGE
                    && this.shroom.canSeeTarget(current)) {
                return;
            }

            // Picks the closest hostile by squared distance among those alive, in range and
            // visible. When none qualifies, the old target is left as it is.
            AABB search = this.shroom.m_20191_().m_82400_(ATTACK_RANGE);
            LivingEntity target = this.shroom.m_9236_()
                    .m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> ScaredyShroomEntity.isHostileTarget(entity)
                                    && entity.m_6084_()
                                    && entity.m_20280_(this.shroom) <= ATTACK_RANGE * ATTACK_RANGE
                                    && this.shroom.canSeeTarget(entity)
                    )
                    .stream()
                    .min(Comparator.comparingDouble(this.shroom::m_20280_))
                    .orElse(null);
            if (target != null) {
                this.shroom.m_6710_(target);
            }
        }
    }

    private static class SporeAttackGoal extends Goal {
        private final ScaredyShroomEntity shroom;
        private int cooldown;
        private int retargetCooldown;

        private SporeAttackGoal(ScaredyShroomEntity shroom) {
            this.shroom = shroom;
            // Claiming LOOK keeps the lower-priority look goals from turning the head while the
            // shroom aims.
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (this.shroom.getHideTicks() > 0) {
                return false;
            }
            LivingEntity target = this.shroom.m_5448_();
            // Needs a live target within 128 blocks in line of sight and the shroom not hiding;
            // the continue check is the same test.
            return target != null && target.m_6084_() && this.shroom.m_20280_(target) <= ATTACK_RANGE * ATTACK_RANGE && this.shroom.canSeeTarget(target);
        }

        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public void m_8037_() {
            if (this.shroom.getHideTicks() > 0) {
                return;
            }

            // target is read before retargeting and replaced only if a switch happens below.
            LivingEntity target = this.shroom.m_5448_();
            if (this.retargetCooldown > 0) {
                this.retargetCooldown--;
            } else {
                // Every 11 ticks the nearest visible threat replaces the current target when the
                // current one is missing, dead or hidden, or is farther by more than 1 in squared
                // distance. Example: current at 100 (10 blocks), candidate at 98.5, 99.5 < 100,
                // switch; candidate at 99.5, 100.5 is not < 100, keep.
                this.retargetCooldown = 10;
                LivingEntity visibleTarget = this.findNearestVisibleThreat();
                if (visibleTarget != null) {
                    LivingEntity currentTarget = this.shroom.m_5448_();
                    if (currentTarget == null
                            || !currentTarget.m_6084_()
                            || !this.shroom.canSeeTarget(currentTarget)
                            || visibleTarget.m_20280_(this.shroom) + 1.0 < currentTarget.m_20280_(this.shroom)) {
                        this.shroom.m_6710_(visibleTarget);
                        target = visibleTarget;
                    }
                }
            }

            if (target == null || !target.m_6084_() || !this.shroom.canSeeTarget(target)) {
                return;
            }

            this.shroom.m_21563_().m_24960_(target, 45.0F, 45.0F);
            // A target within 5 blocks sends the shroom into hiding instead of shooting. The shot
            // cooldown does not tick down on those ticks.
            boolean scared = this.shroom.m_20280_(target) <= SCARE_RANGE * SCARE_RANGE;
            if (scared) {
                this.shroom.enterHiding();
                return;
            }

            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }

            this.shoot(target);
            this.shroom.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_ANIMATION_TICKS);
            // The next cooldown comes from PlantBoostHelper.cooldown with the 24-tick base; it
            // then counts down one per tick before the next shot.
            this.cooldown = PlantBoostHelper.cooldown(this.shroom, ATTACK_COOLDOWN_TICKS);
        }

        private void shoot(LivingEntity target) {
            // A random float below SPORE_CRIT_CHANCE picks the crit damage; the chosen value is
            // passed to ScaredySporeEntity.create along with the shooter and target.
            float damage = this.shroom.m_217043_().m_188501_() < SPORE_CRIT_CHANCE ? SPORE_CRIT_DAMAGE : SPORE_DAMAGE;
            ScaredySporeEntity spore = ScaredySporeEntity.create(this.shroom.m_9236_(), this.shroom, target, damage);
            this.shroom.m_9236_().m_7967_(spore);
            this.shroom.m_9236_().m_6263_(null, this.shroom.m_20185_(), this.shroom.m_20186_(), this.shroom.m_20189_(),
                    LightningReed.SCAREDY_SHROOM_FIRE.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }

        private LivingEntity findNearestVisibleThreat() {
            // Same filter as the AcquireVisibleTargetGoal scan: hostile, alive, within 128 blocks
            // by squared distance and visible. Returns the nearest such entity, or null when none
            // qualify.
            AABB search = this.shroom.m_20191_().m_82400_(ATTACK_RANGE);
            return this.shroom.m_9236_()
                    .m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> ScaredyShroomEntity.isHostileTarget(entity)
                                    && entity.m_6084_()
                                    && entity.m_20280_(this.shroom) <= ATTACK_RANGE * ATTACK_RANGE
                                    && this.shroom.canSeeTarget(entity)
                    )
                    .stream()
                    .min(Comparator.comparingDouble(this.shroom::m_20280_))
                    .orElse(null);
        }
    }
}
