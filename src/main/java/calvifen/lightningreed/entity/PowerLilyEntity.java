/*
 * Runs a stationary plant mob that periodically boosts nearby plant mobs. On the server, each
 * m_8107_ call counts down a cooldown. When the cooldown expires, findBoostTargets collects plant
 * entities within 18 blocks, applies HypnoShroom.PLANT_BOOST to them and starts a boost count of
 * 64 that is kept in synced data. While that count runs down, dust-particle links are spawned and
 * the effect is refreshed. The same synced count drives an open/close progress value on both
 * sides. Horizontal movement is suppressed, and the mob takes damage when it is not on an accepted
 * block.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.HypnoShroom;
import calvifen.lightningreed.PowerLily;

import java.util.List;
import java.util.Optional;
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
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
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

public class PowerLilyEntity extends PathfinderMob {
    /**
     * TAMED and BOOST_TICKS are synced entity data, so both sides read the same values. m_8097_
     * registers their defaults before any getter or setter uses them.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(PowerLilyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> BOOST_TICKS = SynchedEntityData.m_135353_(PowerLilyEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The cooldown is 110, but it is passed through PlantBoostHelper.cooldown and not used
     * directly. COOLDOWN_TICKS is also the fallback when a saved tag lacks BoostCooldownTicks.
     */
    private static final int COOLDOWN_TICKS = 110;
    private static final int BOOST_EFFECT_TICKS = 120;
    private static final int BOOST_VISUAL_TICKS = 64;
    private static final int OPEN_CLOSE_TICKS = 25;
    private static final double BOOST_RANGE = 18.0D;
    private static final DustParticleOptions POWER_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.92F, 0.35F), 1.1F);

    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Starts at 20, so the first target scan of a new entity comes sooner than the regular
     * cooldown. The count only decreases while BOOST_TICKS is 0.
     */
    private int boostCooldownTicks = 20;
    /**
     * openProgress and openProgressO are never saved. They are rebuilt from BOOST_TICKS by
     * tickOpenProgress, so they stay in step on both sides.
     */
    private float openProgress;
    private float openProgressO;

    public PowerLilyEntity(EntityType<? extends PowerLilyEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_21344_.m_26573_();
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // The anonymous navigation replaces m_7638_ with an empty body. Together with the zero
        // movement speed attribute below, this keeps the mob from pathing.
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
                .m_22268_(Attributes.f_22277_, 18.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TAMED, false);
        this.f_19804_.m_135372_(BOOST_TICKS, 0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        this.tickOpenProgress();

        // Boosting, the slowdown effect and soil damage run only when m_5776_ is false.
        // tickOpenProgress above runs on both sides.
        if (!this.m_9236_().m_5776_()) {
            this.tickBoosting();
            MobEffectInstance slowdown = this.m_21124_(MobEffects.f_19597_);
            // The slowdown is reapplied at amplifier 10 for 80 ticks whenever it is missing or its
            // amplifier is below 10. This keeps one that is already stronger in place.
            if (slowdown == null || slowdown.m_19564_() < 10) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
            }
        }

        // Soil is checked only when f_19797_ is a multiple of 40. On an accepted block nothing
        // happens; otherwise the mob takes 1.0 damage and spawns a small particle puff.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 40 == 0 && !this.isOnValidSoil()) {
            this.m_6469_(this.m_269291_().m_269064_(), 1.0F);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 5, 0.18D, 0.25D, 0.18D, 0.01D);
            }
        }

        Vec3 movement = this.m_20184_();
        // Keeps the vertical velocity but clears X and Z, so the mob can fall but not slide.
        this.m_20334_(0.0D, movement.f_82480_, 0.0D);
    }

    private void tickOpenProgress() {
        this.openProgressO = this.openProgress;
        // Trace: boost set to 64. Progress rises by 1/25 = 0.04 per call and reaches 1 after 25
        // calls. Once the count drops to 25 or below, the target becomes 0 and the flower closes
        // over another 25 calls.
        float target = this.getBoostTicks() > OPEN_CLOSE_TICKS ? 1.0F : 0.0F;
        float step = 1.0F / OPEN_CLOSE_TICKS;
        if (this.openProgress < target) {
            this.openProgress = Math.min(target, this.openProgress + step);
        } else if (this.openProgress > target) {
            this.openProgress = Math.max(target, this.openProgress - step);
        }
    }

    private void tickBoosting() {
        int boostTicks = this.getBoostTicks();
        if (boostTicks > 0) {
            this.setBoostTicks(boostTicks - 1);
            // While a boost runs, every other call (even f_19797_) refreshes the effect on targets
            // and draws links. The early return then keeps the cooldown from counting down during
            // the boost.
            if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
                this.spawnBoostLinks(serverLevel);
            }
            return;
        }

        this.boostCooldownTicks--;
        if (this.boostCooldownTicks <= 0) {
            // The cooldown is reset before scanning. An empty scan therefore waits a full cooldown
            // too, and does not retry on the next call.
            this.boostCooldownTicks = PlantBoostHelper.cooldown(this, COOLDOWN_TICKS);
            List<LivingEntity> plants = this.findBoostTargets();
            if (!plants.isEmpty()) {
                this.setBoostTicks(BOOST_VISUAL_TICKS);
                for (LivingEntity plant : plants) {
                    plant.m_7292_(new MobEffectInstance(HypnoShroom.PLANT_BOOST.get(), BOOST_EFFECT_TICKS, 0, false, true));
                }
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11887_, SoundSource.NEUTRAL, 0.8F, 1.35F);
            }
        }
    }

    private List<LivingEntity> findBoostTargets() {
        // The box is inflated by 18 on each side. The filter then drops entities whose m_20280_
        // value exceeds 18 squared (324). Other PowerLilyEntity instances qualify, but not this
        // one.
        AABB area = this.m_20191_().m_82400_(BOOST_RANGE);
        return this.m_9236_().m_6443_(LivingEntity.class, area, entity -> entity.m_6084_()
                && entity != this
                && this.isPlant(entity)
                && entity.m_20280_(this) <= BOOST_RANGE * BOOST_RANGE);
    }

    private void spawnBoostLinks(ServerLevel serverLevel) {
        for (LivingEntity plant : this.findBoostTargets()) {
            plant.m_7292_(new MobEffectInstance(HypnoShroom.PLANT_BOOST.get(), BOOST_EFFECT_TICKS, 0, false, true));
            // Each link runs from 0.65 of this mob's height to 0.55 of the target's height.
            this.spawnLink(serverLevel, this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.65D, 0.0D), plant.m_20182_().m_82520_(0.0D, plant.m_20206_() * 0.55D, 0.0D));
        }
    }

    private void spawnLink(ServerLevel serverLevel, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // Near-zero distances are skipped, which also avoids normalizing a zero-length vector.
        if (length < 0.05D) {
            return;
        }

        Vec3 step = delta.m_82541_().m_82490_(0.35D);
        // Points are 0.35 apart. A 7-block link gives (int)(7/0.35) = 20, so 21 particles are
        // placed from i = 0 to 20. The count is clamped to between 3 and 64 steps.
        int count = Math.min(64, Math.max(3, (int) (length / 0.35D)));
        for (int i = 0; i <= count; i++) {
            Vec3 point = from.m_82549_(step.m_82490_(i));
            serverLevel.m_8767_(POWER_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.0D);
        }
    }

    /**
     * Only entities of these listed types count as plants for boosting.
     */
    private boolean isPlant(LivingEntity entity) {
        return entity instanceof LightningReedEntity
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
                || entity instanceof WeedEntity;
    }

    /**
     * True when any PowerLilyEntity is found by m_45976_ within the one-block box at pos.
     */
    public static boolean isOccupied(Level level, BlockPos pos) {
        return !level.m_45976_(PowerLilyEntity.class, new AABB(pos)).isEmpty();
    }

    private boolean isOnValidSoil() {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState belowState = this.m_9236_().m_8055_(below);
        BlockState atState = this.m_9236_().m_8055_(this.m_20183_());
        // If the block at the mob's own position matches one of these three checks, that block is
        // tested. Otherwise the block below is tested.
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
        // With an item in ItemTags.f_271138_, the server side passes the seed packet to m_19998_,
        // plays a sound and calls m_146870_. Both sides return m_19078_ of the client flag.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(PowerLily.POWER_LILY_SEED_PACKET.get());
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // Taming happens only while untamed. The item is not consumed when
        // player.m_150110_().f_35937_ is true.
        if ((stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_)) && !this.isTamed()) {
            if (!this.m_9236_().m_5776_()) {
                this.setOwner(player);
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20227_(0.75D), this.m_20189_(), 8, 0.28D, 0.35D, 0.28D, 0.02D);
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        return super.m_6071_(player, hand);
    }

    public int getBoostTicks() {
        return this.f_19804_.m_135370_(BOOST_TICKS);
    }

    public float getOpenProgress(float partialTick) {
        // partialTick is clamped to the range 0 to 1 before interpolating. For example,
        // openProgressO 0.4, openProgress 0.44 and partialTick 0.5 give 0.42.
        float clamped = Math.max(0.0F, Math.min(1.0F, partialTick));
        return this.openProgressO + (this.openProgress - this.openProgressO) * clamped;
    }

    private void setBoostTicks(int ticks) {
        this.f_19804_.m_135381_(BOOST_TICKS, ticks);
    }

    public Optional<UUID> getOwnerUuid() {
        return this.ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    public boolean isOwnedBy(Entity entity) {
        // False for non-players and when no owner UUID is stored. Otherwise the player's m_20148_
        // must equal the stored UUID.
        return entity instanceof Player player && (this.ownerUuid.isPresent() && this.ownerUuid.get().equals(player.m_20148_()));
    }

    public void setOwner(Player player) {
        // Sets both the local UUID and the synced TAMED flag. The UUID itself is not synced, so
        // only TAMED is visible through synced data.
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.isTamed());
        tag.m_128405_("BoostCooldownTicks", this.boostCooldownTicks);
        tag.m_128405_("BoostTicks", this.getBoostTicks());
        // Owner is written only when present. Loading treats a missing Owner key as empty.
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        // A missing BoostCooldownTicks key loads as 110, not as the constructor's 20.
        this.boostCooldownTicks = tag.m_128441_("BoostCooldownTicks") ? tag.m_128451_("BoostCooldownTicks") : COOLDOWN_TICKS;
        this.setBoostTicks(tag.m_128451_("BoostTicks"));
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
     * The next four overrides have empty bodies, so these calls on this entity do nothing.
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
}
