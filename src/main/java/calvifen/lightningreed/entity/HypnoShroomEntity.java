/*
 * Runs a hopping mushroom mob that fights in three modes, each picked on every tick by
 * HypnoCombatGoal. These are ranged mist bursts while circling the target, a close hypno leech
 * that applies effects, and a life leech once health falls to half. The wander goal hops from node
 * to node of a random path whenever no usable target exists. The four target goals feed m_5448_()
 * from the owner's attacker, from the owner's own target or from nearby hostile types. Synced data
 * (HOP_TICKS, LEECH_TICKS, LEECHING, TAMED) carries state to clients, while plain fields hold
 * cooldowns and stuck detection shared between m_8107_ and the goals.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.HypnoShroom;
import calvifen.lightningreed.LightningReed;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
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
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class HypnoShroomEntity extends PathfinderMob {
    /**
     * Synced hop counter; each hop from either goal sets it to 16 and m_8107_ lowers it by one per
     * server tick. A nonzero value also lets m_8107_ count the mob as stuck while it barely moves.
     */
    private static final EntityDataAccessor<Integer> HOP_TICKS = SynchedEntityData.m_135353_(
            HypnoShroomEntity.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * Synced leech timer; leech and hypnoLeech both set it to LEECH_INTERVAL + 3 = 15 and m_8107_
     * counts it down. The life-leech branch fires again when it reaches 0 or on a tick-count
     * multiple of 12.
     */
    private static final EntityDataAccessor<Integer> LEECH_TICKS = SynchedEntityData.m_135353_(
            HypnoShroomEntity.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * Synced stance flag, true while either leech stance is held; m_6469_ reads it to punish
     * attackers, and m_8107_ clears it as soon as the current target stops being usable.
     */
    private static final EntityDataAccessor<Boolean> LEECHING = SynchedEntityData.m_135353_(
            HypnoShroomEntity.class,
            EntityDataSerializers.f_135035_
    );

    /**
     * Synced tamed flag; setOwner and m_7378_ write it, and it is kept beside ownerUuid because
     * isTamed reads the flag while ownership checks read the UUID.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(
            HypnoShroomEntity.class,
            EntityDataSerializers.f_135035_
    );

    /**
     * Dust particle with RGB components 0.55, 0.12, 0.82 and scale 1.25, drawn along both leech
     * beams.
     */
    private static final DustParticleOptions HYPNO_DUST = new DustParticleOptions(
            new Vector3f(0.55f, 0.12f, 0.82f),
            1.25f
    );

    /**
     * Compared squared (625) against m_20280_ in isUsableTarget, leech and findNearestThreat, so
     * the reach is 25 blocks of straight-line distance.
     */
    private static final double TARGET_RANGE = 25.0D;
    private static final double MIST_RADIUS = 5.0D;
    private static final float LEECH_DAMAGE = 5.0F;
    private static final int LEECH_INTERVAL = 12;
    private static final double HYPNO_LEECH_RANGE = 5.0D;
    /**
     * 160 ticks, 8 seconds at 20 ticks per second: the length of one hypno-leech channel, counted
     * down by the combat goal.
     */
    private static final int HYPNO_LEECH_TICKS = 32 * 5;
    /**
     * Base value passed through PlantBoostHelper.cooldown before it lands in hypnoLeechCooldown,
     * which m_8107_ lowers on every server tick.
     */
    private static final int HYPNO_LEECH_COOLDOWN = 38;
    /**
     * 300 ticks, 15 seconds, used for all three effects hypnoLeech applies.
     */
    private static final int HYPNO_LEECH_EFFECT_DURATION = 20 * 15;

    /**
     * Empty until setOwner or m_7378_ fills it; saved under the "Owner" key only when present.
     */
    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Counts down only on ranged-mode combat ticks, not in m_8107_, so mist bursts pause while the
     * mob leeches, assists pathing or has no target.
     */
    private int mistCooldown;
    /**
     * Gap between orbit hops in the combat goal; the wander goal keeps its own separate
     * hopCooldown.
     */
    private int hopCooldown;
    private int hypnoLeechCooldown;
    /**
     * Raised in m_8107_ while a live target exists and the mob barely moves; the combat goal reads
     * it at 4 (reposition hop), 6 (assist with no target) and 8 (start a 30-call path assist).
     */
    private int stuckTicks;
    /**
     * Remaining path-assist calls; while positive the combat tick hands movement to the navigator
     * instead of hopping.
     */
    private int pathAssistTicks;
    /**
     * Post-decremented by waterEscape; a fresh land search runs when it drops to 0 or below, then
     * it resets to 15.
     */
    private int waterEscapeCooldown;
    /**
     * Feet position of the land block chosen by findNearbyLand, or null when none was found or the
     * mob is out of water.
     */
    private BlockPos waterEscapeTarget;
    /**
     * Horizontal position from the previous m_8107_ call, used to measure how far the mob moved in
     * one tick.
     */
    private double lastX;
    private double lastZ;

    public HypnoShroomEntity(final EntityType<? extends HypnoShroomEntity> type, final Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.m_274367_(1.1F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 75.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22277_, 25.0D)
                .m_22268_(Attributes.f_22278_, 0.15D);
    }

    /**
     * Registers a default for every synced key so the getters can read them before any write: both
     * counters 0, both flags false.
     */
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HOP_TICKS, 0);
        this.f_19804_.m_135372_(LEECH_TICKS, 0);
        this.f_19804_.m_135372_(LEECHING, false);
        this.f_19804_.m_135372_(TAMED, false);
    }

    /**
     * f_21345_ holds movement goals and f_21346_ target goals; a lower number wins. Combat (1) and
     * wander (4) both claim MOVE and LOOK, so wandering only runs when the combat goal declines.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new HypnoShroomEntity.HypnoCombatGoal(this));
        this.f_21345_.m_25352_(4, new HypnoShroomEntity.HypnoWanderGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HypnoShroomEntity.DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HypnoShroomEntity.CopyOwnerTargetGoal(this));
        // The Monster search passes true and the six other types pass false; these seven types are
        // exactly the ones isHostileTarget accepts.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal(this, Monster.class, true));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal(this, Phantom.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal(this, Ghast.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal(this, Slime.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal(this, MagmaCube.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal(this, Shulker.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal(this, EnderDragon.class, false));
    }

    /**
     * Per-tick bookkeeping: counters, target validity and stuck detection, all shared with the
     * goals.
     */
    public void m_8107_() {
        super.m_8107_();
        // Runs only on the logical server (m_5776_() false); clients only read the synced values.
        if (!this.m_9236_().m_5776_()) {
            final int hopTicks = this.getHopTicks();
            if (hopTicks > 0) {
                this.f_19804_.m_135381_(HOP_TICKS, hopTicks - 1);
            }

            final int leechTicks = this.getLeechTicks();
            if (leechTicks > 0) {
                this.f_19804_.m_135381_(LEECH_TICKS, leechTicks - 1);
            }

            if (this.hypnoLeechCooldown > 0) {
                this.hypnoLeechCooldown--;
            }

            // An unusable target is dropped here every tick, and the leech stance with it, so
            // goals never act on a dead, allied, out-of-range or hidden target.
            LivingEntity currentTarget = this.m_5448_();
            final boolean usableTarget = this.isUsableTarget(currentTarget);
            if (this.isLeeching() && !usableTarget) {
                this.f_19804_.m_135381_(LEECHING, false);
            }
            if (currentTarget != null && !usableTarget) {
                this.m_6710_(null);
            }

            // Squared horizontal distance moved since the last tick; 0.0009 is 0.03 squared and
            // 0.0025 is 0.05 squared.
            final double moved = (this.m_20185_() - this.lastX) * (this.m_20185_() - this.lastX) + (this.m_20189_() - this.lastZ) * (this.m_20189_() - this.lastZ);
            final LivingEntity target = this.m_5448_();
            // Counts as stuck only with a live target, under 0.03 blocks moved, and either
            // f_19862_ set or a hop still in progress.
            if (target != null && target.m_6084_() && moved < 0.0009D && (this.f_19862_ || this.getHopTicks() > 0)) {
                this.stuckTicks++;
            } else if (moved > 0.0025D) {
                this.stuckTicks = Math.max(0, this.stuckTicks - 2);
            }
            this.lastX = this.m_20185_();
            this.lastZ = this.m_20189_();
        }
    }

    public int getHopTicks() {
        return this.f_19804_.m_135370_(HOP_TICKS);
    }

    public int getLeechTicks() {
        return this.f_19804_.m_135370_(LEECH_TICKS);
    }

    public boolean isLeeching() {
        return this.f_19804_.m_135370_(LEECHING);
    }

    /**
     * Sends stop packets for both leech cue sounds at once, whichever one is playing; the combat
     * goal's stop helpers all route through here.
     */
    private void stopBothLeechCueSounds() {
        if (this.m_9236_() instanceof final ServerLevel serverLevel) {
            final ClientboundStopSoundPacket stopHypnoLeech = new ClientboundStopSoundPacket(LightningReed.HYPNO_SHROOM_HYPNO_LEECH.get().m_11660_(), SoundSource.HOSTILE);
            final ClientboundStopSoundPacket stopLifeLeech = new ClientboundStopSoundPacket(LightningReed.HYPNO_SHROOM_LIFE_LEECH.get().m_11660_(), SoundSource.HOSTILE);
            // Only players within 24 blocks (576 squared) get the packets, matching the HOSTILE
            // source the cues were played with.
            final double rangeSqr = 24.0D * 24.0D;

            for (final ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20280_(this) > rangeSqr) {
                    continue;
                }
                player.f_8906_.m_9829_(stopHypnoLeech);
                player.f_8906_.m_9829_(stopLifeLeech);
            }
        }
    }

    /**
     * After the normal damage handling, a successful hit taken while LEECHING gives the living
     * attacker the INVERTED effect for 120 ticks (6 seconds) at amplifier 0.
     */
    public boolean m_6469_(final DamageSource source, final float amount) {
        final boolean damaged = super.m_6469_(source, amount);
        if (damaged && this.isLeeching() && !this.m_9236_().m_5776_() && source.m_7639_() instanceof LivingEntity attacker) {
            attacker.m_7292_(new MobEffectInstance(HypnoShroom.INVERTED.get(), 6 * 20, 0));
        }
        return damaged;
    }

    public Optional<UUID> getOwnerUuid() {
        return this.ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * Only players can own the mob; any other entity, or an unset owner, returns false.
     */
    public boolean isOwnedBy(final Entity entity) {
        return entity instanceof final Player player
                && this.ownerUuid.isPresent()
                && this.ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Sets the UUID and the synced TAMED flag together, keeping isTamed and isOwnedBy consistent.
     */
    public void setOwner(final Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    /**
     * The mob itself always counts as allied. Without an owner nothing else does, not even other
     * unowned plants. A listed plant type is allied only when its owner UUID equals this one; an
     * unowned plant gives equals(null), which is false.
     */
    public boolean isAlliedPlant(final Entity entity) {
        if (entity == this) {
            return true;
        }

        final UUID owner = this.ownerUuid.orElse(null);
        if (owner == null) {
            return false;
        }

        if (entity instanceof LightningReedEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof BambooShootEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof DoomShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof ScaredyShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof HypnoShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof IceShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof HealFlowerEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof GatlingPeaEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof PeaCannonEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof GoopShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof ToxicGloomShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof FumeShroomEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof BonkChoyEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof PowerLilyEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));
        if (entity instanceof WeedEntity plant) return owner.equals(plant.getOwnerUuid().orElse(null));

        return false;
    }

    /**
     * True once m_21223_() is at most half of m_21233_(); for example 30 against 60 qualifies, 31
     * does not.
     */
    private boolean shouldLifeLeech() {
        return this.m_21223_() <= this.m_21233_() * 0.5F;
    }

    /**
     * Two item branches come first; any other item goes to the superclass.
     */
    public InteractionResult m_6071_(final Player player, final InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);
        // Any player holding an item with this tag turns the mob back into a seed packet: the
        // server drops the item, plays a sound and removes the entity, tamed or not.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!this.m_9236_().m_5776_()) {
                this.m_19998_(HypnoShroom.HYPNO_SHROOM_SEED_PACKET.get());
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

            // Returns m_19078_ with the client-side flag, so both sides report the interaction as
            // handled.
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        // Taming branch: the tagged items or the single listed item claim an untamed mob for the
        // player.
        if (stack.m_204117_(ItemTags.f_13149_) || stack.m_150930_(Items.f_42499_)) {
            // An already tamed mob cannot be re-claimed by these items, so ownership never changes
            // hands here.
            if (this.isTamed()) {
                return super.m_6071_(player, hand);
            }

            if (!this.m_9236_().m_5776_()) {
                this.setOwner(player);
                // One item is used up unless the player's ability flag f_35937_ is set.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }

                if (this.m_9236_() instanceof final ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                            ParticleTypes.f_123750_,
                            this.m_20185_(),
                            this.m_20227_(0.8D),
                            this.m_20189_(),
                            8,
                            0.25D,
                            0.3D,
                            0.25D,
                            0.02D
                    );
                }
            }

            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        return super.m_6071_(player, hand);
    }

    /**
     * Writes the tamed flag and, only when present, the owner UUID; m_7378_ reads back the same
     * two keys.
     */
    public void m_7380_(final CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.isTamed());
        this.ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    /**
     * A missing "Tamed" key reads as false, and a missing "Owner" leaves the mob unowned.
     */
    public void m_7378_(final CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        this.ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    public boolean m_6785_(final double distanceToClosestPlayer) {
        return false;
    }

    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    /**
     * Spawns one HypnoMistEntity aimed at the target and plays the fire sound; nothing happens on
     * the client side.
     */
    private void mistBurst(final LivingEntity target) {
        if (!this.m_9236_().m_5776_()) {
            this.m_9236_().m_7967_(HypnoMistEntity.create(this.m_9236_(), this, target));
            this.m_9236_().m_6263_(
                    null,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    LightningReed.HYPNO_SHROOM_MIST_FIRE.get(),
                    SoundSource.HOSTILE,
                    1.0F,
                    1.0F
            );
        }
    }

    /**
     * One life-leech pulse. The guard repeats the 25-block and line-of-sight checks, because the
     * goal can call this on a target that moved since its last check.
     */
    private void leech(final LivingEntity target) {
        if (target == null || !target.m_6084_() || this.m_20280_(target) > TARGET_RANGE * TARGET_RANGE || !this.canSeeTarget(target)) {
            return;
        }

        // m_5634_ receives the value PlantBoostHelper.damage returns for LEECH_DAMAGE, while
        // PlantBoostHelper.hurt is given the constant and a damage source built from this mob.
        final float leechDamage = PlantBoostHelper.damage(this, LEECH_DAMAGE);
        PlantBoostHelper.hurt(this, target, this.m_269291_().m_269333_(this), LEECH_DAMAGE);
        this.m_5634_(leechDamage);
        // Restarts LEECH_TICKS at 15 so the combat goal does not pulse again on the very next
        // tick.
        this.f_19804_.m_135381_(LEECH_TICKS, LEECH_INTERVAL + 3);

        if (this.m_9236_() instanceof final ServerLevel serverLevel) {
            // The beam runs from the target's eye to the mob's mid-height, the reverse of
            // hypnoLeech's beam.
            final Vec3 start = target.m_146892_();
            final Vec3 end = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
            final Vec3 delta = end.m_82546_(start);
            // i / 11.0 spans 0 to 1 over 12 steps, so the first point sits on start and the last
            // on end: 12 points with 2 particles each, 24 in all.
            for (int i = 0; i < 12; i++) {
                final Vec3 point = start.m_82549_(delta.m_82490_(i / 11.0D));
                serverLevel.m_8767_(
                        HYPNO_DUST,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        2,
                        0.03D,
                        0.03D,
                        0.03D,
                        0.01D
                );
            }
        }
    }

    private void hypnoLeech(final LivingEntity target) {
        // The reach is HYPNO_LEECH_RANGE, 5 blocks. leech() on the life path instead compares
        // against TARGET_RANGE, a 25 block reach.
        if (target == null || !target.m_6084_() || this.m_20280_(target) > HYPNO_LEECH_RANGE * HYPNO_LEECH_RANGE || !this.canSeeTarget(target)) {
            return;
        }
        // The three effects run for 300 ticks at amplifier 0; the channel calls this every 12
        // ticks, so they are refreshed long before they expire.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, HYPNO_LEECH_EFFECT_DURATION, 0));
        target.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), HYPNO_LEECH_EFFECT_DURATION, 0));
        target.m_7292_(new MobEffectInstance(HypnoShroom.HYPNO_CRAZE.get(), HYPNO_LEECH_EFFECT_DURATION, 0));
        this.f_19804_.m_135381_(LEECH_TICKS, LEECH_INTERVAL + 3);

        if (this.m_9236_() instanceof final ServerLevel serverLevel) {
            // This beam starts at 0.45 of the mob's height and ends at the target's eye, with
            // slightly wider particle spread than leech.
            final Vec3 start = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.45D, 0.0D);
            final Vec3 end = target.m_146892_();
            final Vec3 delta = end.m_82546_(start);
            for (int i = 0; i < 12; i++) {
                final Vec3 point = start.m_82549_(delta.m_82490_(i / 11.0D));
                serverLevel.m_8767_(
                        HYPNO_DUST,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        2,
                        0.04D,
                        0.04D,
                        0.04D,
                        0.01D
                );
            }
        }
    }

    /**
     * Casts from 0.75 of the mob's height to the target's eye, middle and quarter height; any one
     * clear ray is enough, so a target half behind a block still counts as visible.
     */
    private boolean canSeeTarget(final LivingEntity target) {
        final Vec3 start = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.75D, 0.0D);
        final Vec3 eye = target.m_146892_();
        final Vec3 body = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        final Vec3 lower = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.25D, 0.0D);

        return this.canSeePoint(start, eye)
                || this.canSeePoint(start, body)
                || this.canSeePoint(start, lower);
    }

    /**
     * A ray is clear when the block clip misses; Fluid.NONE lets rays pass through water and lava.
     */
    private boolean canSeePoint(final Vec3 start, final Vec3 end) {
        return this.m_9236_()
                .m_45547_(new ClipContext(
                        start,
                        end,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        this
                ))
                .m_6662_() == HitResult.Type.MISS;
    }

    /**
     * The single gate for every target the goals use: alive, not allied, not the owner, no player
     * with ability flag f_35937_, within 25 blocks and visible.
     */
    private boolean isUsableTarget(final LivingEntity target) {
        return target != null
                && target.m_6084_()
                && !this.isAlliedPlant(target)
                && !this.isOwnedBy(target)
                && !(target instanceof final Player player && player.m_150110_().f_35937_)
                && this.m_20280_(target) <= TARGET_RANGE * TARGET_RANGE
                && this.canSeeTarget(target);
    }

    private boolean isValidVictim(final LivingEntity entity) {
        if (entity == this) {
            return false;
        }

        final LivingEntity target = this.m_5448_();
        if (this.isOwnedBy(entity) || this.isAlliedPlant(entity)) {
            return false;
        }
        if (entity instanceof final Player player && player.m_150110_().f_35937_) {
            return false;
        }
        if (target != null && entity == target) {
            return true;
        }
        if (entity instanceof Player) {
            return false;
        }

        return isHostileTarget(entity);
    }

    /**
     * Type-only test; it never matches a player, so automatic scans cannot pick players.
     */
    private static boolean isHostileTarget(final LivingEntity entity) {
        return entity instanceof Monster
                || entity instanceof Phantom
                || entity instanceof Ghast
                || entity instanceof Slime
                || entity instanceof MagmaCube
                || entity instanceof Shulker
                || entity instanceof EnderDragon;
    }

    /**
     * While m_20072_() is false, all escape state is cleared so the next entry starts a fresh
     * search.
     */
    private void waterEscape(final LivingEntity target) {
        if (!this.m_20072_()) {
            this.waterEscapeTarget = null;
            this.waterEscapeCooldown = 0;
            return;
        }

        // Post-decrement: a cooldown of 0 triggers a search at once. Otherwise a new search waits
        // about 16 calls, unless no target is stored or the mob is within 1.2 blocks of it.
        if (this.waterEscapeCooldown-- <= 0 || this.waterEscapeTarget == null || this.closerToCenterThan(this.waterEscapeTarget, 1.2D)) {
            this.waterEscapeCooldown = 15;
            this.waterEscapeTarget = this.findNearbyLand(8);
        }

        if (this.waterEscapeTarget != null) {
            final Vec3 destination = Vec3.m_82539_(this.waterEscapeTarget);
            // The path is re-issued when the navigator is done or every 10 ticks of f_19797_;
            // swimPush keeps pushing either way, in case the path stalls.
            if (this.m_21573_().m_26571_() || this.f_19797_ % 10 == 0) {
                this.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1.1D);
            }
            this.swimPush(destination.m_82546_(this.m_20182_()));
            return;
        }

        // With no land in reach, the mob swims toward the target or, with none, along its current
        // yaw.
        final Vec3 direction = target != null
                ? target.m_20182_().m_82546_(this.m_20182_())
                : Vec3.m_82498_(0.0F, this.m_146908_());
        this.swimPush(direction);
    }

    /**
     * Measures to the block centre and compares squared values; 1.2 becomes 1.44.
     */
    private boolean closerToCenterThan(final BlockPos pos, final double distance) {
        return this.m_20182_().m_82557_(Vec3.m_82539_(pos)) < distance * distance;
    }

    /**
     * Sets velocity directly: the flattened direction scaled to 0.08 is added to 70% of the
     * current horizontal speed.
     */
    private void swimPush(final Vec3 direction) {
        Vec3 flat = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        // A direction shorter than about 0.03 blocks cannot be normalised reliably, so the current
        // facing is used instead.
        if (flat.m_82556_() < 0.001D) {
            flat = Vec3.m_82498_(0.0F, this.m_146908_());
        }

        final Vec3 push = flat.m_82541_().m_82490_(0.08D);
        final Vec3 movement = this.m_20184_();
        // Vertical speed is at least 0.04 upward. From rest the result is 0.08 horizontal and 0.04
        // up; with repeated pushes horizontal speed approaches 0.08 / 0.3 ≈ 0.27 before other
        // drag.
        this.m_20334_(movement.f_82479_ * 0.7D + push.f_82479_, Math.max(movement.f_82480_, 0.04D), movement.f_82481_ * 0.7D + push.f_82481_);
        this.f_19812_ = true;

        // atan2(z, x) in degrees minus 90 converts to yaw, where 0 faces +z; a push along +z gives
        // 90 − 90 = 0. The same yaw also goes into two body-rotation fields.
        final float yaw = (float)(Math.atan2(push.f_82481_, push.f_82479_) * 57.2957763671875D) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
    }

    /**
     * Scans a disc of radius 8 (x² + z² ≤ 64) across 5 layers. That is 197 columns times 5, so 985
     * support checks.
     */
    private BlockPos findNearbyLand(final int radius) {
        final BlockPos origin = this.m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                final int horizontal = x * x + z * z;
                if (horizontal > radius * radius) {
                    continue;
                }

                for (int y = -2; y <= 2; y++) {
                    final BlockPos support = origin.m_7918_(x, y, z);
                    if (!this.isSafeLandPosition(support)) {
                        continue;
                    }

                    // m_123331_ gives a squared distance, and the strict < keeps the first of
                    // equally near candidates in scan order.
                    final double distance = support.m_123331_(origin);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        // The returned position is the feet block above the chosen support, not
                        // the support itself.
                        best = support.m_7494_();
                    }
                }
            }
        }

        return best;
    }

    /**
     * The support block needs a non-empty collision shape; the feet and head blocks above need
     * empty shapes and no fluid.
     */
    private boolean isSafeLandPosition(final BlockPos support) {
        final BlockPos feet = support.m_7494_();
        final BlockPos head = feet.m_7494_();
        return !this.m_9236_().m_8055_(support).m_60812_(this.m_9236_(), support).m_83281_()
                && this.m_9236_().m_8055_(feet).m_60812_(this.m_9236_(), feet).m_83281_()
                && this.m_9236_().m_8055_(head).m_60812_(this.m_9236_(), head).m_83281_()
                && this.m_9236_().m_6425_(feet).m_76178_()
                && this.m_9236_().m_6425_(head).m_76178_();
    }

    /**
     * Idle movement: the mob picks a random reachable point and hops from path node to path node
     * itself, using the Path only as a list of waypoints.
     */
    private static class HypnoWanderGoal extends Goal {
        private final HypnoShroomEntity shroom;
        private int hopCooldown;
        private int startCooldown;
        private int blockedTicks;
        private Vec3 wanted;
        private Path path;

        public HypnoWanderGoal(final HypnoShroomEntity shroom) {
            this.shroom = shroom;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Drops an unusable target here too, so a stale target cannot block wandering until
         * m_8107_ runs.
         */
        public boolean m_8036_() {
            LivingEntity target = this.shroom.m_5448_();
            if (target != null && !this.shroom.isUsableTarget(target)) {
                this.shroom.m_6710_(null);
                target = null;
            }

            if (target != null || this.shroom.isLeeching()) {
                return false;
            }

            // In water the goal always starts, and its tick hands control to waterEscape.
            if (this.shroom.m_20072_()) {
                return true;
            }

            // After failing or finishing, the goal waits startCooldown calls before searching for
            // another path.
            if (this.startCooldown > 0) {
                this.startCooldown--;
                return false;
            }

            this.path = this.findPath();
            if (this.path == null) {
                this.startCooldown = 20;
                return false;
            }

            // wanted is the position of the path's current node; the tick hops toward it.
            this.wanted = this.path.m_77380_(this.shroom);
            return true;
        }

        /**
         * Stays active in water, and on land while the path has nodes left, in both cases only
         * with no usable target and no leech stance.
         */
        public boolean m_8045_() {
            final LivingEntity target = this.shroom.m_5448_();
            if (this.shroom.m_20072_() && (target == null || !this.shroom.isUsableTarget(target)) && !this.shroom.isLeeching()) {
                return true;
            }
            return (target == null || !this.shroom.isUsableTarget(target))
                    && !this.shroom.isLeeching()
                    && this.path != null
                    && !this.path.m_77392_()
                    && this.wanted != null;
        }

        public boolean m_183429_() {
            return true;
        }

        /**
         * Stops the navigator so it does not fight the hop velocity this goal sets.
         */
        public void m_8056_() {
            this.shroom.m_21573_().m_26573_();
            this.hopCooldown = 0;
            this.blockedTicks = 0;
            this.startCooldown = 0;
        }

        /**
         * Rest period of 18 to 42 calls: 18 plus a value from 0 to 24.
         */
        public void m_8041_() {
            this.wanted = null;
            this.path = null;
            this.hopCooldown = 0;
            this.blockedTicks = 0;
            this.startCooldown = 18 + this.shroom.m_217043_().m_188503_(25);
            this.shroom.m_21573_().m_26573_();
        }

        /**
         * While m_20072_() holds, waterEscape drives movement instead of hopping.
         */
        public void m_8037_() {
            if (this.shroom.m_20072_()) {
                this.shroom.waterEscape(null);
                return;
            }

            if (this.wanted == null) {
                return;
            }

            Vec3 toWanted = new Vec3(this.wanted.f_82479_ - this.shroom.m_20185_(), 0.0D, this.wanted.f_82481_ - this.shroom.m_20189_());
            // A node counts as reached within about 0.67 blocks horizontally (0.45 squared); the
            // path then advances, and finishing it starts the same rest period as m_8041_.
            if (toWanted.m_165925_() <= 0.45D) {
                this.path.m_77374_();
                if (this.path.m_77392_()) {
                    this.wanted = null;
                    this.startCooldown = 18 + this.shroom.m_217043_().m_188503_(25);
                    return;
                }
                this.wanted = this.path.m_77380_(this.shroom);
                toWanted = new Vec3(this.wanted.f_82479_ - this.shroom.m_20185_(), 0.0D, this.wanted.f_82481_ - this.shroom.m_20189_());
            }

            // Off the ground it only turns to face its motion, so every hop launches from the
            // ground.
            if (!this.shroom.m_20096_()) {
                final Vec3 movement = this.shroom.m_20184_();
                if (movement.m_165925_() > 0.001D) {
                    this.faceMovement(movement);
                }
                return;
            }

            // Between hops horizontal velocity is zeroed and vertical velocity kept, so the mob
            // sits still rather than sliding.
            if (this.hopCooldown > 0) {
                this.hopCooldown--;
                this.shroom.m_20256_(this.shroom.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
                return;
            }

            // Three consecutive blocked ground ticks trigger a fresh random path; if none is
            // found, wandering pauses for 12 to 23 calls.
            if (this.shroom.f_19862_) {
                this.blockedTicks++;
                if (this.blockedTicks >= 3) {
                    this.path = this.findPath();
                    if (this.path == null) {
                        this.wanted = null;
                        this.startCooldown = 12 + this.shroom.m_217043_().m_188503_(12);
                        return;
                    }
                    this.wanted = this.path.m_77380_(this.shroom);
                    this.blockedTicks = 0;
                    toWanted = new Vec3(this.wanted.f_82479_ - this.shroom.m_20185_(), 0.0D, this.wanted.f_82481_ - this.shroom.m_20189_());
                }
            } else {
                this.blockedTicks = 0;
            }

            // Each hop is 0.34 horizontally toward the node, with 0.58 upward when f_19862_ is set
            // (to clear the obstacle) and 0.42 otherwise.
            final Vec3 movement = toWanted.m_82541_().m_82490_(0.34D);
            final double jumpPower = this.shroom.f_19862_ ? 0.58D : 0.42D;
            this.shroom.m_20334_(movement.f_82479_, jumpPower, movement.f_82481_);
            this.shroom.f_19812_ = true;
            this.faceMovement(movement);
            this.shroom.f_19804_.m_135381_(HypnoShroomEntity.HOP_TICKS, 16);
            // Four to seven grounded calls pass before the next hop.
            this.hopCooldown = 4 + this.shroom.m_217043_().m_188503_(4);
            this.shroom.m_9236_().m_6263_(
                    null,
                    this.shroom.m_20185_(),
                    this.shroom.m_20186_(),
                    this.shroom.m_20189_(),
                    SoundEvents.f_12469_,
                    SoundSource.HOSTILE,
                    0.25F,
                    1.45F
            );
        }

        private void faceMovement(final Vec3 movement) {
            final float yaw = (float)(Math.atan2(movement.f_82481_, movement.f_82479_) * 57.2957763671875D) - 90.0F;
            this.shroom.m_146922_(yaw);
            this.shroom.f_20883_ = yaw;
            this.shroom.f_20885_ = yaw;
        }

        /**
         * Up to 8 random positions within 10 horizontal and 5 vertical blocks; positions that come
         * back null are skipped.
         */
        private Path findPath() {
            for (int i = 0; i < 8; i++) {
                final Vec3 candidate = DefaultRandomPos.m_148403_(this.shroom, 10, 5);
                if (candidate == null) {
                    continue;
                }

                final Path candidatePath = this.shroom.m_21573_().m_7864_(BlockPos.m_274446_(candidate), 0);
                // A path is accepted only when m_77403_() holds and it has more than one node, so
                // the mob never wanders in place.
                if (candidatePath != null && candidatePath.m_77403_() && candidatePath.m_77398_() > 1) {
                    return candidatePath;
                }
            }

            return null;
        }
    }

    /**
     * Combat controller: the tick picks life leech, hypno leech or ranged orbit and mist, and
     * drives the leech cue sounds and stance flags.
     */
    private static class HypnoCombatGoal extends Goal {
        private final HypnoShroomEntity shroom;
        private int scanCooldown;
        private int leechScanCooldown;
        /**
         * Channel calls left in the current hypno leech; 0 means no channel is running.
         */
        private int hypnoLeechTicks;
        private LivingEntity hypnoLeechTarget;
        /**
         * The two sound flags track which leech cue was started, so start calls are not repeated
         * and stop packets go out only when something is playing.
         */
        private boolean lifeLeechSoundActive;
        private boolean hypnoLeechSoundActive;
        /**
         * Set while any close stance is held; the first ranged tick afterwards plays the
         * close-to-range cue once and clears it.
         */
        private boolean wasCloseStance;

        private HypnoCombatGoal(final HypnoShroomEntity shroom) {
            this.shroom = shroom;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Starts on a usable target, or at low health on a usable attacker; otherwise it scans for
         * the nearest threat.
         */
        public boolean m_8036_() {
            if (this.shroom.isUsableTarget(this.shroom.m_5448_())) {
                return true;
            }

            if (this.shroom.shouldLifeLeech() && this.shroom.isUsableTarget(this.shroom.m_21188_())) {
                return true;
            }

            // Post-decrement: after a reset to 10, ten calls return false and the eleventh scans,
            // so idle scanning happens every 11 calls.
            if (this.scanCooldown-- > 0) {
                return false;
            }

            this.scanCooldown = 10;
            final LivingEntity target = this.findNearestThreat();
            if (target != null) {
                this.shroom.m_6710_(target);
                return true;
            }

            return false;
        }

        /**
         * Keeps running only while one of the two start conditions without scanning still holds.
         */
        public boolean m_8045_() {
            return this.shroom.isUsableTarget(this.shroom.m_5448_())
                    || (this.shroom.shouldLifeLeech() && this.shroom.isUsableTarget(this.shroom.m_21188_()));
        }

        /**
         * Resets every leech state and stops the cue sounds; a still-usable target is kept for the
         * next start.
         */
        public void m_8041_() {
            this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, false);
            this.hypnoLeechTicks = 0;
            this.hypnoLeechTarget = null;
            this.stopLeechCueSounds();
            this.wasCloseStance = false;
            if (!this.shroom.isUsableTarget(this.shroom.m_5448_())) {
                this.shroom.m_6710_(null);
            }
            this.shroom.m_21573_().m_26573_();
        }

        /**
         * Order matters: targets are settled first, then water, then life leech, then hypno leech,
         * and only then ranged combat.
         */
        public void m_8037_() {
            LivingEntity target = this.shroom.m_5448_();
            final boolean hurt = this.shroom.shouldLifeLeech();
            // At low health the latest usable attacker always wins and rescanning is delayed 5
            // calls; a usable target keeps the countdown at 4 or less.
            if (hurt) {
                final LivingEntity attacker = this.shroom.m_21188_();
                if (this.shroom.isUsableTarget(attacker)) {
                    target = attacker;
                    this.shroom.m_6710_(target);
                    this.leechScanCooldown = 5;
                } else if (this.shroom.isUsableTarget(target)) {
                    this.leechScanCooldown = Math.min(this.leechScanCooldown, 4);
                } else if (this.leechScanCooldown-- <= 0) {
                    this.leechScanCooldown = 5;
                    final LivingEntity leechTarget = this.findNearestThreat();
                    if (leechTarget != null) {
                        target = leechTarget;
                        this.shroom.m_6710_(target);
                    }
                }
            }

            if (!this.shroom.isUsableTarget(target)) {
                this.shroom.m_6710_(null);
                target = null;
            }

            // Healthy mobs rescan only when they have no target, so an existing target is never
            // swapped for a nearer one.
            if (!hurt && this.scanCooldown-- <= 0) {
                this.scanCooldown = 10;
                if (target == null) {
                    target = this.findNearestThreat();
                    this.shroom.m_6710_(target);
                }
            }

            // With no usable target, every leech stance and cue ends; movement falls to
            // waterEscape, or to path assist once stuckTicks reaches 6.
            if (!this.shroom.isUsableTarget(target)) {
                this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, false);
                this.stopLeechCueSounds();
                if (this.shroom.m_20072_()) {
                    this.shroom.waterEscape(null);
                    return;
                }

                if (this.shroom.stuckTicks >= 6 || this.shroom.pathAssistTicks > 0) {
                    this.pathAssist(null);
                }
                return;
            }

            this.shroom.m_21563_().m_24960_(target, 45.0F, 45.0F);
            // In water both leeches stop and waterEscape takes over, still steering toward the
            // target.
            if (this.shroom.m_20072_()) {
                this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, false);
                this.stopLeechCueSounds();
                this.shroom.waterEscape(target);
                return;
            }

            final boolean leeching = hurt;
            this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, leeching);
            if (leeching) {
                this.wasCloseStance = true;
                this.startLifeLeechCueSound();
                this.faceTarget(target);
                this.shroom.m_21573_().m_26573_();
                // Keeps 25% of horizontal velocity each call, holding the mob nearly in place
                // while it leeches.
                this.shroom.m_20256_(this.shroom.m_20184_().m_82542_(0.25D, 1.0D, 0.25D));
                // LEECH_TICKS starts at 0, so the first pulse fires at once. After a pulse on tick
                // 100 (100 % 12 = 4) the next fires at tick 108, then every 12 ticks.
                if (this.shroom.getLeechTicks() <= 0 || this.shroom.f_19797_ % LEECH_INTERVAL == 0) {
                    this.shroom.leech(target);
                }
                return;
            } else {
                this.stopLifeLeechCueSound();
            }

            // An active channel runs before any new one can start and ends either normally or when
            // its target is lost.
            if (this.hypnoLeechTicks > 0) {
                // Every fourth remaining tick, or whenever the current target fails, the nearest
                // candidate replaces it; a null result keeps the old one.
                if (this.hypnoLeechTicks % 4 == 0
                        || !this.shroom.isUsableTarget(this.hypnoLeechTarget)
                        || this.shroom.m_20280_(this.hypnoLeechTarget) > HYPNO_LEECH_RANGE * HYPNO_LEECH_RANGE) {
                    final LivingEntity nearest = this.findNearestHypnoLeechTarget();
                    if (nearest != null) {
                        this.hypnoLeechTarget = nearest;
                        this.shroom.m_6710_(nearest);
                    }
                }

                if (this.shroom.isUsableTarget(this.hypnoLeechTarget)
                        && this.shroom.m_20280_(this.hypnoLeechTarget) <= HYPNO_LEECH_RANGE * HYPNO_LEECH_RANGE) {
                    this.wasCloseStance = true;
                    this.hypnoLeechTicks--;
                    this.startHypnoLeechCueSound();
                    this.faceTarget(this.hypnoLeechTarget);
                    this.shroom.m_21563_().m_24960_(this.hypnoLeechTarget, 45.0F, 45.0F);
                    this.shroom.m_21573_().m_26573_();
                    this.shroom.m_20256_(this.shroom.m_20184_().m_82542_(0.25D, 1.0D, 0.25D));
                    this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, true);
                    // After the immediate first application, the counter passes 156, 144 and so on
                    // down to 0, giving 15 applications over the 160-tick channel if the target
                    // stays in range.
                    if (this.hypnoLeechTicks % 12 == 0) {
                        this.shroom.hypnoLeech(this.hypnoLeechTarget);
                    }
                    if (this.hypnoLeechTicks <= 0) {
                        this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, false);
                        this.shroom.hypnoLeechCooldown = PlantBoostHelper.cooldown(this.shroom, HYPNO_LEECH_COOLDOWN);
                        this.hypnoLeechTarget = null;
                        this.stopHypnoLeechCueSound();
                    }
                    return;
                }

                // A lost target ends the channel early but still starts the full cooldown.
                this.hypnoLeechTicks = 0;
                this.hypnoLeechTarget = null;
                this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, false);
                this.shroom.hypnoLeechCooldown = PlantBoostHelper.cooldown(this.shroom, HYPNO_LEECH_COOLDOWN);
                this.stopHypnoLeechCueSound();
            }

            // A new channel starts only once hypnoLeechCooldown has reached 0 and a candidate is
            // within 5 blocks; it applies the effects at once.
            final LivingEntity closeTarget = this.shroom.hypnoLeechCooldown <= 0 ? this.findNearestHypnoLeechTarget() : null;
            if (closeTarget != null) {
                this.hypnoLeechTarget = closeTarget;
                this.shroom.m_6710_(closeTarget);
                this.hypnoLeechTicks = HYPNO_LEECH_TICKS;
                this.shroom.f_19804_.m_135381_(HypnoShroomEntity.LEECHING, true);
                this.wasCloseStance = true;
                this.startHypnoLeechCueSound();
                this.shroom.hypnoLeech(this.hypnoLeechTarget);
                return;
            }

            // Ranged mode: any leech cue stops, and the close-to-range cue plays if a close stance
            // just ended.
            this.stopLeechCueSounds();
            this.playCloseToRangeCueIfNeeded();

            if (this.shroom.pathAssistTicks > 0) {
                this.pathAssist(target);
                return;
            }

            this.orbitHop(target);
            // If PlantBoostHelper.cooldown returns 24, bursts are 25 ranged calls apart, because
            // the burst call sets the counter and 24 more calls count it down.
            if (this.shroom.mistCooldown > 0) {
                this.shroom.mistCooldown--;
            } else {
                this.shroom.mistCooldown = PlantBoostHelper.cooldown(this.shroom, 24);
                this.shroom.mistBurst(target);
            }
        }

        /**
         * Starting one cue first stops any cue playing, and the flag check keeps the sound from
         * restarting every tick.
         */
        private void startLifeLeechCueSound() {
            if (this.lifeLeechSoundActive) {
                return;
            }

            this.stopLeechCueSounds();
            this.shroom.m_9236_().m_6263_(
                    null,
                    this.shroom.m_20185_(),
                    this.shroom.m_20186_(),
                    this.shroom.m_20189_(),
                    LightningReed.HYPNO_SHROOM_LIFE_LEECH.get(),
                    SoundSource.HOSTILE,
                    1.0F,
                    1.0F
            );
            this.lifeLeechSoundActive = true;
        }

        private void startHypnoLeechCueSound() {
            if (this.hypnoLeechSoundActive) {
                return;
            }

            this.stopLeechCueSounds();
            this.shroom.m_9236_().m_6263_(
                    null,
                    this.shroom.m_20185_(),
                    this.shroom.m_20186_(),
                    this.shroom.m_20189_(),
                    LightningReed.HYPNO_SHROOM_HYPNO_LEECH.get(),
                    SoundSource.HOSTILE,
                    1.0F,
                    1.0F
            );
            this.hypnoLeechSoundActive = true;
        }

        /**
         * Both stop helpers send stop packets for both sounds, then clear only their own flag.
         */
        private void stopLifeLeechCueSound() {
            if (!this.lifeLeechSoundActive) {
                return;
            }

            this.shroom.stopBothLeechCueSounds();
            this.lifeLeechSoundActive = false;
        }

        private void stopHypnoLeechCueSound() {
            if (!this.hypnoLeechSoundActive) {
                return;
            }

            this.shroom.stopBothLeechCueSounds();
            this.hypnoLeechSoundActive = false;
        }

        /**
         * Sends stop packets only if either cue flag is set, then clears both flags.
         */
        private void stopLeechCueSounds() {
            if (!this.lifeLeechSoundActive && !this.hypnoLeechSoundActive) {
                return;
            }

            this.shroom.stopBothLeechCueSounds();
            this.lifeLeechSoundActive = false;
            this.hypnoLeechSoundActive = false;
        }

        private void playCloseToRangeCueIfNeeded() {
            if (!this.wasCloseStance) {
                return;
            }

            this.shroom.m_9236_().m_6263_(
                    null,
                    this.shroom.m_20185_(),
                    this.shroom.m_20186_(),
                    this.shroom.m_20189_(),
                    LightningReed.HYPNO_SHROOM_CLOSE_TO_RANGE.get(),
                    SoundSource.HOSTILE,
                    1.0F,
                    1.0F
            );
            this.wasCloseStance = false;
        }

        /**
         * Hops only when hopCooldown has run out, so a hop comes on every 17th call after the
         * reset to 16.
         */
        private void orbitHop(final LivingEntity target) {
            if (this.shroom.hopCooldown > 0) {
                this.shroom.hopCooldown--;
                return;
            }

            this.shroom.hopCooldown = 16;
            // Eight or more stuck ticks switch to a 30-call navigator path instead of hopping.
            if (this.shroom.stuckTicks >= 8) {
                this.shroom.pathAssistTicks = 30;
                this.pathAssist(target);
                return;
            }

            final Vec3 toTarget = target.m_20182_().m_82546_(this.shroom.m_20182_());
            Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
            if (flat.m_82556_() < 0.01D) {
                flat = new Vec3(1.0D, 0.0D, 0.0D);
            }

            // radial points from the mob toward the target, and tangent is radial turned 90
            // degrees in the horizontal plane; a target directly overhead falls back to +x.
            final Vec3 radial = flat.m_82541_();
            final Vec3 tangent = new Vec3(-radial.f_82481_, 0.0D, radial.f_82479_);
            final double distance = Math.sqrt(this.shroom.m_20280_(target));
            final boolean reposition = this.shroom.stuckTicks >= 4 || this.shroom.f_19862_;
            // Beyond 4 blocks the correction pulls inward at 0.26, within 4 blocks it pushes
            // outward at 0.12, so orbits settle near 4 blocks. At distance 10 the hop is 0.34
            // sideways plus 0.26 inward.
            final Vec3 correction = radial.m_82490_(distance > 4.0D || reposition ? 0.26D : -0.12D);

            // A reposition hop (stuckTicks ≥ 4 or f_19862_ set) goes 0.42 toward the target with a
            // random 0.18 sideways.
            Vec3 movement = reposition
                    ? radial.m_82490_(0.42D).m_82549_(tangent.m_82490_(this.shroom.m_217043_().m_188499_() ? 0.18D : -0.18D))
                    : tangent.m_82490_(0.34D).m_82549_(correction);

            // Fallbacks in order: the opposite orbit direction, then straight toward the target at
            // 0.34, and with no safe landing at all a 20-call path assist.
            if (!this.hasSafeLanding(movement)) {
                final Vec3 reversed = tangent.m_82490_(-0.34D).m_82549_(correction);
                final Vec3 inward = radial.m_82490_(0.34D);
                if (this.hasSafeLanding(reversed)) {
                    movement = reversed;
                } else if (this.hasSafeLanding(inward)) {
                    movement = inward;
                } else {
                    this.shroom.pathAssistTicks = 20;
                    this.pathAssist(target);
                    return;
                }
            }

            // stuckTicks is cleared only after a reposition hop is actually taken.
            if (reposition) {
                this.shroom.stuckTicks = 0;
            }

            final double jumpPower = this.shroom.f_19862_ ? 0.58D : 0.42D;
            this.shroom.m_20256_(movement.m_82520_(0.0D, jumpPower, 0.0D));
            this.faceTarget(target);
            this.shroom.f_19804_.m_135381_(HypnoShroomEntity.HOP_TICKS, 16);
            this.shroom.m_9236_().m_6263_(
                    null,
                    this.shroom.m_20185_(),
                    this.shroom.m_20186_(),
                    this.shroom.m_20189_(),
                    SoundEvents.f_12469_,
                    SoundSource.HOSTILE,
                    0.35F,
                    1.35F
            );
        }

        /**
         * Uses the navigator while pathAssistTicks lasts: it paths to the target at 1.15, or with
         * no target to a point 4 blocks ahead along the current yaw. New paths start only when the
         * navigator is idle.
         */
        private void pathAssist(final LivingEntity target) {
            this.shroom.pathAssistTicks--;
            if (target != null && this.shroom.m_21573_().m_26571_()) {
                this.shroom.m_21573_().m_5624_(target, 1.15D);
            } else if (target == null && this.shroom.m_21573_().m_26571_()) {
                final Vec3 forward = Vec3.m_82498_(0.0F, this.shroom.m_146908_()).m_82490_(4.0D);
                this.shroom.m_21573_().m_26519_(
                        this.shroom.m_20185_() + forward.f_82479_,
                        this.shroom.m_20186_(),
                        this.shroom.m_20189_() + forward.f_82481_,
                        1.0D
                );
            }

            final Vec3 movement = this.shroom.m_20184_();
            if (movement.m_165925_() > 0.001D) {
                this.faceMovement(movement);
            }

            // Ends when the counter runs out, or when stuckTicks is 1 or less and f_19862_ is
            // clear, even on the call that began the assist. It clears hopCooldown so the next
            // orbit hop comes at once.
            if (this.shroom.pathAssistTicks <= 0 || (this.shroom.stuckTicks <= 1 && !this.shroom.f_19862_)) {
                this.shroom.m_21573_().m_26573_();
                this.shroom.pathAssistTicks = 0;
                this.shroom.stuckTicks = 0;
                this.shroom.hopCooldown = 0;
            }
        }

        /**
         * Uses the same yaw formula as swimPush, aimed from the mob to the target's position.
         */
        private void faceTarget(final LivingEntity target) {
            final double dx = target.m_20185_() - this.shroom.m_20185_();
            final double dz = target.m_20189_() - this.shroom.m_20189_();
            final float yaw = (float)(Math.atan2(dz, dx) * 57.2957763671875D) - 90.0F;
            this.shroom.m_146922_(yaw);
            this.shroom.f_20883_ = yaw;
            this.shroom.f_20885_ = yaw;
        }

        /**
         * Skips horizontal motion under about 0.03 blocks, whose angle is unreliable.
         */
        private void faceMovement(final Vec3 movement) {
            if (movement.m_165925_() < 0.001D) {
                return;
            }

            final float yaw = (float)(Math.atan2(movement.f_82481_, movement.f_82479_) * 57.2957763671875D) - 90.0F;
            this.shroom.m_146922_(yaw);
            this.shroom.f_20883_ = yaw;
            this.shroom.f_20885_ = yaw;
        }

        /**
         * Projects the hop 1.8 times its velocity ahead and checks the block under the current
         * feet level at that spot and the one below it. One solid block is enough, so a
         * single-block drop still counts as safe.
         */
        private boolean hasSafeLanding(final Vec3 movement) {
            final Vec3 landing = this.shroom.m_20182_().m_82549_(movement.m_82490_(1.8D));
            final BlockPos pos = BlockPos.m_274561_(landing.f_82479_, this.shroom.m_20186_() - 0.1D, landing.f_82481_);
            for (int i = 0; i < 2; i++) {
                final BlockPos support = pos.m_6625_(i);
                if (!this.shroom.m_9236_().m_8055_(support).m_60812_(this.shroom.m_9236_(), support).m_83281_()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * The box reaches 25 blocks past the bounding box, so its corners are filtered again by
         * true distance; the nearest match by squared distance wins.
         */
        private LivingEntity findNearestThreat() {
            final AABB search = this.shroom.m_20191_().m_82400_(TARGET_RANGE);
            return this.shroom.m_9236_()
                    .m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> isHostileTarget(entity)
                                    && entity.m_6084_()
                                    && entity.m_20280_(this.shroom) <= TARGET_RANGE * TARGET_RANGE
                                    && this.shroom.canSeeTarget(entity)
                    )
                    .stream()
                    .min(Comparator.comparingDouble(this.shroom::m_20280_))
                    .orElse(null);
        }

        /**
         * Candidates must lie within 5 blocks of the mob, measured by true distance inside the
         * smaller box.
         */
        private LivingEntity findNearestHypnoLeechTarget() {
            final AABB search = this.shroom.m_20191_().m_82400_(HYPNO_LEECH_RANGE);
            return this.shroom.m_9236_()
                    .m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> this.isHypnoLeechCandidate(entity)
                                    && entity.m_20280_(this.shroom) <= HYPNO_LEECH_RANGE * HYPNO_LEECH_RANGE
                    )
                    .stream()
                    .min(Comparator.comparingDouble(this.shroom::m_20280_))
                    .orElse(null);
        }

        /**
         * Beyond the usable-target gate, a candidate must be the current target, a hostile type,
         * or a Mob whose own target is this shroom.
         */
        private boolean isHypnoLeechCandidate(final LivingEntity entity) {
            if (!this.shroom.isUsableTarget(entity)) {
                return false;
            }

            final LivingEntity current = this.shroom.m_5448_();
            if (current != null && entity == current) {
                return true;
            }
            if (isHostileTarget(entity)) {
                return true;
            }
            return entity instanceof final Mob mob && mob.m_5448_() == this.shroom;
        }
    }

    /**
     * Priority 1 target goal: a tamed mob targets whoever last hurt its owner, while the owner is
     * loaded in the same level.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final HypnoShroomEntity shroom;
        private LivingEntity attacker;

        public DefendOwnerGoal(final HypnoShroomEntity shroom) {
            super(shroom, false);
            this.shroom = shroom;
        }

        public boolean m_8036_() {
            if (!this.shroom.isTamed()) {
                return false;
            }

            final UUID ownerUuid = this.shroom.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }

            // m_46003_ searches only players in this level, so an owner elsewhere or offline
            // disables the goal.
            final Player owner = this.shroom.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }

            // The attacker comes from the owner's m_21188_(); it must pass the same usable-target
            // gate the combat goal applies.
            this.attacker = owner.m_21188_();
            return this.attacker != null
                    && !this.shroom.isOwnedBy(this.attacker)
                    && !this.shroom.isAlliedPlant(this.attacker)
                    && this.shroom.isUsableTarget(this.attacker);
        }

        /**
         * The target is set before the superclass start runs.
         */
        public void m_8056_() {
            this.shroom.m_6710_(this.attacker);
            super.m_8056_();
        }
    }

    /**
     * Priority 2, below DefendOwnerGoal: the tamed mob takes over the entity the owner last
     * attacked.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final HypnoShroomEntity shroom;
        private LivingEntity ownerTarget;

        public CopyOwnerTargetGoal(final HypnoShroomEntity shroom) {
            super(shroom, false);
            this.shroom = shroom;
        }

        public boolean m_8036_() {
            if (!this.shroom.isTamed()) {
                return false;
            }

            final UUID ownerUuid = this.shroom.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }

            final Player owner = this.shroom.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }

            // The owner's m_21214_() gives the candidate, which must pass isUsableTarget.
            this.ownerTarget = owner.m_21214_();
            return this.shroom.isUsableTarget(this.ownerTarget);
        }

        public void m_8056_() {
            this.shroom.m_6710_(this.ownerTarget);
            super.m_8056_();
        }
    }
}
