/*
 * A plant mob that, on the server, fights hostile creatures with a delayed whip strike and seed
 * shots, and carries armor pools that absorb damage before its own health. Each tick m_8107_
 * counts down animation and cooldown counters, expires timed armor, then fires automatic armor,
 * heal suns, banner heals and dandelion summons before dropping invalid targets and steering out
 * of water. Player interaction equips a shield, pot or banner, shears one layer off, or cycles
 * banner command modes. The nested goals read and write the entity's private cooldowns,
 * pending-melee fields, dandelion cache and stay position.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.HealFlower;
import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.Weed;

import com.mojang.datafixers.util.Pair;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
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
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WeedEntity extends PathfinderMob {
    /**
     * Synched values that both sides read: a tamed flag, four armor pools, attack and transform
     * animation counters with their kind numbers, the carried banner stack and the banner command
     * mode. Each one gets its default in m_8097_ before any getter in this class reads it.
     */
    private static final EntityDataAccessor<Boolean> TAMED = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> VASE_HEALTH = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SHIELD_HEALTH = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> POT_HEALTH = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TEMP_POT_HEALTH = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK_KIND = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TRANSFORM_TICKS = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TRANSFORM_KIND = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<ItemStack> BANNER_STACK = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Integer> BANNER_COMMAND_MODE = SynchedEntityData.m_135353_(WeedEntity.class, EntityDataSerializers.f_135028_);

    /**
     * REAL_HEALTH is the base health attribute; the armor pools below are separate numbers that
     * m_6469_ drains first, so a weed with a full vase can absorb 938 damage before its 114 health
     * is touched.
     */
    private static final float REAL_HEALTH = 114.0F;
    private static final float VASE_MAX_HEALTH = 938.0F;
    private static final float SHIELD_MAX_HEALTH = 460.0F;
    private static final float POT_MAX_HEALTH = 224.0F;
    private static final float TEMP_POT_MAX_HEALTH = 224.0F;
    /**
     * Movement speed and knockback resistance switch between these pairs in
     * updateAutoArmorPhysicalState: speed drops only for the vase, while resistance rises for
     * either automatic layer.
     */
    private static final double BASE_MOVEMENT_SPEED = 0.31;
    private static final double VASE_MOVEMENT_SPEED = 0.2542;
    private static final double BASE_KNOCKBACK_RESISTANCE = 0.15;
    private static final double VASE_KNOCKBACK_RESISTANCE = 0.95;
    /**
     * Ranges are compared against squared distances, so MELEE_RANGE means 5.76 and SEED_RANGE
     * means 625 in the checks.
     */
    private static final double MELEE_RANGE = 2.4;
    private static final double SEED_RANGE = 25.0;
    private static final double TARGET_RANGE = 25.0;
    /**
     * getCombatTargetRange widens the search from TARGET_RANGE to this value while a banner weed's
     * dandelion summon is off cooldown.
     */
    private static final double DANDELION_CONJURE_TARGET_RANGE = 64.0;
    /**
     * Tick counts. Seed, vase, heal-support, banner-heal and boosted dandelion cooldowns pass
     * through PlantBoostHelper.cooldown before use; MELEE_INTERVAL_TICKS and the single dandelion
     * cooldown are used as they are.
     */
    private static final int MELEE_INTERVAL_TICKS = 7;
    private static final int SEED_COOLDOWN_TICKS = 120;
    private static final int VASE_COOLDOWN_TICKS = 360;
    /**
     * Lifetime of both the vase and the temporary pot once raised; both timers are set from this
     * one value.
     */
    private static final int VASE_ACTIVE_TICKS = 360;
    private static final int HEAL_SUPPORT_COOLDOWN_TICKS = 180;
    /**
     * Number of heal suns thrown per heal support burst; BANNER_HEAL_SUNS also caps how many
     * banner heal targets are picked.
     */
    private static final int HEAL_SUPPORT_SUNS = 4;
    private static final int BANNER_HEAL_COOLDOWN_TICKS = 80;
    private static final int BANNER_HEAL_SUNS = 3;
    private static final int DANDELION_CONJURE_COOLDOWN_TICKS = 540;
    private static final int DANDELION_CONJURE_SINGLE_COOLDOWN_TICKS = 135;
    private static final int DANDELION_CONJURE_COUNT = 4;
    private static final double BANNER_SUPPORT_RANGE = 12.0;
    /**
     * At most this many allied weeds, the nearest ones, are rallied by one banner weed.
     */
    private static final int BANNER_RALLY_LIMIT = 3;
    /**
     * Command modes cycle FOLLOW, STAY, WANDER and back to FOLLOW on each owner interaction in
     * banner mode.
     */
    private static final int BANNER_COMMAND_FOLLOW = 0;
    private static final int BANNER_COMMAND_STAY = 1;
    private static final int BANNER_COMMAND_WANDER = 2;
    /**
     * Values written into ATTACK_TICKS and TRANSFORM_TICKS, which m_8107_ lowers by one per tick
     * until they reach zero.
     */
    private static final int ATTACK_ANIMATION_TICKS = 9;
    private static final int TRANSFORM_ANIMATION_TICKS = 14;
    /**
     * Whip and seed each roll a 25% chance to use the crit value instead: 15 or 25 for the whip,
     * 10 or 15 for a seed.
     */
    private static final float WHIP_DAMAGE = 15.0F;
    private static final float WHIP_CRIT_DAMAGE = 25.0F;
    private static final float WHIP_CRIT_CHANCE = 0.25F;
    private static final float SEED_DAMAGE = 10.0F;
    private static final float SEED_CRIT_DAMAGE = 15.0F;
    private static final float SEED_CRIT_CHANCE = 0.25F;

    /**
     * Empty for an untamed weed; setOwner fills it together with TAMED. Allies, heal targets,
     * rallying and the owner goals all key off this value.
     */
    private Optional<UUID> ownerUuid = Optional.empty();
    /**
     * Server-side counters, each lowered by one per tick in m_8107_ while positive; armorCooldown
     * only counts down while no armor layer of any kind is up.
     */
    private int seedCooldown;
    private int armorCooldown;
    private int vaseActiveTicks;
    private int tempPotActiveTicks;
    private int healSupportCooldown;
    /**
     * Starts full so a weed does not fire a banner heal on its first tick; m_7378_ falls back to
     * this same value when the key is missing.
     */
    private int bannerHealCooldown = BANNER_HEAL_COOLDOWN_TICKS;
    private int dandelionConjureCooldown;
    /**
     * Cache for shouldWatchDandelionBombs: the result, the target it belongs to, the tick it was
     * last computed and a countdown until the next recount. WeedRoamGoal reads
     * dandelionBombsActive directly.
     */
    private int dandelionWatchCheckCooldown;
    private boolean dandelionBombsActive;
    private UUID dandelionWatchTargetUuid;
    private int dandelionWatchCheckedTick = -1;
    /**
     * Shared by both patrol modes in BannerCommandGoal; set to a random wait after each patrol
     * move.
     */
    private int bannerPatrolCooldown;
    /**
     * Block the banner weed patrols around in STAY and WANDER mode; it is saved in NBT.
     */
    private Optional<BlockPos> bannerStayPos = Optional.empty();
    /**
     * A queued whip hit: queueMeleeDamage fills these and tickPendingMeleeDamage applies them when
     * the tick count reaches zero.
     */
    private LivingEntity pendingMeleeTarget;
    private float pendingMeleeDamage;
    private int pendingMeleeTicks;
    /**
     * Water escape state: the land block being aimed at and ticks until the next search; both
     * reset whenever the weed leaves water.
     */
    private int waterEscapeCooldown;
    private BlockPos waterEscapeTarget;

    public WeedEntity(EntityType<? extends WeedEntity> type, Level level) {
        super(type, level);
        // The flag cleared here is afterwards kept equal to hasAutoArmor by
        // updateAutoArmorPhysicalState.
        this.f_19850_ = false;
        m_274367_(1.1F);
    }

    /**
     * Base attributes: REAL_HEALTH as health, BASE_MOVEMENT_SPEED, a fixed 25.0, WHIP_DAMAGE and
     * BASE_KNOCKBACK_RESISTANCE. updateAutoArmorPhysicalState rewrites speed and knockback from
     * the constants each tick, so edits to those belong in the constants rather than only in this
     * builder.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, REAL_HEALTH)
                .m_22268_(Attributes.f_22279_, BASE_MOVEMENT_SPEED)
                .m_22268_(Attributes.f_22277_, 25.0D)
                .m_22268_(Attributes.f_22281_, WHIP_DAMAGE)
                .m_22268_(Attributes.f_22278_, BASE_KNOCKBACK_RESISTANCE);
    }

    @Override
    protected void m_8097_() {
        // Defaults: untamed, every armor pool empty, no animation running, no banner and FOLLOW
        // mode. Every accessor declared above is given its starting value here.
        super.m_8097_();
        this.f_19804_.m_135372_(TAMED, false);
        this.f_19804_.m_135372_(VASE_HEALTH, 0.0F);
        this.f_19804_.m_135372_(SHIELD_HEALTH, 0.0F);
        this.f_19804_.m_135372_(POT_HEALTH, 0.0F);
        this.f_19804_.m_135372_(TEMP_POT_HEALTH, 0.0F);
        this.f_19804_.m_135372_(ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(ATTACK_KIND, 0);
        this.f_19804_.m_135372_(TRANSFORM_TICKS, 0);
        this.f_19804_.m_135372_(TRANSFORM_KIND, 0);
        this.f_19804_.m_135372_(BANNER_STACK, ItemStack.f_41583_);
        this.f_19804_.m_135372_(BANNER_COMMAND_MODE, BANNER_COMMAND_FOLLOW);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals share a flag: WeedCombatGoal at 1 takes movement from the
        // banner goals at 4 and roaming at 5. Both banner goals share priority 4 and the MOVE
        // flag, but BannerCommandGoal runs only for a banner weed and BannerRecruitGoal only for a
        // weed not in banner mode.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new WeedCombatGoal(this));
        this.f_21345_.m_25352_(4, new BannerCommandGoal(this));
        this.f_21345_.m_25352_(4, new BannerRecruitGoal(this));
        this.f_21345_.m_25352_(5, new WeedRoamGoal(this));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // Target selection tries the owner's attacker first, then the owner's own target, then any
        // Monster, then the listed non-Monster hostile types at priority 4.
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
        // Physical state is refreshed on both sides first, so the flag it sets follows the synched
        // armor values on the client too; the animation counters also drop on both sides.
        updateAutoArmorPhysicalState();

        if (getAttackTicks() > 0) {
            this.f_19804_.m_135381_(ATTACK_TICKS, getAttackTicks() - 1);
        }
        if (getTransformTicks() > 0) {
            this.f_19804_.m_135381_(TRANSFORM_TICKS, getTransformTicks() - 1);
        }

        // Everything below runs only on the server. The pending hit resolves before cooldowns
        // fall, armor timers expire before automatic armor is re-checked, and armor state is
        // settled before heal support reads armorCooldown.
        if (!m_9236_().m_5776_()) {
            tickPendingMeleeDamage();

            if (seedCooldown > 0) {
                seedCooldown--;
            }
            if (healSupportCooldown > 0) {
                healSupportCooldown--;
            }
            if (bannerHealCooldown > 0) {
                bannerHealCooldown--;
            }
            if (dandelionConjureCooldown > 0) {
                dandelionConjureCooldown--;
            }
            if (bannerPatrolCooldown > 0) {
                bannerPatrolCooldown--;
            }
            // The vase timer only runs while the vase still has health; a vase broken by damage or
            // shears already had vaseActiveTicks set to 0. Example: raised with 360 ticks, it
            // expires 360 server ticks later unless broken first.
            if (getVaseHealth() > 0.0F && vaseActiveTicks > 0) {
                vaseActiveTicks--;
                if (vaseActiveTicks <= 0) {
                    expireVase();
                }
            }
            if (getTemporaryPotHealth() > 0.0F && tempPotActiveTicks > 0) {
                tempPotActiveTicks--;
                if (tempPotActiveTicks <= 0) {
                    expireTemporaryPot();
                }
            }
            // armorCooldown pauses while a shield, pot or automatic layer is up, so the wait after
            // an automatic layer ends only counts while the weed is bare.
            if (!hasPlayerArmor() && !hasAutoArmor() && armorCooldown > 0) {
                armorCooldown--;
            }
            // Automatic armor rises when the weed is bare, off cooldown and at half health or
            // less: with a max of 114, at 57 or below.
            if (!hasPlayerArmor() && !hasAutoArmor() && armorCooldown <= 0 && shouldActivateAutoArmor()) {
                activateAutoArmor();
            }
            // Heal support fires only in the gap while armor is on cooldown; shouldUseHealSupport
            // holds the full condition.
            if (shouldUseHealSupport()) {
                useHealSupport();
            }
            if (shouldUseBannerHeal()) {
                useBannerHeal();
            }
            if (shouldConjureDandelions()) {
                conjureDandelions();
            }
            // A target that died, is the owner or is an allied plant is dropped here every tick,
            // before waterEscape uses it to steer.
            LivingEntity target = m_5448_();
            if (target != null && (!target.m_6084_() || isOwnedBy(target) || isAlliedPlant(target))) {
                m_6710_(null);
                target = null;
            }
            waterEscape(target);
        }
    }

    /**
     * While in water, steers toward the nearest land found by findNearbyLand, both by issuing a
     * path and by pushing velocity directly; with no land in reach it swims toward the target or
     * straight along its facing.
     */
    private void waterEscape(LivingEntity target) {
        if (!m_20072_()) {
            waterEscapeTarget = null;
            waterEscapeCooldown = 0;
            return;
        }
        // The post-decrement compares before lowering, so after being set to 15 the search repeats
        // on the 16th call. It also repeats at once when there is no goal block or the weed is
        // within 1.2 blocks of it, so a weed with no land nearby searches every tick.
        if (waterEscapeCooldown-- <= 0 || waterEscapeTarget == null || closerToCenterThan(waterEscapeTarget, 1.2)) {
            waterEscapeCooldown = 15;
            waterEscapeTarget = findNearbyLand(8);
        }
        if (waterEscapeTarget != null) {
            Vec3 destination = Vec3.m_82539_(waterEscapeTarget);
            // The path is re-issued only when navigation is idle or when the entity's f_19797_
            // counter is a multiple of 10; armored weeds move at 0.85 instead of 1.10.
            if (m_21573_().m_26571_() || this.f_19797_ % 10 == 0) {
                m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, hasAutoArmor() ? 0.85 : 1.10);
            }
            // swimPush adds to the velocity even while a path is active, so both act on the weed
            // in the same tick.
            swimPush(destination.m_82546_(m_20182_()));
            return;
        }

        // No land nearby: keep swimming towards the target or straight ahead
        Vec3 direction = target != null
                ? target.m_20182_().m_82546_(m_20182_())
                : Vec3.m_82498_(0.0F, m_146908_());
        swimPush(direction);
    }

    /**
     * Compares squared lengths, so a distance of 1.2 becomes 1.44 against the squared distance to
     * the block's centre.
     */
    private boolean closerToCenterThan(BlockPos pos, double distance) {
        return m_20182_().m_82557_(Vec3.m_82539_(pos)) < distance * distance;
    }

    /**
     * Adds a horizontal push of 0.055 with automatic armor or 0.080 without, damps existing
     * horizontal speed to 70% and keeps vertical speed at least 0.04, then turns body and head to
     * face the push. Example: direction (3, -1, 4) flattens to (3, 0, 4), normalises to (0.6, 0,
     * 0.8) and scales to (0.048, 0, 0.064); an old velocity (0.1, -0.2, 0) becomes (0.118, 0.04,
     * 0.064).
     */
    private void swimPush(Vec3 direction) {
        Vec3 flat = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        // A zero or nearly vertical direction leaves almost no horizontal part to normalise, so
        // the facing direction is used instead.
        if (flat.m_82556_() < 0.001) {
            flat = Vec3.m_82498_(0.0F, m_146908_());
        }

        Vec3 push = flat.m_82541_().m_82490_(hasAutoArmor() ? 0.055 : 0.080);
        Vec3 movement = m_20184_();
        m_20334_(movement.f_82479_ * 0.70 + push.f_82479_, Math.max(movement.f_82480_, 0.04), movement.f_82481_ * 0.70 + push.f_82481_);
        this.f_19812_ = true;

        // atan2 gives radians from the x axis and the factor converts them to degrees; subtracting
        // 90 means a push along +z gives yaw 0 and a push along +x gives -90.
        float yaw = (float) (Math.atan2(push.f_82481_, push.f_82479_) * 57.2957763671875) - 90.0F;
        m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
    }

    /**
     * Scans a disc of the given radius in x and z and five layers from two below to two above,
     * keeps the support block with the smallest squared distance to the weed's block, and returns
     * the block above it where the feet would stand. With radius 8 that is the columns with x² +
     * z² ≤ 64. Ties keep the first found; null means no accepted support in range.
     */
    private BlockPos findNearbyLand(int radius) {
        BlockPos origin = m_20183_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                int horizontal = x * x + z * z;
                if (horizontal > radius * radius) {
                    continue;
                }
                for (int y = -2; y <= 2; y++) {
                    BlockPos support = origin.m_7918_(x, y, z);
                    if (isSafeLandPosition(support)) {
                        double distance = support.m_123331_(origin);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = support.m_7494_();
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Accepts a support whose collision shape is not empty while the two blocks above it, feet and
     * head, have empty collision shapes and hold no fluid.
     */
    private boolean isSafeLandPosition(BlockPos support) {
        BlockPos feet = support.m_7494_();
        BlockPos head = feet.m_7494_();
        return !m_9236_().m_8055_(support).m_60812_(m_9236_(), support).m_83281_()
                && m_9236_().m_8055_(feet).m_60812_(m_9236_(), feet).m_83281_()
                && m_9236_().m_8055_(head).m_60812_(m_9236_(), head).m_83281_()
                && m_9236_().m_6425_(feet).m_76178_()
                && m_9236_().m_6425_(head).m_76178_();
    }

    // Armor layers absorb damage first; only the overflow reaches the weed itself
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only one layer absorbs per hit, tried in the order pot, temporary pot, shield, vase;
        // whatever exceeds that layer goes to base health, not to the next layer. Example: pot 20
        // and a hit of 50 leave pot 0 and pass 30 to super. This runs only on the server; on the
        // client the full amount goes to super.
        if (!m_9236_().m_5776_() && getPotHealth() > 0.0F && amount > 0.0F) {
            float remainingPot = getPotHealth() - amount;
            if (remainingPot > 0.0F) {
                setPotHealth(remainingPot);
                playPotHit();
                return true;
            }

            setPotHealth(0.0F);
            playPotBreak();
            float overflow = -remainingPot;
            // Exact depletion, such as a 30 hit on a 30 pot, leaves overflow 0: the layer breaks
            // and health is untouched.
            if (overflow <= 0.0F) {
                return true;
            }
            return super.m_6469_(source, overflow);
        }
        if (!m_9236_().m_5776_() && getTemporaryPotHealth() > 0.0F && amount > 0.0F) {
            float remainingPot = getTemporaryPotHealth() - amount;
            if (remainingPot > 0.0F) {
                setTemporaryPotHealth(remainingPot);
                playPotHit();
                return true;
            }

            setTemporaryPotHealth(0.0F);
            this.tempPotActiveTicks = 0;
            // Breaking an automatic layer starts armorCooldown; breaking the player-given pot or
            // shield does not.
            this.armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
            updateAutoArmorPhysicalState();
            playPotBreak();
            float overflow = -remainingPot;
            if (overflow <= 0.0F) {
                return true;
            }
            return super.m_6469_(source, overflow);
        }
        if (!m_9236_().m_5776_() && getShieldHealth() > 0.0F && amount > 0.0F) {
            float remainingShield = getShieldHealth() - amount;
            if (remainingShield > 0.0F) {
                setShieldHealth(remainingShield);
                playShieldHit();
                return true;
            }

            setShieldHealth(0.0F);
            playShieldBreak();
            float overflow = -remainingShield;
            if (overflow <= 0.0F) {
                return true;
            }
            return super.m_6469_(source, overflow);
        }
        if (!m_9236_().m_5776_() && getVaseHealth() > 0.0F && amount > 0.0F) {
            float remainingVase = getVaseHealth() - amount;
            if (remainingVase > 0.0F) {
                setVaseHealth(remainingVase);
                playVaseHit();
                return true;
            }

            setVaseHealth(0.0F);
            this.vaseActiveTicks = 0;
            this.armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
            updateAutoArmorPhysicalState();
            playVaseBreak();
            float overflow = -remainingVase;
            if (overflow <= 0.0F) {
                return true;
            }
            return super.m_6469_(source, overflow);
        }

        return super.m_6469_(source, amount);
    }

    /**
     * A banner carrier gets the temporary pot of 224 points; otherwise the weed gets the vase of
     * 938, which also slows movement.
     */
    private void activateAutoArmor() {
        if (hasBanner()) {
            activateTemporaryPot();
        } else {
            activateVase();
        }
    }

    private void activateVase() {
        // Kind 1 plays the raise animation; the timer and physical state are set together so speed
        // and knockback change in the same tick as the pool.
        startTransformAnimation(1);
        setVaseHealth(VASE_MAX_HEALTH);
        this.vaseActiveTicks = VASE_ACTIVE_TICKS;
        updateAutoArmorPhysicalState();
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11675_, SoundSource.HOSTILE, 1.0F, 0.65F);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_271339_, SoundSource.HOSTILE, 0.9F, 0.8F);
        spawnVaseTransformParticles(true);
    }

    /**
     * Timed-out vase: clears the pool and starts armorCooldown. vaseActiveTicks is already 0 here
     * because m_8107_ only calls this after counting it down.
     */
    private void expireVase() {
        setVaseHealth(0.0F);
        this.armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
        updateAutoArmorPhysicalState();
        playVaseBreak();
    }

    private void activateTemporaryPot() {
        // Kind 6 is shared with the player-given pot; this timed layer reuses VASE_ACTIVE_TICKS
        // for its lifetime.
        startTransformAnimation(6);
        setTemporaryPotHealth(TEMP_POT_MAX_HEALTH);
        this.tempPotActiveTicks = VASE_ACTIVE_TICKS;
        updateAutoArmorPhysicalState();
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11675_, SoundSource.HOSTILE, 0.9F, 1.1F);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_271339_, SoundSource.HOSTILE, 0.9F, 1.15F);
        spawnPotTransformParticles(true);
    }

    /**
     * Mirrors expireVase for the temporary pot, ending with the pot-break effects and animation
     * kind 7.
     */
    private void expireTemporaryPot() {
        setTemporaryPotHealth(0.0F);
        this.armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
        updateAutoArmorPhysicalState();
        playPotBreak();
    }

    /**
     * Keeps the constructor's flag equal to hasAutoArmor on both sides and, on the server, sets
     * speed and knockback from the constants. Writes happen only when the value differs by more
     * than 0.0001, so calling this every tick leaves unchanged attributes alone.
     */
    private void updateAutoArmorPhysicalState() {
        boolean autoArmor = hasAutoArmor();
        boolean vase = hasVase();
        this.f_19850_ = autoArmor;
        if (!m_9236_().m_5776_()) {
            AttributeInstance speed = m_21051_(Attributes.f_22279_);
            if (speed != null) {
                double targetSpeed = vase ? VASE_MOVEMENT_SPEED : BASE_MOVEMENT_SPEED;
                if (Math.abs(speed.m_22115_() - targetSpeed) > 0.0001) {
                    speed.m_22100_(targetSpeed);
                }
            }
            AttributeInstance knockback = m_21051_(Attributes.f_22278_);
            if (knockback != null) {
                double targetResistance = autoArmor ? VASE_KNOCKBACK_RESISTANCE : BASE_KNOCKBACK_RESISTANCE;
                if (Math.abs(knockback.m_22115_() - targetResistance) > 0.0001) {
                    knockback.m_22100_(targetResistance);
                }
            }
        }
    }

    /**
     * True only between an automatic layer ending and its return: at half health or less, no armor
     * of either kind, armorCooldown still running and the heal cooldown done. Example: max 114,
     * health 50, vase gone with 260 cooldown ticks left and heal cooldown 0 gives true.
     */
    private boolean shouldUseHealSupport() {
        return m_21223_() <= m_21233_() * 0.5F
                && !hasPlayerArmor()
                && !hasAutoArmor()
                && armorCooldown > 0
                && healSupportCooldown <= 0;
    }

    /**
     * The cooldown is set before the suns spawn, so one call produces one burst; kind 5 plays the
     * heal animation.
     */
    private void useHealSupport() {
        healSupportCooldown = PlantBoostHelper.cooldown(this, HEAL_SUPPORT_COOLDOWN_TICKS);
        startTransformAnimation(5);
        spawnHealSupportSuns();
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144243_, SoundSource.HOSTILE, 0.8F, 1.55F);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123748_, m_20185_(), m_20227_(0.85), m_20189_(), 12, 0.35, 0.28, 0.35, 0.03);
        }
    }

    /**
     * Four suns leave at quarter turns with up to 0.35 radians of random offset, 0.35 blocks out
     * from the weed, drifting outward at 0.08 and up at 0.18, each carrying the owner UUID when
     * there is one. Example: i = 2 gives an angle near π, so that sun leaves toward negative x.
     */
    private void spawnHealSupportSuns() {
        if (m_9236_().m_5776_()) {
            return;
        }
        for (int i = 0; i < HEAL_SUPPORT_SUNS; i++) {
            HealSunEntity sun = HealFlower.HEAL_SUN.get().m_20615_(m_9236_());
            // A factory result of null skips that one sun; the rest still spawn.
            if (sun == null) {
                continue;
            }
            double angle = 1.5707964F * i + m_217043_().m_188500_() * 0.35;
            double xOffset = Math.cos(angle) * 0.35;
            double zOffset = Math.sin(angle) * 0.35;
            sun.m_7678_(m_20185_() + xOffset, m_20227_(0.85), m_20189_() + zOffset, m_146908_(), 0.0F);
            sun.m_20334_(Math.cos(angle) * 0.08, 0.18, Math.sin(angle) * 0.08);
            ownerUuid.ifPresent(sun::setOwnerUuid);
            m_9236_().m_7967_(sun);
        }
    }

    /**
     * Banner heals need only banner mode and a finished cooldown; the weed's own health is not
     * checked here.
     */
    private boolean shouldUseBannerHeal() {
        return isBannerMode() && bannerHealCooldown <= 0;
    }

    private void useBannerHeal() {
        // The cooldown restarts even when no target is found, so an idle banner weed searches once
        // per cooldown rather than every tick.
        bannerHealCooldown = PlantBoostHelper.cooldown(this, BANNER_HEAL_COOLDOWN_TICKS);
        List<LivingEntity> targets = findBannerHealTargets();
        if (targets.isEmpty()) {
            return;
        }
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12473_, SoundSource.NEUTRAL, 0.45F, 1.45F);
        // Suns are spread round-robin: with two targets, suns 0, 1 and 2 go to targets 0, 1 and 0;
        // with three, one each.
        for (int i = 0; i < BANNER_HEAL_SUNS; i++) {
            spawnBannerHealSun(i, targets.get(i % targets.size()));
        }
    }

    /**
     * Living entities within 12 blocks that are alive, below max health and accepted by
     * canBannerHeal, nearest first, at most three. The box result is filtered again by real
     * squared distance, since the box corners reach further than 12.
     */
    private List<LivingEntity> findBannerHealTargets() {
        AABB area = m_20191_().m_82400_(BANNER_SUPPORT_RANGE);
        return m_9236_().m_6443_(
                        LivingEntity.class,
                        area,
                        entity -> entity.m_6084_()
                                && entity.m_21223_() < entity.m_21233_()
                                && entity.m_20280_(this) <= BANNER_SUPPORT_RANGE * BANNER_SUPPORT_RANGE
                                && canBannerHeal(entity)).stream()
                .sorted(Comparator.comparingDouble(this::m_20280_))
                .limit(BANNER_HEAL_SUNS)
                .collect(Collectors.toList());
    }

    /**
     * Plants qualify when either side has no owner or both owners match; among non-plants only the
     * weed's own owner qualifies, so an untamed weed heals no players.
     */
    private boolean canBannerHeal(LivingEntity entity) {
        if (isPlant(entity)) {
            Optional<UUID> plantOwner = getPlantOwner(entity);
            return plantOwner.isEmpty() || ownerUuid.isEmpty() || ownerUuid.equals(plantOwner);
        }
        return entity instanceof Player player && ownerUuid.isPresent() && ownerUuid.get().equals(player.m_20148_());
    }

    private void spawnBannerHealSun(int index, LivingEntity target) {
        HealSunEntity sun = HealFlower.HEAL_SUN.get().m_20615_(m_9236_());
        if (sun == null) {
            return;
        }
        // The angle is a fresh random fraction plus index/3, times a full turn. Launch speed is
        // 0.16 toward a point at 55% of the target's height, plus 0.06 upward; the distance floor
        // of 0.1 keeps the scale finite when the target sits on the spawn point. Example: distance
        // 4 gives scale 0.04 and a 0.16 velocity toward the target.
        double angle = (m_217043_().m_188500_() + index / (double) BANNER_HEAL_SUNS) * 6.2831855F;
        double x = m_20185_() + Math.cos(angle) * 0.22;
        double y = m_20227_(0.85) + 0.15;
        double z = m_20189_() + Math.sin(angle) * 0.22;
        sun.m_7678_(x, y, z, m_146908_(), 0.0F);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        Vec3 direction = targetPos.m_82492_(x, y, z);
        double distance = Math.max(0.1, direction.m_82553_());
        sun.m_20256_(direction.m_82490_(0.16 / distance).m_82520_(0.0, 0.06, 0.0));
        ownerUuid.ifPresent(sun::setOwnerUuid);
        m_9236_().m_7967_(sun);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123748_, x, y, z, 4, 0.16, 0.14, 0.16, 0.01);
        }
    }

    /**
     * Needs banner mode, the cooldown done, and a live, visible target that is neither the owner
     * nor an allied plant.
     */
    private boolean shouldConjureDandelions() {
        LivingEntity target = m_5448_();
        return isBannerMode()
                && dandelionConjureCooldown <= 0
                && target != null
                && target.m_6084_()
                && !isOwnedBy(target)
                && !isAlliedPlant(target)
                && canSeeTarget(target);
    }

    /**
     * While the summon is ready the combat search uses 64 blocks, so a banner weed can pick a far
     * target for its dandelions; once it fires, the range falls back to 25 until the cooldown
     * ends.
     */
    private double getCombatTargetRange() {
        return (isBannerMode() && dandelionConjureCooldown <= 0) ? DANDELION_CONJURE_TARGET_RANGE : TARGET_RANGE;
    }

    private void conjureDandelions() {
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        boolean boosted = PlantBoostHelper.isBoosted(this);
        int existing = countActiveDandelions(target);
        // Boosted weeds top the set up to four at once; otherwise one is added while fewer than
        // four exist. Example: one already active gives three when boosted and one when not; four
        // active gives zero.
        int amount = boosted ? Math.max(0, DANDELION_CONJURE_COUNT - existing) : (existing < DANDELION_CONJURE_COUNT ? 1 : 0);
        // Boosted weeds use the long cooldown through PlantBoostHelper; unboosted ones use the
        // fixed 135 ticks.
        dandelionConjureCooldown = boosted
                ? PlantBoostHelper.cooldown(this, DANDELION_CONJURE_COOLDOWN_TICKS)
                : DANDELION_CONJURE_SINGLE_COOLDOWN_TICKS;
        // With nothing to add, the check is retried after 20 ticks instead of waiting a full
        // cooldown.
        if (amount <= 0) {
            dandelionConjureCooldown = 20;
            return;
        }
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11868_, SoundSource.HOSTILE, 0.85F, 1.35F);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123748_, m_20185_(), m_20227_(0.75), m_20189_(), 18, 0.45, 0.32, 0.45, 0.04);
        }
        double startAngle = m_217043_().m_188500_() * 6.2831855F;
        for (int i = 0; i < amount; i++) {
            // Spawn points are 0.9 blocks out, a quarter turn apart from a random start, offset by
            // the number already present.
            double angle = startAngle + 1.5707964F * (existing + i);
            double x = m_20185_() + Math.cos(angle) * 0.9;
            double z = m_20189_() + Math.sin(angle) * 0.9;
            DandelionWeedEntity dandelion = DandelionWeedEntity.create(m_9236_(), this, target, x, m_20186_(), z);
            if (dandelion != null) {
                m_9236_().m_7967_(dandelion);
            }
        }
    }

    /**
     * Counts live dandelions within 64 blocks whose summoner is this weed and whose target is this
     * target; ones aimed at other targets are not counted.
     */
    private int countActiveDandelions(LivingEntity target) {
        UUID summonerId = m_20148_();
        UUID targetId = target.m_20148_();
        AABB area = m_20191_().m_82400_(DANDELION_CONJURE_TARGET_RANGE);
        return m_9236_().m_6443_(
                DandelionWeedEntity.class,
                area,
                dandelion -> dandelion.m_6084_()
                        && summonerId.equals(dandelion.getSummonerUuid().orElse(null))
                        && targetId.equals(dandelion.getTargetUuid().orElse(null))).size();
    }

    /**
     * Tells the combat goal whether this banner weed's dandelions are still active on the target.
     * Failing the precondition clears the whole cache, and a new target resets it so the next
     * check recounts.
     */
    private boolean shouldWatchDandelionBombs(LivingEntity target) {
        if (!isBannerMode() || target == null || !target.m_6084_()) {
            dandelionBombsActive = false;
            dandelionWatchTargetUuid = null;
            dandelionWatchCheckCooldown = 0;
            return false;
        }
        UUID targetId = target.m_20148_();
        if (!targetId.equals(dandelionWatchTargetUuid)) {
            dandelionWatchTargetUuid = targetId;
            dandelionWatchCheckCooldown = 0;
            dandelionBombsActive = false;
        }
        // Only re-count the dandelions every few ticks, and at most once per tick
        if (dandelionWatchCheckedTick == this.f_19797_) {
            return dandelionBombsActive;
        }
        dandelionWatchCheckedTick = this.f_19797_;
        // With the countdown set to 5, the count runs again on the sixth new tick; calls in
        // between, and repeat calls in the same tick from canUse and tick, return the cached
        // answer.
        if (dandelionWatchCheckCooldown > 0) {
            dandelionWatchCheckCooldown--;
            return dandelionBombsActive;
        }
        dandelionWatchCheckCooldown = 5;
        dandelionBombsActive = countActiveDandelions(target) > 0;
        return dandelionBombsActive;
    }

    /**
     * Triggers at half max health or less unless a shield or pot is worn.
     */
    private boolean shouldActivateAutoArmor() {
        if (hasPlayerArmor()) {
            return false;
        }
        return m_21223_() <= m_21233_() * 0.5F;
    }

    private void playVaseHit() {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_271448_, SoundSource.HOSTILE, 0.75F, 0.9F);
    }

    /**
     * Kind 2 animation with block-particle shards plus the smaller transform burst.
     */
    private void playVaseBreak() {
        startTransformAnimation(2);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_271369_, SoundSource.HOSTILE, 1.0F, 0.9F);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_271197_.m_49966_()),
                    m_20185_(), m_20227_(0.65), m_20189_(), 18, 0.35, 0.45, 0.35, 0.04);
        }
        spawnVaseTransformParticles(false);
    }

    /**
     * Raising uses more, slower particles (12 and 20); breaking uses fewer, faster shards (8 and
     * 10 at speed 0.08).
     */
    private void spawnVaseTransformParticles(boolean armoring) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        double y = m_20227_(0.62);
        serverLevel.m_8767_(ParticleTypes.f_123759_, m_20185_(), y, m_20189_(),
                armoring ? 12 : 8, 0.35, 0.35, 0.35, 0.025);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_271197_.m_49966_()),
                m_20185_(), y, m_20189_(), armoring ? 20 : 10, 0.42, 0.50, 0.42, armoring ? 0.015 : 0.08);
        serverLevel.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20227_(0.85), m_20189_(),
                10, 0.28, 0.25, 0.28, 0.04);
    }

    /**
     * A shield replaces the pot, any automatic layer and the banner, whose stack is emptied here.
     * The held item is reduced by one unless the player's ability flag f_35937_ is set.
     */
    private void equipShieldArmor(Player player, ItemStack stack) {
        setShieldHealth(SHIELD_MAX_HEALTH);
        setPotHealth(0.0F);
        clearAutoArmorForReplacement();
        setBannerStack(ItemStack.f_41583_);
        startTransformAnimation(3);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11675_, SoundSource.HOSTILE, 0.9F, 1.35F);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 0.8F, 0.85F);
        spawnShieldTransformParticles(true);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
    }

    /**
     * A pot replaces the shield and any automatic layer but keeps the banner, so a weed can wear a
     * pot in banner mode.
     */
    private void equipPotArmor(Player player, ItemStack stack) {
        setPotHealth(POT_MAX_HEALTH);
        setShieldHealth(0.0F);
        clearAutoArmorForReplacement();
        startTransformAnimation(6);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_271339_, SoundSource.HOSTILE, 0.9F, 1.15F);
        spawnPotTransformParticles(true);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
    }

    /**
     * Starts armorCooldown only if an automatic layer was actually up, so equipping over a bare
     * weed leaves a running cooldown unchanged; the else branches write 0 to pools that are
     * already zero.
     */
    private void clearAutoArmorForReplacement() {
        if (hasVase()) {
            setVaseHealth(0.0F);
            vaseActiveTicks = 0;
            armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
            updateAutoArmorPhysicalState();
        } else {
            setVaseHealth(0.0F);
        }
        if (hasTemporaryPotArmor()) {
            setTemporaryPotHealth(0.0F);
            tempPotActiveTicks = 0;
            armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
            updateAutoArmorPhysicalState();
        } else {
            setTemporaryPotHealth(0.0F);
        }
    }

    private void playShieldHit() {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 0.75F, 0.95F);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20227_(0.74), m_20189_(), 5, 0.28, 0.24, 0.28, 0.025);
        }
    }

    /**
     * Kind 4 plays for a broken or sheared shield.
     */
    private void playShieldBreak() {
        startTransformAnimation(4);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12347_, SoundSource.HOSTILE, 1.0F, 0.9F);
        spawnShieldTransformParticles(false);
    }

    private void playPotHit() {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_271448_, SoundSource.HOSTILE, 0.65F, 1.25F);
    }

    private void playPotBreak() {
        startTransformAnimation(7);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_271369_, SoundSource.HOSTILE, 0.8F, 1.2F);
        spawnPotTransformParticles(false);
    }

    /**
     * Equipping gives 10 and 14 particles; breaking gives 6 and 18 with a faster spread.
     */
    private void spawnShieldTransformParticles(boolean equipping) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        double y = m_20227_(0.72);
        serverLevel.m_8767_(ParticleTypes.f_123759_, m_20185_(), y, m_20189_(),
                equipping ? 10 : 6, 0.32, 0.30, 0.32, 0.02);
        serverLevel.m_8767_(ParticleTypes.f_123797_, m_20185_(), y + 0.12, m_20189_(),
                equipping ? 14 : 18, 0.35, 0.30, 0.35, equipping ? 0.035 : 0.08);
    }

    private void spawnPotTransformParticles(boolean equipping) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        double y = m_20227_(0.58);
        serverLevel.m_8767_(ParticleTypes.f_123759_, m_20185_(), y, m_20189_(),
                equipping ? 8 : 5, 0.30, 0.25, 0.30, 0.02);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50276_.m_49966_()),
                m_20185_(), y, m_20189_(), equipping ? 14 : 18, 0.34, 0.28, 0.34, equipping ? 0.015 : 0.07);
    }

    public boolean hasVase() {
        return getVaseHealth() > 0.0F;
    }

    public boolean hasShield() {
        return getShieldHealth() > 0.0F;
    }

    public boolean hasPotArmor() {
        return getPotHealth() > 0.0F;
    }

    public boolean hasTemporaryPotArmor() {
        return getTemporaryPotHealth() > 0.0F;
    }

    /**
     * Automatic layers come from activateAutoArmor and time out; player layers come from items and
     * stay until broken or sheared.
     */
    private boolean hasAutoArmor() {
        return hasVase() || hasTemporaryPotArmor();
    }

    private boolean hasPlayerArmor() {
        return hasShield() || hasPotArmor();
    }

    public float getVaseHealth() {
        return this.f_19804_.m_135370_(VASE_HEALTH);
    }

    public float getShieldHealth() {
        return this.f_19804_.m_135370_(SHIELD_HEALTH);
    }

    public float getPotHealth() {
        return this.f_19804_.m_135370_(POT_HEALTH);
    }

    public float getTemporaryPotHealth() {
        return this.f_19804_.m_135370_(TEMP_POT_HEALTH);
    }

    /**
     * Negative inputs store 0, so the has checks see an empty pool after an overflowing hit.
     */
    private void setVaseHealth(float health) {
        this.f_19804_.m_135381_(VASE_HEALTH, Math.max(0.0F, health));
    }

    private void setShieldHealth(float health) {
        this.f_19804_.m_135381_(SHIELD_HEALTH, Math.max(0.0F, health));
    }

    private void setPotHealth(float health) {
        this.f_19804_.m_135381_(POT_HEALTH, Math.max(0.0F, health));
    }

    private void setTemporaryPotHealth(float health) {
        this.f_19804_.m_135381_(TEMP_POT_HEALTH, Math.max(0.0F, health));
    }

    public int getAttackTicks() {
        return this.f_19804_.m_135370_(ATTACK_TICKS);
    }

    public int getAttackKind() {
        return this.f_19804_.m_135370_(ATTACK_KIND);
    }

    public int getTransformTicks() {
        return this.f_19804_.m_135370_(TRANSFORM_TICKS);
    }

    public int getTransformKind() {
        return this.f_19804_.m_135370_(TRANSFORM_KIND);
    }

    /**
     * Kind numbers come from melee: 1 plain, 2 vase, 3 shield, 4 banner mode.
     */
    private void startAttackAnimation(int kind) {
        this.f_19804_.m_135381_(ATTACK_KIND, kind);
        this.f_19804_.m_135381_(ATTACK_TICKS, ATTACK_ANIMATION_TICKS);
    }

    // Melee damage lands a few ticks after the swing starts
    private void queueMeleeDamage(LivingEntity target, float damage) {
        // A new swing overwrites any hit still pending, and the count of 8 sets when it lands.
        pendingMeleeTarget = target;
        pendingMeleeDamage = damage;
        pendingMeleeTicks = 8;
    }

    private boolean hasPendingMeleeDamage() {
        return pendingMeleeTicks > 0 && pendingMeleeTarget != null;
    }

    /**
     * Runs once per server tick from m_8107_. With 8 queued, the hit lands on the eighth call,
     * after the target is rechecked.
     */
    private void tickPendingMeleeDamage() {
        if (pendingMeleeTicks <= 0) {
            return;
        }
        pendingMeleeTicks--;
        if (pendingMeleeTicks > 0) {
            return;
        }

        LivingEntity target = pendingMeleeTarget;
        float damage = pendingMeleeDamage;
        pendingMeleeTarget = null;
        pendingMeleeDamage = 0.0F;
        // The target must still be alive, not the owner or an allied plant, and within 2.6 blocks
        // (6.76 squared), a little more than MELEE_RANGE, so a target that stepped from 2.4 to 2.6
        // blocks away is still hit.
        if (target == null
                || !target.m_6084_()
                || isOwnedBy(target)
                || isAlliedPlant(target)
                || m_20280_(target) > 6.76) {
            return;
        }
        PlantBoostHelper.hurt(this, target, m_269291_().m_269333_(this), damage);
    }

    /**
     * Kinds used: 1 vase up, 2 vase break, 3 shield up, 4 shield break, 5 heal support, 6 pot up,
     * 7 pot break.
     */
    private void startTransformAnimation(int kind) {
        this.f_19804_.m_135381_(TRANSFORM_KIND, kind);
        this.f_19804_.m_135381_(TRANSFORM_TICKS, TRANSFORM_ANIMATION_TICKS);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Checks are ordered and the first match wins: shears with any armor or banner, the tag
        // item, a shield, the pot item, a banner, then any other interaction by the owner in
        // banner mode. World changes happen only on the server, while both sides return the
        // side-dependent success result.
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(Items.f_42574_) && hasAnyArmor()) {
            if (!m_9236_().m_5776_()) {
                shearArmor(player, stack, hand);
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // An item from this tag drops a seed packet, plays a sound and removes the weed.
        if (stack.m_204117_(ItemTags.f_271138_)) {
            if (!m_9236_().m_5776_()) {
                m_19998_(Weed.WEED_SEED_PACKET.get());
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11988_, SoundSource.NEUTRAL, 0.8F, 1.1F);
                m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // A shield is only accepted while none is worn, so a damaged shield cannot be refilled by
        // another.
        if (stack.m_150930_(Items.f_42740_) && !hasShield()) {
            if (!m_9236_().m_5776_()) {
                equipShieldArmor(player, stack);
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        if (stack.m_150930_(Items.f_42618_) && !hasPotArmor()) {
            if (!m_9236_().m_5776_()) {
                equipPotArmor(player, stack);
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        // The check uses the item class, so any banner item qualifies, but only when no banner is
        // carried.
        if (stack.m_41720_() instanceof BannerItem && !hasBanner()) {
            if (!m_9236_().m_5776_()) {
                equipBanner(player, stack);
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        if (isBannerMode() && isOwnedBy(player)) {
            if (!m_9236_().m_5776_()) {
                // The cast holds because this branch only runs on the server side.
                toggleBannerCommand((ServerPlayer) player);
            }
            return InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }
        return super.m_6071_(player, hand);
    }

    private boolean hasAnyArmor() {
        return hasPlayerArmor() || hasAutoArmor() || hasBanner();
    }

    /**
     * Removes exactly one layer per use, in the order shield, pot, temporary pot, vase, banner.
     * Shield, pot, vase and banner give an item back; the temporary pot gives nothing. Removing an
     * automatic layer starts armorCooldown just as a break would.
     */
    private void shearArmor(Player player, ItemStack shears, InteractionHand hand) {
        if (hasShield()) {
            setShieldHealth(0.0F);
            m_19998_(Items.f_42740_);
            playShieldBreak();
        } else if (hasPotArmor()) {
            setPotHealth(0.0F);
            m_19998_(Items.f_42618_);
            playPotBreak();
        } else if (hasTemporaryPotArmor()) {
            setTemporaryPotHealth(0.0F);
            this.tempPotActiveTicks = 0;
            this.armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
            updateAutoArmorPhysicalState();
            playPotBreak();
        } else if (hasVase()) {
            setVaseHealth(0.0F);
            this.vaseActiveTicks = 0;
            this.armorCooldown = PlantBoostHelper.cooldown(this, VASE_COOLDOWN_TICKS);
            updateAutoArmorPhysicalState();
            m_19998_(Items.f_271478_);
            playVaseBreak();
        } else if (hasBanner()) {
            m_19983_(getBannerStack());
            setBannerStack(ItemStack.f_41583_);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12639_, SoundSource.HOSTILE, 0.75F, 1.05F);
        }
        // Shears lose one durability per use unless the flag is set; the callback receives the
        // player and is given the hand that held them.
        if (!player.m_150110_().f_35937_) {
            shears.m_41622_(1, player, brokenPlayer -> brokenPlayer.m_21190_(hand));
        }
    }

    /**
     * A one-count copy is stored before the held stack shrinks, so the stored banner does not
     * follow the held stack. Shield, pot and automatic armor are all cleared.
     */
    private void equipBanner(Player player, ItemStack stack) {
        ItemStack banner = stack.m_41777_();
        banner.m_41764_(1);
        setShieldHealth(0.0F);
        setPotHealth(0.0F);
        clearAutoArmorForReplacement();
        setBannerStack(banner);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12642_, SoundSource.HOSTILE, 0.75F, 1.05F);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
    }

    public ItemStack getBannerStack() {
        return this.f_19804_.m_135370_(BANNER_STACK);
    }

    public boolean hasBanner() {
        return getBannerStack().m_41720_() instanceof BannerItem;
    }

    /**
     * A shield suspends banner mode while a banner is carried; a pot does not.
     */
    public boolean isBannerMode() {
        return hasBanner() && !hasShield();
    }

    /**
     * Empty stacks become the shared empty stack; others are copied so later changes to the
     * caller's stack do not reach the synched value.
     */
    private void setBannerStack(ItemStack stack) {
        this.f_19804_.m_135381_(BANNER_STACK, stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_());
    }

    public int getBannerCommandMode() {
        return this.f_19804_.m_135370_(BANNER_COMMAND_MODE);
    }

    private void setBannerCommandMode(int mode) {
        this.f_19804_.m_135381_(BANNER_COMMAND_MODE, mode);
    }

    /**
     * Cycles FOLLOW, STAY, WANDER and back, sending the owner a status message. STAY anchors to
     * the nearest matching placed banner; without one it still enters STAY with no anchor, which
     * makes tickStayPatrol stop the weed, and shows a red message. WANDER anchors to the weed's
     * current block.
     */
    private void toggleBannerCommand(ServerPlayer player) {
        int mode = getBannerCommandMode();
        if (mode == BANNER_COMMAND_FOLLOW) {
            Optional<BlockPos> matchingBanner = findMatchingPlacedBanner();
            if (matchingBanner.isEmpty()) {
                bannerStayPos = Optional.empty();
                setBannerCommandMode(BANNER_COMMAND_STAY);
                player.m_5661_(Component.m_237113_("no matching banner on ground").m_130940_(ChatFormatting.RED), true);
                return;
            }
            bannerStayPos = matchingBanner;
            setBannerCommandMode(BANNER_COMMAND_STAY);
            player.m_5661_(Component.m_237113_("stay here"), true);
        } else if (mode == BANNER_COMMAND_STAY) {
            bannerStayPos = Optional.of(m_20183_());
            setBannerCommandMode(BANNER_COMMAND_WANDER);
            player.m_5661_(Component.m_237113_("wander around"), true);
        } else if (mode == BANNER_COMMAND_WANDER) {
            setBannerCommandMode(BANNER_COMMAND_FOLLOW);
            bannerStayPos = Optional.empty();
            player.m_5661_(Component.m_237113_("follow me"), true);
        }
    }

    /**
     * Searches a 25 by 25 by 25 cube around the weed but skips blocks with squared distance over
     * 144, a sphere of radius 12, and any block no closer than the current best, so the
     * block-entity lookup only runs on improvements. The loop keeps reassigning the mutable
     * position, so the best one is kept through m_7949_.
     */
    private Optional<BlockPos> findMatchingPlacedBanner() {
        ItemStack stack = getBannerStack();
        if (!(stack.m_41720_() instanceof BannerItem)) {
            return Optional.empty();
        }
        BlockPos center = m_20183_();
        int range = 12;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    mutable.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    double distance = center.m_123331_(mutable);
                    if (distance > 144.0 || distance >= bestDistance) {
                        continue;
                    }
                    if (isMatchingPlacedBanner(mutable)) {
                        best = mutable.m_7949_();
                        bestDistance = distance;
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * A placed banner matches when its pattern list equals the one built from the carried item's
     * base colour and patterns: same length, and pair by pair the same colour and the same pattern
     * key, in order.
     */
    private boolean isMatchingPlacedBanner(BlockPos pos) {
        if (!(m_9236_().m_7702_(pos) instanceof BannerBlockEntity bannerBlockEntity)) {
            return false;
        }
        ItemStack stack = getBannerStack();
        if (!(stack.m_41720_() instanceof BannerItem bannerItem)) {
            return false;
        }
        List<Pair<Holder<BannerPattern>, DyeColor>> itemPatterns = BannerBlockEntity.m_58484_(
                bannerItem.m_40545_(),
                BannerBlockEntity.m_58487_(stack));
        List<Pair<Holder<BannerPattern>, DyeColor>> blockPatterns = bannerBlockEntity.m_58508_();
        if (itemPatterns.size() != blockPatterns.size()) {
            return false;
        }
        for (int i = 0; i < itemPatterns.size(); i++) {
            Pair<Holder<BannerPattern>, DyeColor> itemPattern = itemPatterns.get(i);
            Pair<Holder<BannerPattern>, DyeColor> blockPattern = blockPatterns.get(i);
            if (itemPattern.getSecond() != blockPattern.getSecond()) {
                return false;
            }
            if (!itemPattern.getFirst().m_203543_().equals(blockPattern.getFirst().m_203543_())) {
                return false;
            }
        }
        return true;
    }

    public Optional<UUID> getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(TAMED);
    }

    /**
     * Only players count as owners; any other entity type returns false.
     */
    public boolean isOwnedBy(Entity entity) {
        return entity instanceof Player player && ownerUuid.isPresent() && ownerUuid.get().equals(player.m_20148_());
    }

    /**
     * Sets both the UUID and the synched TAMED flag; the owner goals check both.
     */
    public void setOwner(Player player) {
        this.ownerUuid = Optional.of(player.m_20148_());
        this.f_19804_.m_135381_(TAMED, true);
    }

    /**
     * The weed is always allied with itself. A weed without an owner has no other allies, and
     * owned plants count only when their owner matches; ownerless plants do not.
     */
    public boolean isAlliedPlant(Entity entity) {
        if (entity == this) {
            return true;
        }
        UUID owner = ownerUuid.orElse(null);
        if (owner == null) {
            return false;
        }
        return getPlantOwner(entity).map(owner::equals).orElse(false);
    }

    /**
     * Plant types recognised for healing and alliances; getPlantOwner below covers the same
     * sixteen types.
     */
    private static boolean isPlant(Entity entity) {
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
                || entity instanceof WeedEntity
                || entity instanceof DandelionWeedEntity;
    }

    /**
     * Returns empty for any entity outside the list, which isAlliedPlant treats as not allied;
     * canBannerHeal only calls this after isPlant has accepted the entity.
     */
    private static Optional<UUID> getPlantOwner(Entity entity) {
        if (entity instanceof LightningReedEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof BambooShootEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof DoomShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof ScaredyShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof HypnoShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof IceShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof HealFlowerEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof GatlingPeaEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof PeaCannonEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof GoopShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof ToxicGloomShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof FumeShroomEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof BonkChoyEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof PowerLilyEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof WeedEntity plant) {
            return plant.getOwnerUuid();
        }
        if (entity instanceof DandelionWeedEntity plant) {
            return plant.getOwnerUuid();
        }
        return Optional.empty();
    }

    /**
     * Server-only check that some live banner-mode weed within 12 blocks, with a matching owner
     * status per canRally, counts this weed among its nearest three.
     */
    public static boolean isRalliedByBannerWeed(WeedEntity weed) {
        if (weed == null || weed.m_9236_().m_5776_()) {
            return false;
        }
        AABB area = weed.m_20191_().m_82400_(BANNER_SUPPORT_RANGE);
        List<WeedEntity> banners = weed.m_9236_().m_6443_(
                WeedEntity.class,
                area,
                banner -> banner.m_6084_()
                        && banner.isBannerMode()
                        && banner.m_20280_(weed) <= BANNER_SUPPORT_RANGE * BANNER_SUPPORT_RANGE
                        && banner.canRally(weed));
        return banners.stream().anyMatch(banner -> banner.isInRallyLimit(weed));
    }

    /**
     * True when a live banner-mode weed owned by this player stands within 12 blocks.
     * isOwnerInRallyLimit only compares owners, so the three-weed limit does not apply to the
     * owner.
     */
    public static boolean isOwnerRalliedByBannerWeed(Player player) {
        if (player == null || player.m_9236_().m_5776_()) {
            return false;
        }
        UUID owner = player.m_20148_();
        AABB area = player.m_20191_().m_82400_(BANNER_SUPPORT_RANGE);
        return player.m_9236_().m_6443_(
                        WeedEntity.class,
                        area,
                        banner -> banner.m_6084_()
                                && banner.isBannerMode()
                                && owner.equals(banner.ownerUuid.orElse(null))
                                && banner.m_20280_(player) <= BANNER_SUPPORT_RANGE * BANNER_SUPPORT_RANGE).stream()
                .anyMatch(banner -> banner.isOwnerInRallyLimit(player));
    }

    /**
     * Owned banners rally weeds with the same owner; unowned banners rally only unowned weeds. A
     * banner never rallies itself or a dead weed.
     */
    private boolean canRally(WeedEntity ally) {
        if (ally == null || ally == this || !ally.m_6084_()) {
            return false;
        }
        if (ownerUuid.isEmpty()) {
            return ally.ownerUuid.isEmpty();
        }
        return ownerUuid.equals(ally.ownerUuid);
    }

    // Only the nearest few allied weeds follow one banner
    private boolean isInRallyLimit(WeedEntity ally) {
        // Sorts rally candidates by squared distance to this banner weed and keeps the first
        // three. Example: allies at 2, 5, 7 and 9 blocks leave the one at 9 unrallied until a
        // closer one leaves.
        return m_9236_().m_6443_(
                        WeedEntity.class,
                        m_20191_().m_82400_(BANNER_SUPPORT_RANGE),
                        weed -> canRally(weed)
                                && weed.m_20280_(this) <= BANNER_SUPPORT_RANGE * BANNER_SUPPORT_RANGE).stream()
                .sorted(Comparator.comparingDouble(this::m_20280_))
                .limit(BANNER_RALLY_LIMIT)
                .anyMatch(weed -> weed == ally);
    }

    /**
     * A banner weed is never recruited by another. Among qualifying banners the closest one wins.
     */
    private Optional<WeedEntity> findRecruitingBanner() {
        if (isBannerMode()) {
            return Optional.empty();
        }
        AABB area = m_20191_().m_82400_(BANNER_SUPPORT_RANGE);
        return m_9236_().m_6443_(
                        WeedEntity.class,
                        area,
                        banner -> banner.m_6084_()
                                && banner.isBannerMode()
                                && banner.m_20280_(this) <= BANNER_SUPPORT_RANGE * BANNER_SUPPORT_RANGE
                                && banner.canRally(this)
                                && banner.isInRallyLimit(this)).stream()
                .min(Comparator.comparingDouble(this::m_20280_));
    }

    private boolean isOwnerInRallyLimit(Player player) {
        return ownerUuid.map(player.m_20148_()::equals).orElse(false);
    }

    /**
     * Casts from 72% of the weed's height to the target's eye against block collision shapes only;
     * fluids do not block. A MISS means nothing was hit, so the line is clear.
     */
    private boolean canSeeTarget(LivingEntity target) {
        Vec3 start = m_20182_().m_82520_(0.0, m_20206_() * 0.72, 0.0);
        Vec3 end = target.m_146892_();
        return m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Entities of these types are chased by findNearestThreat without having to target the weed
     * first.
     */
    private static boolean isHostileTarget(LivingEntity entity) {
        return entity instanceof Monster
                || entity instanceof Phantom
                || entity instanceof Ghast
                || entity instanceof Slime
                || entity instanceof MagmaCube
                || entity instanceof Shulker
                || entity instanceof Silverfish
                || entity instanceof Endermite
                || entity instanceof EnderDragon;
    }

    /**
     * Stores the tamed flag, armor pools, cooldowns, timers and command mode; the stay position is
     * written only when present, the banner only when not empty. Animation counters, the dandelion
     * cache, the pending hit and water escape state are not saved.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", isTamed());
        tag.m_128350_("VaseHealth", getVaseHealth());
        tag.m_128350_("ShieldHealth", getShieldHealth());
        tag.m_128350_("PotHealth", getPotHealth());
        tag.m_128350_("TemporaryPotHealth", getTemporaryPotHealth());
        tag.m_128405_("SeedCooldown", seedCooldown);
        tag.m_128405_("ArmorCooldown", armorCooldown);
        tag.m_128405_("VaseActiveTicks", vaseActiveTicks);
        tag.m_128405_("TemporaryPotActiveTicks", tempPotActiveTicks);
        tag.m_128405_("HealSupportCooldown", healSupportCooldown);
        tag.m_128405_("BannerHealCooldown", bannerHealCooldown);
        tag.m_128405_("DandelionConjureCooldown", dandelionConjureCooldown);
        tag.m_128405_("BannerCommandMode", getBannerCommandMode());
        bannerStayPos.ifPresent(pos -> tag.m_128356_("BannerStayPos", pos.m_121878_()));
        if (!getBannerStack().m_41619_()) {
            tag.m_128365_("BannerStack", getBannerStack().m_41739_(new CompoundTag()));
        }
        ownerUuid.ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Missing keys get fallbacks: ArmorCooldown falls back to a VaseCooldown key, then 0; a
        // missing active-ticks key gives a full 360 if that pool has health; BannerHealCooldown
        // defaults to 80; the command mode falls back to a BannerStay boolean. The setters clamp
        // loaded armor values at 0.
        super.m_7378_(tag);
        this.f_19804_.m_135381_(TAMED, tag.m_128471_("Tamed"));
        setVaseHealth(tag.m_128457_("VaseHealth"));
        setShieldHealth(tag.m_128457_("ShieldHealth"));
        setPotHealth(tag.m_128457_("PotHealth"));
        setTemporaryPotHealth(tag.m_128457_("TemporaryPotHealth"));
        seedCooldown = tag.m_128451_("SeedCooldown");
        armorCooldown = tag.m_128441_("ArmorCooldown")
                ? tag.m_128451_("ArmorCooldown")
                : tag.m_128441_("VaseCooldown") ? tag.m_128451_("VaseCooldown") : 0;
        vaseActiveTicks = tag.m_128441_("VaseActiveTicks")
                ? tag.m_128451_("VaseActiveTicks")
                : getVaseHealth() > 0.0F ? VASE_ACTIVE_TICKS : 0;
        tempPotActiveTicks = tag.m_128441_("TemporaryPotActiveTicks")
                ? tag.m_128451_("TemporaryPotActiveTicks")
                : getTemporaryPotHealth() > 0.0F ? VASE_ACTIVE_TICKS : 0;
        healSupportCooldown = tag.m_128441_("HealSupportCooldown") ? tag.m_128451_("HealSupportCooldown") : 0;
        bannerHealCooldown = tag.m_128441_("BannerHealCooldown") ? tag.m_128451_("BannerHealCooldown") : BANNER_HEAL_COOLDOWN_TICKS;
        dandelionConjureCooldown = tag.m_128441_("DandelionConjureCooldown") ? tag.m_128451_("DandelionConjureCooldown") : 0;
        setBannerCommandMode(tag.m_128441_("BannerCommandMode")
                ? tag.m_128451_("BannerCommandMode")
                : tag.m_128471_("BannerStay") ? BANNER_COMMAND_STAY : BANNER_COMMAND_FOLLOW);
        bannerStayPos = tag.m_128441_("BannerStayPos")
                ? Optional.of(BlockPos.m_122022_(tag.m_128454_("BannerStayPos")))
                : Optional.empty();
        setBannerStack(tag.m_128441_("BannerStack")
                ? ItemStack.m_41712_(tag.m_128469_("BannerStack"))
                : ItemStack.f_41583_);
        ownerUuid = tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty();
    }

    /**
     * Returns false for every distance; the argument is ignored.
     */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Both this and m_5829_ follow hasAutoArmor: while a vase or temporary pot is up, this answers
     * false and the other true.
     */
    @Override
    public boolean m_6094_() {
        return !hasAutoArmor();
    }

    @Override
    public boolean m_5829_() {
        return hasAutoArmor();
    }

    /**
     * IGNORE regardless of armor state.
     */
    @Override
    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    @Override
    public boolean m_6072_() {
        return true;
    }

    /**
     * Holds movement and look while a target exists: chases or halts, shoots seeds on cooldown and
     * queues whip hits. It also replaces the weed's target itself, both in canUse and every few
     * ticks.
     */
    private static class WeedCombatGoal extends Goal {
        private final WeedEntity weed;
        private int meleeCooldown;
        private int retargetCooldown;

        private WeedCombatGoal(WeedEntity weed) {
            this.weed = weed;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Keeps the current target unless it is dead, the owner, an ally, out of sight, or
            // beyond the combat range while none of this weed's dandelions are on it. Example:
            // range 25, target 30 blocks away (900 > 625) with dandelions active stays; without
            // them a new threat is searched, and the result, possibly null, replaces the target.
            LivingEntity target = weed.m_5448_();
            double range = weed.getCombatTargetRange();
            boolean outOfRange = target != null && target.m_20280_(weed) > range * range;
            if (outOfRange && !weed.shouldWatchDandelionBombs(target)) {
                outOfRange = true;
            } else {
                outOfRange = false;
            }
            if (target == null || !target.m_6084_() || outOfRange || weed.isOwnedBy(target) || weed.isAlliedPlant(target) || !weed.canSeeTarget(target)) {
                target = findNearestThreat();
                weed.m_6710_(target);
            }
            return target != null && target.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            // Repeats the same check, so the goal can switch targets while running.
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = weed.m_5448_();
            // Rechecks every ninth tick, since 8 is counted down to 0 before the next search. A
            // nearer threat takes over only if its squared distance is more than 1.0 below the
            // current one; for example 24.5 against 25 keeps the old target.
            if (retargetCooldown > 0) {
                retargetCooldown--;
            } else {
                retargetCooldown = 8;
                LivingEntity nearest = findNearestThreat();
                if (nearest != null && (target == null || nearest.m_20280_(weed) + 1.0 < target.m_20280_(weed))) {
                    weed.m_6710_(nearest);
                    target = nearest;
                }
            }

            if (target == null || !target.m_6084_()) {
                return;
            }
            // Losing sight drops the target and stops movement; canContinueToUse then searches
            // again.
            if (!weed.canSeeTarget(target)) {
                weed.m_6710_(null);
                weed.m_21573_().m_26573_();
                return;
            }

            weed.m_21563_().m_24960_(target, 45.0F, 45.0F);
            // While a hit is queued the weed stands still, and returning here also skips the
            // meleeCooldown countdown, so the 7-tick wait only starts after the queued hit
            // resolves.
            if (weed.hasPendingMeleeDamage()) {
                weed.m_21573_().m_26573_();
                return;
            }
            double distanceSqr = weed.m_20280_(target);
            boolean watchingBombs = weed.shouldWatchDandelionBombs(target);
            // With dandelions active on the target the weed holds position and does not whip, but
            // still shoots seeds. Otherwise it chases beyond melee range, slower with automatic
            // armor, and stops inside it.
            if (watchingBombs) {
                weed.m_21573_().m_26573_();
            } else if (distanceSqr > MELEE_RANGE * MELEE_RANGE) {
                weed.m_21573_().m_5624_(target, weed.hasAutoArmor() ? 0.923076923076923 : 1.2);
            } else {
                weed.m_21573_().m_26573_();
            }

            // Seeds run on their own cooldown and ignore meleeCooldown.
            if (weed.seedCooldown <= 0 && distanceSqr <= SEED_RANGE * SEED_RANGE && weed.canSeeTarget(target)) {
                shootSeed(target);
                weed.seedCooldown = PlantBoostHelper.cooldown(weed, SEED_COOLDOWN_TICKS);
            }

            if (meleeCooldown > 0) {
                meleeCooldown--;
                return;
            }

            if (!watchingBombs && distanceSqr <= MELEE_RANGE * MELEE_RANGE) {
                melee(target);
                meleeCooldown = MELEE_INTERVAL_TICKS;
            }
        }

        /**
         * Rolls the crit, picks the animation kind by priority shield, banner mode, vase, plain,
         * and queues the damage rather than dealing it; the sound follows shield, then vase, then
         * a default.
         */
        private void melee(LivingEntity target) {
            float damage = WHIP_DAMAGE;
            if (weed.m_217043_().m_188501_() < WHIP_CRIT_CHANCE) {
                damage = WHIP_CRIT_DAMAGE;
            }
            int attackKind;
            if (weed.hasShield()) {
                attackKind = 3;
            } else if (weed.isBannerMode()) {
                attackKind = 4;
            } else if (weed.hasVase()) {
                attackKind = 2;
            } else {
                attackKind = 1;
            }
            weed.startAttackAnimation(attackKind);
            weed.queueMeleeDamage(target, damage);
            SoundEvent sound = weed.hasShield()
                    ? SoundEvents.f_12346_
                    : weed.hasVase() ? SoundEvents.f_271448_ : SoundEvents.f_12317_;
            weed.m_9236_().m_6263_(null, weed.m_20185_(), weed.m_20186_(), weed.m_20189_(),
                    sound, SoundSource.HOSTILE, 0.75F, weed.hasShield() ? 1.05F : 1.15F);
        }

        /**
         * The crit is rolled once per shot and the seed entity carries the resulting damage.
         */
        private void shootSeed(LivingEntity target) {
            float damage = weed.m_217043_().m_188501_() < SEED_CRIT_CHANCE ? SEED_CRIT_DAMAGE : SEED_DAMAGE;
            weed.m_9236_().m_7967_(WeedSeedEntity.create(weed.m_9236_(), weed, target, damage));
            weed.m_9236_().m_6263_(null, weed.m_20185_(), weed.m_20186_(), weed.m_20189_(),
                    LightningReed.SCAREDY_SHROOM_FIRE.get(), SoundSource.HOSTILE, 0.9F, 1.2F);
        }

        /**
         * Nearest living entity within the combat range that is visible, not the weed, its owner
         * or an ally, not a player with ability flag f_35937_, and either of a hostile type or a
         * mob whose own target is this weed.
         */
        private LivingEntity findNearestThreat() {
            double range = weed.getCombatTargetRange();
            AABB search = weed.m_20191_().m_82400_(range);
            return weed.m_9236_().m_6443_(
                            LivingEntity.class,
                            search,
                            entity -> entity.m_6084_()
                                    && entity != weed
                                    && !weed.isOwnedBy(entity)
                                    && !weed.isAlliedPlant(entity)
                                    && !(entity instanceof Player player && player.m_150110_().f_35937_)
                                    && entity.m_20280_(weed) <= range * range
                                    && weed.canSeeTarget(entity)
                                    && (isHostileTarget(entity) || entity instanceof Mob mob && mob.m_5448_() == weed)).stream()
                    .min(Comparator.comparingDouble(weed::m_20280_))
                    .orElse(null);
        }
    }

    /**
     * Wanders along short random paths when idle, steering node by node and replanning when stuck.
     */
    private static class WeedRoamGoal extends Goal {
        private final WeedEntity weed;
        private int startCooldown;
        private int blockedTicks;
        private Path path;
        private Vec3 wanted;

        private WeedRoamGoal(WeedEntity weed) {
            this.weed = weed;
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Never starts with a target, a queued hit, active dandelions, in water, or for an
            // owned banner weed, which BannerCommandGoal moves instead.
            if (weed.m_5448_() != null || weed.hasPendingMeleeDamage() || weed.dandelionBombsActive) {
                return false;
            }
            if (weed.isBannerMode() && weed.ownerUuid.isPresent()) {
                return false;
            }
            if (weed.m_20072_()) {
                return false;
            }
            // Waits 20 to 39 ticks after a failed search and 35 to 79 after a roam ends, as set in
            // stop.
            if (startCooldown > 0) {
                startCooldown--;
                return false;
            }
            path = findPath();
            if (path == null) {
                startCooldown = 20 + weed.m_217043_().m_188503_(20);
                return false;
            }
            // wanted is the position of the path's current node; the weed steers to each node with
            // its own move calls.
            wanted = path.m_77380_(weed);
            return wanted != null;
        }

        @Override
        public boolean m_8045_() {
            // Ends once the path is done or wanted is cleared, or when any of the start blockers
            // appears.
            return weed.m_5448_() == null
                    && !weed.hasPendingMeleeDamage()
                    && !weed.dandelionBombsActive
                    && !weed.m_20072_()
                    && path != null
                    && !path.m_77392_()
                    && wanted != null;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            blockedTicks = 0;
            moveToWanted();
        }

        @Override
        public void m_8041_() {
            weed.m_21573_().m_26573_();
            path = null;
            wanted = null;
            blockedTicks = 0;
            startCooldown = 35 + weed.m_217043_().m_188503_(45);
        }

        @Override
        public void m_8037_() {
            if (wanted == null) {
                return;
            }
            // Within 1 block (squared distance 1.0) of the node it advances; after the last node
            // wanted becomes null and canContinueToUse ends the goal.
            if (weed.m_20238_(wanted) <= 1.0) {
                path.m_77374_();
                if (path.m_77392_()) {
                    wanted = null;
                    return;
                }
                wanted = path.m_77380_(weed);
                moveToWanted();
                return;
            }

            // Idle navigation or the flag f_19862_ counts as blocked; four such ticks in a row
            // trigger a fresh path, and a null path ends the roam.
            if (weed.m_21573_().m_26571_() || weed.f_19862_) {
                blockedTicks++;
                if (blockedTicks >= 4) {
                    path = findPath();
                    if (path == null) {
                        wanted = null;
                        return;
                    }
                    wanted = path.m_77380_(weed);
                    blockedTicks = 0;
                }
                moveToWanted();
            } else {
                blockedTicks = 0;
            }
        }

        private void moveToWanted() {
            if (wanted == null) {
                return;
            }
            // 0.78 with automatic armor, 0.95 otherwise.
            double speed = weed.hasAutoArmor() ? 0.78 : 0.95;
            weed.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, speed);
        }

        /**
         * Up to eight random points within 10 horizontal and 5 vertical blocks; a path is accepted
         * when m_77403_ holds and it has more than one node.
         */
        private Path findPath() {
            for (int i = 0; i < 8; i++) {
                Vec3 candidate = DefaultRandomPos.m_148403_(weed, 10, 5);
                if (candidate == null) {
                    continue;
                }
                Path candidatePath = weed.m_21573_().m_7864_(
                        BlockPos.m_274446_(candidate),
                        0);
                if (candidatePath != null && candidatePath.m_77403_() && candidatePath.m_77398_() > 1) {
                    return candidatePath;
                }
            }
            return null;
        }
    }

    /**
     * Drives an owned banner weed without a target according to its command mode.
     */
    private static class BannerCommandGoal extends Goal {
        private final WeedEntity weed;

        private BannerCommandGoal(WeedEntity weed) {
            this.weed = weed;
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return weed.isBannerMode() && weed.m_5448_() == null && weed.ownerUuid.isPresent();
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            if (weed.getBannerCommandMode() == BANNER_COMMAND_STAY) {
                tickStayPatrol();
            } else if (weed.getBannerCommandMode() == BANNER_COMMAND_WANDER) {
                tickWanderPatrol();
            } else {
                tickFollowOwner();
            }
        }

        /**
         * Paths to the owner beyond 4 blocks (16 squared) and stops within 2.5 (6.25); between the
         * two it keeps whatever it was doing. A missing or dead owner just stops it.
         */
        private void tickFollowOwner() {
            Player owner = weed.m_9236_().m_46003_(weed.ownerUuid.get());
            if (owner == null || !owner.m_6084_()) {
                weed.m_21573_().m_26573_();
                return;
            }
            double distanceSqr = weed.m_20280_(owner);
            if (distanceSqr > 16.0) {
                weed.m_21573_().m_5624_(owner, 1.1);
            } else if (distanceSqr < 6.25) {
                weed.m_21573_().m_26573_();
            }
        }

        /**
         * Patrols around the anchored banner. If the block there no longer matches the carried
         * banner it re-anchors to the nearest match, and with none it falls back to FOLLOW.
         */
        private void tickStayPatrol() {
            Optional<BlockPos> stayPos = weed.bannerStayPos;
            if (stayPos.isEmpty()) {
                weed.m_21573_().m_26573_();
                return;
            }
            BlockPos center = stayPos.get();
            if (!weed.isMatchingPlacedBanner(center)) {
                Optional<BlockPos> replacement = weed.findMatchingPlacedBanner();
                if (replacement.isEmpty()) {
                    weed.setBannerCommandMode(BANNER_COMMAND_FOLLOW);
                    weed.bannerStayPos = Optional.empty();
                    weed.m_21573_().m_26573_();
                    return;
                }
                center = replacement.get();
                weed.bannerStayPos = replacement;
            }
            // Beyond 8 blocks from the banner it heads back first; patrol picks wait until it is
            // inside.
            if (weed.m_20238_(Vec3.m_82512_(center)) > 8.0 * 8.0) {
                weed.m_21573_().m_26519_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5, 1.0);
                return;
            }
            if (weed.bannerPatrolCooldown > 0) {
                return;
            }
            // Every 60 to 119 ticks picks a random point 2 to 5.5 blocks from the banner's centre,
            // at the banner's height.
            weed.bannerPatrolCooldown = 60 + weed.m_217043_().m_188503_(60);
            double angle = weed.m_217043_().m_188500_() * 6.2831855F;
            double radius = 2.0 + weed.m_217043_().m_188500_() * 3.5;
            double x = center.m_123341_() + 0.5 + Math.cos(angle) * radius;
            double z = center.m_123343_() + 0.5 + Math.sin(angle) * radius;
            weed.m_21573_().m_26519_(x, center.m_123342_(), z, 0.85);
        }

        /**
         * Like STAY but centred on the stored block, or the current one if none, with no banner
         * check, a 10-block leash, waits of 40 to 89 ticks and points 3 to 8 blocks out.
         */
        private void tickWanderPatrol() {
            BlockPos center = weed.bannerStayPos.orElseGet(weed::m_20183_);
            weed.bannerStayPos = Optional.of(center);
            if (weed.m_20238_(Vec3.m_82512_(center)) > 10.0 * 10.0) {
                weed.m_21573_().m_26519_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5, 1.0);
                return;
            }
            if (weed.bannerPatrolCooldown > 0) {
                return;
            }
            weed.bannerPatrolCooldown = 40 + weed.m_217043_().m_188503_(50);
            double angle = weed.m_217043_().m_188500_() * 6.2831855F;
            double radius = 3.0 + weed.m_217043_().m_188500_() * 5.0;
            double x = center.m_123341_() + 0.5 + Math.cos(angle) * radius;
            double z = center.m_123343_() + 0.5 + Math.sin(angle) * radius;
            weed.m_21573_().m_26519_(x, center.m_123342_(), z, 0.95);
        }
    }

    /**
     * Leads a weed not in banner mode to the nearest banner weed that rallies it.
     */
    private static class BannerRecruitGoal extends Goal {
        private final WeedEntity weed;
        private WeedEntity banner;

        private BannerRecruitGoal(WeedEntity weed) {
            this.weed = weed;
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (weed.isBannerMode() || weed.m_5448_() != null || weed.hasPendingMeleeDamage()) {
                return false;
            }
            banner = weed.findRecruitingBanner().orElse(null);
            return banner != null;
        }

        @Override
        public boolean m_8045_() {
            // Re-validates each tick: the banner is alive, still in banner mode, still rallies
            // this weed within its limit of three and within 12 blocks, and the weed has no target
            // or queued hit.
            return banner != null
                    && banner.m_6084_()
                    && banner.isBannerMode()
                    && weed.m_5448_() == null
                    && !weed.hasPendingMeleeDamage()
                    && banner.canRally(weed)
                    && banner.isInRallyLimit(weed)
                    && banner.m_20280_(weed) <= BANNER_SUPPORT_RANGE * BANNER_SUPPORT_RANGE;
        }

        @Override
        public void m_8041_() {
            banner = null;
            weed.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            if (banner == null) {
                return;
            }
            // Beyond 3 blocks (9 squared) it paths to the banner; under a squared distance of 3,
            // about 1.73 blocks, it stops; between them it keeps its current movement.
            double distanceSqr = weed.m_20280_(banner);
            if (distanceSqr > 3.0 * 3.0) {
                weed.m_21573_().m_5624_(banner, weed.hasAutoArmor() ? 0.85 : 1.05);
            } else if (distanceSqr < 3.0) {
                weed.m_21573_().m_26573_();
            }
        }
    }

    /**
     * For a tamed weed whose owner is found in the level, targets whatever owner.m_21188_()
     * returns, if alive and neither the owner nor an allied plant.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final WeedEntity weed;
        private LivingEntity attacker;

        private DefendOwnerGoal(WeedEntity weed) {
            super(weed, false);
            this.weed = weed;
        }

        @Override
        public boolean m_8036_() {
            if (!weed.isTamed()) {
                return false;
            }
            UUID ownerUuid = weed.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = weed.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            attacker = owner.m_21188_();
            return attacker != null && attacker.m_6084_() && !weed.isOwnedBy(attacker) && !weed.isAlliedPlant(attacker);
        }

        @Override
        public void m_8056_() {
            weed.m_6710_(attacker);
            super.m_8056_();
        }
    }

    /**
     * Same owner lookup as DefendOwnerGoal, but copies owner.m_21214_(); allied plants are
     * excluded.
     */
    private static class CopyOwnerTargetGoal extends TargetGoal {
        private final WeedEntity weed;
        private LivingEntity ownerTarget;

        private CopyOwnerTargetGoal(WeedEntity weed) {
            super(weed, false);
            this.weed = weed;
        }

        @Override
        public boolean m_8036_() {
            if (!weed.isTamed()) {
                return false;
            }
            UUID ownerUuid = weed.getOwnerUuid().orElse(null);
            if (ownerUuid == null) {
                return false;
            }
            Player owner = weed.m_9236_().m_46003_(ownerUuid);
            if (owner == null) {
                return false;
            }
            ownerTarget = owner.m_21214_();
            return ownerTarget != null && ownerTarget.m_6084_() && !weed.isAlliedPlant(ownerTarget);
        }

        @Override
        public void m_8056_() {
            weed.m_6710_(ownerTarget);
            super.m_8056_();
        }
    }
}
