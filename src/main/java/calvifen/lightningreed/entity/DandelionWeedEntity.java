/*
 * Defines a short-lived summoned mob that chases one copied target and explodes when it gets
 * close. create builds it from a summoning WeedEntity and copies that weed's owner UUID and the
 * target's UUID. The m_8107_ override then runs a countdown state machine on each call. While
 * EXPLODE_TICKS is counting down, the mob stands still and detonates when the count ends.
 * Otherwise it uses up lifeTicks and resolves the target again, then starts exploding when close,
 * steers straight at the target when a block ray reaches it, or falls back to pathing with high
 * jumps. Explosion damage goes through PlantBoostHelper.hurt and spares the owner and plants that
 * share that owner.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.Weed;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;

import java.util.ArrayList;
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
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DandelionWeedEntity extends PathfinderMob {
	/**
	 * Synced countdowns read through the getters below. The summon and high-jump counts tick down
	 * before the m_5776_ check in m_8107_, while the explode count only changes after it.
	 */
	private static final EntityDataAccessor<Integer> SUMMON_TICKS = SynchedEntityData.m_135353_(DandelionWeedEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> EXPLODE_TICKS = SynchedEntityData.m_135353_(DandelionWeedEntity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> HIGH_JUMP_TICKS = SynchedEntityData.m_135353_(DandelionWeedEntity.class, EntityDataSerializers.f_135028_);

	private static final float MAX_HEALTH = 54.0F;
	private static final double BASE_SPEED = 0.682D;
	/**
	 * Equals 360 calls of the m_8107_ logic past the m_5776_ check; when this reaches zero the
	 * weed fizzles even if its target is still valid.
	 */
	private static final int LIFETIME_TICKS = 240 + 120;
	private static final int SUMMON_ANIMATION_TICKS = 22;
	private static final int EXPLODE_ANIMATION_TICKS = 15;
	private static final int HIGH_JUMP_ANIMATION_TICKS = 19;
	/**
	 * Used both as the damage passed to each victim and as the f_22281_ attribute value in
	 * createAttributes.
	 */
	private static final float EXPLOSION_DAMAGE = 200.0F;
	/**
	 * Grows the box used to collect candidates. The per-victim reach test then adds half the
	 * victim's m_20205_, so a victim with m_20205_ 0.6 is hit up to 4.3 away.
	 */
	private static final double EXPLOSION_RADIUS = 4.0D;
	private static final double DIRECT_CHASE_SPEED = 0.352D;
	/**
	 * Seed particles start this far above m_20186_, unlike the smoke and fizzle particles, which
	 * use m_20227_(0.55).
	 */
	private static final double SEED_BURST_HEAD_Y_OFFSET = 2.0D;

	/**
	 * Copied from the summoner in setSummoner and compared by isOwnedBy and isAlliedPlant. When it
	 * is empty, no other entity counts as allied.
	 */
	private Optional<UUID> ownerUuid = Optional.empty();
	/**
	 * Only the UUID is kept, and explode looks it up again to decide who is credited with the
	 * damage.
	 */
	private Optional<UUID> summonerUuid = Optional.empty();
	/**
	 * The single target this weed pursues. resolveTarget only reuses the current m_5448_ target
	 * when its UUID equals this value.
	 */
	private Optional<UUID> targetUuid = Optional.empty();
	private int lifeTicks = LIFETIME_TICKS;
	/**
	 * True while in straight-line chase, so m_26573_ runs once on entering the chase and not on
	 * every call.
	 */
	private boolean directChasing;

	public DandelionWeedEntity(EntityType<? extends DandelionWeedEntity> type, Level level) {
		super(type, level);
		this.m_274367_(9.0F);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, MAX_HEALTH)
				.m_22268_(Attributes.f_22279_, BASE_SPEED)
				.m_22268_(Attributes.f_22277_, 76.0D)
				.m_22268_(Attributes.f_22281_, EXPLOSION_DAMAGE)
				.m_22268_(Attributes.f_22278_, 0.35D);
	}

	/**
	 * Returns null when m_20615_ yields null. Otherwise it places the weed at x, y, z with the
	 * summoner's m_146908_ rotation, copies the owner and target, sets health from m_21233_ and
	 * gives it a 0.25 upward velocity.
	 */
	public static DandelionWeedEntity create(Level level, WeedEntity summoner, LivingEntity target, double x, double y, double z) {
		DandelionWeedEntity dandelion = Weed.DANDELION_WEED.get().m_20615_(level);
		if (dandelion == null) {
			return null;
		}
		dandelion.m_7678_(x, y, z, summoner.m_146908_(), 0.0F);
		dandelion.setSummoner(summoner);
		dandelion.setCopiedTarget(target);
		dandelion.m_21153_(dandelion.m_21233_());
		dandelion.m_20334_(0.0D, 0.25D, 0.0D);
		return dandelion;
	}

	/**
	 * SUMMON_TICKS is registered at 22 so the summon countdown runs from spawn, while the explode
	 * and high-jump counts start idle at zero.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SUMMON_TICKS, SUMMON_ANIMATION_TICKS);
		this.f_19804_.m_135372_(EXPLODE_TICKS, 0);
		this.f_19804_.m_135372_(HIGH_JUMP_TICKS, 0);
	}

	@Override
	protected void m_8099_() {
		this.f_21345_.m_25352_(0, new FloatGoal(this));
	}

	/**
	 * An explosion already counting down returns before the lifetime and target checks. This means
	 * a weed that has started its countdown still detonates even if its target has vanished.
	 */
	@Override
	public void m_8107_() {
		super.m_8107_();
		if (getSummonTicks() > 0) {
			this.f_19804_.m_135381_(SUMMON_TICKS, getSummonTicks() - 1);
		}
		if (getHighJumpTicks() > 0) {
			this.f_19804_.m_135381_(HIGH_JUMP_TICKS, getHighJumpTicks() - 1);
		}
		// Everything below, including the explosion countdown and the lifetime, is skipped when
		// m_5776_ reports true.
		if (this.m_9236_().m_5776_()) {
			return;
		}

		int explodeTicks = getExplodeTicks();
		// Example: startExploding sets this count to 15, and each call lowers it by one. The call
		// that reads 1 writes 0 and detonates, so explode runs on the 15th call. Movement is
		// stopped on every call so the weed stays put while it counts down.
		if (explodeTicks > 0) {
			this.f_19804_.m_135381_(EXPLODE_TICKS, explodeTicks - 1);
			this.m_21573_().m_26573_();
			if (explodeTicks <= 1) {
				explode();
			}
			return;
		}

		// Pre-decrement: starting from 360, the 360th call brings the count to 0 and the weed
		// fizzles.
		if (--lifeTicks <= 0) {
			fizzle();
			return;
		}

		LivingEntity target = resolveTarget();
		// Losing the target, or the target turning out to be the owner, an allied plant or a
		// player with the f_35937_ flag, ends the weed without an explosion.
		if (target == null || !isValidTarget(target)) {
			fizzle();
			return;
		}

		m_6710_(target);
		this.m_21563_().m_24960_(target, 50.0F, 50.0F);
		double distanceSqr = this.m_20280_(target);
		// A squared distance of 3.1 is about 1.76 blocks. The box test with its 0.35 margin also
		// catches large targets whose position stays farther away than that.
		if (distanceSqr <= 3.1D || this.m_20191_().m_82400_(0.35D).m_82381_(target.m_20191_())) {
			startExploding();
			return;
		}

		// With a clear block ray the weed steers by setting its velocity directly. Otherwise it
		// moves through m_5624_ at factor 1.2 and high-jumps when f_19862_ and m_20096_ both hold.
		if (canSeeTarget(target)) {
			directChase(target);
		} else {
			directChasing = false;
			this.m_21573_().m_5624_(target, 1.2D);
			if (this.f_19862_ && this.m_20096_()) {
				highJump();
			}
		}
	}

	/**
	 * Aims at a point 0.35 of the way up the target's m_20206_, the same point canSeeTarget casts
	 * its ray to.
	 */
	private void directChase(LivingEntity target) {
		if (!directChasing) {
			this.m_21573_().m_26573_();
			directChasing = true;
		}

		Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.35D, 0.0D);
		Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
		Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
		// A target straight above or below gives no horizontal direction to normalize, so this
		// call leaves motion unchanged.
		if (flat.m_82556_() <= 0.0001D) {
			return;
		}

		// Each call blends horizontal motion 45% toward 0.352 in the target's direction. For
		// example, x motion 0 with a desired 0.352 becomes 0.1584, then 0.2455 on the next call.
		Vec3 desired = flat.m_82541_().m_82490_(DIRECT_CHASE_SPEED);
		Vec3 motion = this.m_20184_();
		double x = Mth.m_14139_(0.45D, motion.f_82479_, desired.f_82479_);
		double z = Mth.m_14139_(0.45D, motion.f_82481_, desired.f_82481_);
		double y = motion.f_82480_;
		// Vertical boosts only happen on the ground. A target more than 1 block higher, or a
		// horizontal blockage, triggers the high jump, while a rise above 0.35 gets a smaller 0.42
		// hop.
		if (this.m_20096_()) {
			if (toTarget.f_82480_ > 1.0D || this.f_19862_) {
				highJump();
				// motion was read before highJump, so the vertical speed is read again here.
				// Otherwise the m_20334_ call below would overwrite the jump with the older
				// vertical speed.
				y = Math.max(this.m_20184_().f_82480_, 1.45D);
			} else if (toTarget.f_82480_ > 0.35D) {
				y = Math.max(y, 0.42D);
			}
		}
		this.m_20334_(x, y, z);

		// atan2 of z over x, converted to degrees and reduced by 90, turns the desired direction
		// into the facing value, and f_20883_ is set to match it.
		this.m_146922_((float) (Mth.m_14136_(desired.f_82481_, desired.f_82479_) * 57.2957763671875D) - 90.0F);
		this.f_20883_ = this.m_146908_();
		this.f_19812_ = true;
	}

	/**
	 * Raises vertical speed to at least 1.45 without touching horizontal motion, and restarts the
	 * 19-tick countdown returned by getHighJumpTicks.
	 */
	private void highJump() {
		Vec3 motion = this.m_20184_();
		this.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 1.45D), motion.f_82481_);
		this.f_19804_.m_135381_(HIGH_JUMP_TICKS, HIGH_JUMP_ANIMATION_TICKS);
		this.f_19812_ = true;
	}

	/**
	 * Sight counts only when a ray from 0.55 of this weed's m_20206_ to 0.35 of the target's hits
	 * no block collider. Fluids are ignored, so water does not block sight.
	 */
	private boolean canSeeTarget(LivingEntity target) {
		Vec3 start = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.55D, 0.0D);
		Vec3 end = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.35D, 0.0D);
		return this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
	}

	/**
	 * Setting EXPLODE_TICKS to 15 sends every later m_8107_ call into the countdown branch, so the
	 * approach checks never run again.
	 */
	private void startExploding() {
		directChasing = false;
		this.f_19804_.m_135381_(EXPLODE_TICKS, EXPLODE_ANIMATION_TICKS);
		this.m_21573_().m_26573_();
		this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11837_, SoundSource.HOSTILE, 0.8F, 1.55F);
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 12, 0.24D, 0.22D, 0.24D, 0.02D);
		}
	}

	/**
	 * Damage is credited to the summoner when its UUID still resolves to an entity that passes
	 * m_6084_, and to this weed otherwise. The copied target is resolved again so canDamage can
	 * admit it even if it is a player.
	 */
	private void explode() {
		LivingEntity summoner = resolveSummoner();
		LivingEntity damageOwner = summoner != null ? summoner : this;
		LivingEntity directTarget = resolveTarget();
		DamageSource source = this.m_269291_().m_269036_(this, damageOwner);
		AABB area = this.m_20191_().m_82400_(EXPLOSION_RADIUS);
		// The box only gathers candidates; the loop below keeps those within 4 plus half their
		// m_20205_ of this weed.
		List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, area, candidate -> canDamage(candidate, directTarget));
		List<LivingEntity> damaged = new ArrayList<>();
		for (LivingEntity entity : targets) {
			double distance = Math.max(0.0D, entity.m_20270_(this));
			if (distance <= EXPLOSION_RADIUS + entity.m_20205_() * 0.5D) {
				PlantBoostHelper.hurt(damageOwner, entity, source, EXPLOSION_DAMAGE);
				damaged.add(entity);
				Vec3 push = entity.m_20182_().m_82546_(this.m_20182_());
				Vec3 flat = new Vec3(push.f_82479_, 0.0D, push.f_82481_);
				// Pushes each victim 0.85 outward horizontally and adds 0.45 upward. A victim
				// almost exactly above or below still takes damage but gets no push.
				if (flat.m_82556_() > 0.001D) {
					Vec3 launch = flat.m_82541_().m_82490_(0.85D);
					entity.m_20256_(entity.m_20184_().m_82520_(launch.f_82479_, 0.45D, launch.f_82481_));
					entity.f_19812_ = true;
				}
			}
		}
		// The query above collects LivingEntity instances, so dragon parts are gathered separately
		// by their own class here.
		damageDragonParts(area, damaged, damageOwner, source);
		this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.15F, 1.25F);
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 2, 0.1D, 0.1D, 0.1D, 0.0D);
			serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 36, 0.7D, 0.45D, 0.7D, 0.08D);
			spawnDandelionSeedBurst(serverLevel);
		}
		// m_146870_ is the last step of both explode and fizzle.
		this.m_146870_();
	}

	/**
	 * Spawns dandelion seed particles in a ring around the weed's head after the
	 * explosion.
	 */
	private void spawnDandelionSeedBurst(ServerLevel serverLevel) {
		double originX = this.m_20185_();
		double originY = this.m_20186_() + SEED_BURST_HEAD_Y_OFFSET;
		double originZ = this.m_20189_();
		for (int i = 0; i < 8; i++) {
			// Eight angles 45 degrees apart, each shifted by a random offset of up to 0.18
			// radians. Every point sits 0.18 from the centre and emits 12 particles.
			double yaw = 0.7853981852531433D * i + this.m_217043_().m_188500_() * 0.18D;
			double x = originX + Math.cos(yaw) * 0.18D;
			double z = originZ + Math.sin(yaw) * 0.18D;
			serverLevel.m_8767_(BambooStrikeBallParticleType.DANDELION_SEED.get(), x, originY, z, 12, 0.08D, 0.04D, 0.08D, 0.12D);
		}
	}

	/**
	 * Dragons already hit in the main loop seed the set, and Set.add returns false for repeats. As
	 * a result each dragon takes at most one explosion hit, however many of its parts lie in the
	 * area.
	 */
	private void damageDragonParts(AABB area, List<LivingEntity> alreadyDamaged, LivingEntity damageOwner, DamageSource source) {
		Set<EnderDragon> damagedDragons = new HashSet<>();
		for (LivingEntity entity : alreadyDamaged) {
			if (entity instanceof EnderDragon dragon) {
				damagedDragons.add(dragon);
			}
		}
		this.m_9236_().m_6443_(EnderDragonPart.class, area, part -> part.f_31010_ != null && part.f_31010_.m_6084_()).forEach(part -> {
			if (damagedDragons.add(part.f_31010_)) {
				PlantBoostHelper.hurt(damageOwner, part, source, EXPLOSION_DAMAGE);
			}
		});
	}

	/**
	 * Exclusions come first, so the owner, an allied plant or a player with the f_35937_ flag is
	 * spared even when it is the copied target. After that the copied target is always hit, other
	 * players never are, and anything else is hit only if isHostileTarget accepts it.
	 */
	private boolean canDamage(LivingEntity entity, LivingEntity directTarget) {
		if (!entity.m_6084_() || entity == this || isOwnedBy(entity) || isAlliedPlant(entity)) {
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
	 * Uses the same exclusions as canDamage but has no hostility test, so any other living entity,
	 * an unowned player included, stays a valid chase target.
	 */
	private boolean isValidTarget(LivingEntity target) {
		return target.m_6084_()
				&& target != this
				&& !isOwnedBy(target)
				&& !isAlliedPlant(target)
				&& (!(target instanceof Player player) || !player.m_150110_().f_35937_);
	}

	/**
	 * Reuses the current m_5448_ target when it passes m_6084_ and matches targetUuid, and
	 * otherwise looks the UUID up in the ServerLevel. The lookup result is not checked with
	 * m_6084_ here; m_8107_ checks it through isValidTarget.
	 */
	private LivingEntity resolveTarget() {
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_() && targetUuid.map(target.m_20148_()::equals).orElse(false)) {
			return target;
		}
		if (this.m_9236_() instanceof ServerLevel serverLevel && targetUuid.isPresent()) {
			Entity entity = serverLevel.m_8791_(targetUuid.get());
			if (entity instanceof LivingEntity living) {
				return living;
			}
		}
		return null;
	}

	private LivingEntity resolveSummoner() {
		if (this.m_9236_() instanceof ServerLevel serverLevel && summonerUuid.isPresent()) {
			Entity entity = serverLevel.m_8791_(summonerUuid.get());
			if (entity instanceof LivingEntity living && living.m_6084_()) {
				return living;
			}
		}
		return null;
	}

	/**
	 * Ends the weed with a small particle puff and no damage; m_8107_ calls it when the lifetime
	 * runs out or the target is lost or excluded.
	 */
	private void fizzle() {
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 10, 0.22D, 0.18D, 0.22D, 0.02D);
		}
		this.m_146870_();
	}

	/**
	 * The owner is taken from the summoner's Optional as it is, so an unowned summoner leaves this
	 * weed unowned too.
	 */
	private void setSummoner(WeedEntity summoner) {
		this.summonerUuid = Optional.of(summoner.m_20148_());
		this.ownerUuid = summoner.getOwnerUuid();
	}

	/**
	 * Besides storing the UUID, sets the live m_6710_ target so the fast path in resolveTarget
	 * matches straight away.
	 */
	private void setCopiedTarget(LivingEntity target) {
		this.targetUuid = Optional.of(target.m_20148_());
		this.m_6710_(target);
	}

	public Optional<UUID> getOwnerUuid() {
		return ownerUuid;
	}

	public Optional<UUID> getSummonerUuid() {
		return summonerUuid;
	}

	public Optional<UUID> getTargetUuid() {
		return targetUuid;
	}

	/**
	 * Returns {@code true} if this dandelion weed is owned by the given player.
	 */
	public boolean isOwnedBy(Entity entity) {
		// Only a Player can match, and a missing stored owner always gives false.
		return entity instanceof Player player && ownerUuid.isPresent() && ownerUuid.get().equals(player.m_20148_());
	}

	/**
	 * Returns {@code true} if the given entity is an allied plant that shares
	 * this dandelion weed's owner and should not be damaged.
	 */
	public boolean isAlliedPlant(Entity entity) {
		// Self counts as allied before any owner check, so neither canDamage nor isValidTarget
		// ever selects this weed, even when it has no owner.
		if (entity == this) {
			return true;
		}
		// With no owner, no other entity counts as allied.
		UUID owner = ownerUuid.orElse(null);
		if (owner == null) {
			return false;
		}
		// Each listed plant type is compared through its own getOwnerUuid, and a plant with an
		// empty owner never matches. Entity types not listed here are never allied.
		if (entity instanceof WeedEntity weed) {
			return owner.equals(weed.getOwnerUuid().orElse(null));
		}
		if (entity instanceof DandelionWeedEntity dandelion) {
			return owner.equals(dandelion.getOwnerUuid().orElse(null));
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
		return false;
	}

	public int getSummonTicks() {
		return this.f_19804_.m_135370_(SUMMON_TICKS);
	}

	public int getExplodeTicks() {
		return this.f_19804_.m_135370_(EXPLODE_TICKS);
	}

	public int getHighJumpTicks() {
		return this.f_19804_.m_135370_(HIGH_JUMP_TICKS);
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	@Override
	protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		// Keys are written only for UUIDs that are present, and the three synced countdowns and
		// directChasing are not saved.
		super.m_7380_(tag);
		tag.m_128405_("LifeTicks", lifeTicks);
		ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
		summonerUuid.ifPresent(uuid -> tag.m_128362_("Summoner", uuid));
		targetUuid.ifPresent(uuid -> tag.m_128362_("CopiedTarget", uuid));
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// A missing LifeTicks restores the full 360. A missing CopiedTarget leaves targetUuid
		// empty, so resolveTarget returns null and, unless it is exploding, the weed fizzles on
		// its next call past the m_5776_ check.
		lifeTicks = tag.m_128441_("LifeTicks") ? tag.m_128451_("LifeTicks") : LIFETIME_TICKS;
		ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
		summonerUuid = tag.m_128403_("Summoner") ? Optional.of(tag.m_128342_("Summoner")) : Optional.empty();
		targetUuid = tag.m_128403_("CopiedTarget") ? Optional.of(tag.m_128342_("CopiedTarget")) : Optional.empty();
	}
}
