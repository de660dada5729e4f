/*
 * Models a falling bamboo strike that damages nearby hostile creatures where it lands, plus an
 * upward-only variant that just shows particles and disappears. Both factories set a shared target
 * height and a direction flag, then copy them into synced data. m_8119_ reads those two values
 * back from synced data on every call before moving, so the fields always follow the synced
 * copies. The downward path ends in onImpact, which filters targets with isValidTarget and hits
 * dragon parts through damageDragonParts. Shooter and strikeTarget live only in memory and are not
 * saved.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.BambooShoot;
import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class BambooStrikeEntity extends Entity {

    /**
     * Synced copies of isUpward and targetY, which m_8119_ relies on instead of the plain fields.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_UPWARD = SynchedEntityData.m_135353_(BambooStrikeEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_TARGET_Y = SynchedEntityData.m_135353_(BambooStrikeEntity.class, EntityDataSerializers.f_135029_);

    private static final double FALL_SPEED = 2.2;
    private static final double RISE_SPEED = 20.4;
    /**
     * Raises the stopping height above the given target, so targetY 64.0 makes the strike stop at
     * 64.5.
     */
    private static final double TARGET_Y_OFFSET = 0.5;

    private double targetY;
    private float damage;
    private boolean isUpward;
    /**
     * Null for upward strikes and after a reload. The damage source and the owner and ally checks
     * depend on it not being null.
     */
    private BambooShootEntity shooter;
    private LivingEntity strikeTarget;

    public BambooStrikeEntity(EntityType<? extends BambooStrikeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static BambooStrikeEntity create(
            Level level,
            double x,
            double spawnY,
            double z,
            double targetY,
            float damage,
            BambooShootEntity shooter,
            LivingEntity strikeTarget
    ) {
        BambooStrikeEntity entity = new BambooStrikeEntity(BambooShoot.BAMBOO_STRIKE.get(), level);
        entity.m_7678_(x, spawnY, z, 0.0F, 0.0F);
        // Store the offset value in the synced data too, or the next m_8119_ would overwrite the
        // field with a stale value. The float cast can lose precision at large heights.
        entity.targetY = targetY + TARGET_Y_OFFSET;
        entity.f_19804_.m_135381_(DATA_TARGET_Y, (float) entity.targetY);
        entity.damage = damage;
        entity.isUpward = false;
        entity.f_19804_.m_135381_(DATA_IS_UPWARD, false);
        entity.shooter = shooter;
        entity.strikeTarget = strikeTarget;
        return entity;
    }

    public static BambooStrikeEntity createUpward(Level level, double x, double spawnY, double z) {
        BambooStrikeEntity entity = new BambooStrikeEntity(BambooShoot.BAMBOO_STRIKE.get(), level);
        entity.m_7678_(x, spawnY, z, 0.0F, 0.0F);
        // The rise is fixed at 10.0 above spawn. At RISE_SPEED 20.4, a single unblocked move
        // already passes targetY.
        entity.targetY = spawnY + 10.0;
        entity.f_19804_.m_135381_(DATA_TARGET_Y, (float) entity.targetY);
        // An upward strike never reaches onImpact, so its damage and null shooter go unused.
        entity.damage = 0.0F;
        entity.isUpward = true;
        entity.f_19804_.m_135381_(DATA_IS_UPWARD, true);
        return entity;
    }

    @Override
    protected void m_8097_() {
        // These defaults are what m_8119_ reads until create, createUpward or m_7378_ overwrite
        // them.
        this.f_19804_.m_135372_(DATA_IS_UPWARD, false);
        this.f_19804_.m_135372_(DATA_TARGET_Y, 0.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Re-reading here keeps the fields equal to the synced values even where only synced data
        // arrives.
        this.isUpward = this.f_19804_.m_135370_(DATA_IS_UPWARD);
        this.targetY = this.f_19804_.m_135370_(DATA_TARGET_Y);

        if (this.isUpward) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        BambooStrikeBallParticleType.BAMBOO_STRIKE_BALL.get(),
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        0,
                        0.0,
                        0.35,
                        0.0,
                        1.0
                );
            }
            this.m_20334_(0.0, RISE_SPEED, 0.0);
            this.f_19812_ = true;
            this.m_6478_(MoverType.SELF, this.m_20184_());

            // Removal happens with no sound or damage, because rising strikes never hit anything.
            if (this.m_20186_() >= this.targetY) {
                this.m_146870_();
                return;
            }
        } else {
            // The fall is 2.2 per move. Starting 10.0 above targetY, the strike has dropped 8.8
            // after four moves and 11.0 after five, so the fifth move triggers onImpact.
            this.m_20334_(0.0, -FALL_SPEED, 0.0);
            this.f_19812_ = true;
            this.m_6478_(MoverType.SELF, this.m_20184_());

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        BambooStrikeBallParticleType.BAMBOO_STRIKE_BALL.get(),
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        0,
                        0.0,
                        -0.35,
                        0.0,
                        1.0
                );
            }

            // The check runs after the move and the particle, so impact happens at or just below
            // targetY.
            if (this.m_20186_() <= this.targetY) {
                this.onImpact();
                return;
            }
        }

        // Once f_19797_ exceeds 100, the strike is removed even if targetY was never reached.
        // Neither onImpact nor this line runs for an upward strike that has already been removed.
        if (this.f_19797_ > 100) {
            this.m_146870_();
        }
    }

    private void onImpact() {
        // The sound is played on any level. Damage and smoke are only applied on a ServerLevel.
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                LightningReed.BAMBOO_SHOOT_IMPACT.get(),
                SoundSource.HOSTILE,
                1.0F,
                1.0F
        );

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // The box spans 10 by 10 horizontally and runs from 1 below to 5 above the impact
            // point. The m_20275_ check against 25.0 then narrows it further.
            AABB strikeArea = new AABB(
                    this.m_20185_() - 5.0,
                    this.m_20186_() - 1.0,
                    this.m_20189_() - 5.0,
                    this.m_20185_() + 5.0,
                    this.m_20186_() + 5.0,
                    this.m_20189_() + 5.0
            );

            this.m_9236_().m_6443_(LivingEntity.class, strikeArea, entity ->
                            entity.m_6084_() && this.isValidTarget(entity)
                                    && entity.m_20275_(this.m_20185_(), this.m_20186_(), this.m_20189_()) <= 25.0
            )
                    .forEach(entity -> PlantBoostHelper.hurt(
                            this.shooter,
                            entity,
                            this.shooter != null ? this.m_269291_().m_269333_(this.shooter) : this.m_269291_().m_269425_(),
                            this.damage
                    ));

            DamageSource source = this.shooter != null
                    ? this.m_269291_().m_269333_(this.shooter)
                    : this.m_269291_().m_269425_();
            // Dragon parts are hit in a separate pass from the LivingEntity query.
            this.damageDragonParts(strikeArea, source);

            serverLevel.m_8767_(
                    ParticleTypes.f_123749_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    12, 0.3, 0.1, 0.3, 0.08
            );
        }

        this.m_146870_();
    }

    private boolean isValidTarget(LivingEntity entity) {
        // Owners and allied plants are excluded first. This also overrides strikeTarget, so a
        // strike aimed at its own owner deals nothing to it.
        if (this.shooter != null && (this.shooter.isOwnedBy(entity) || this.shooter.isAlliedPlant(entity))) {
            return false;
        }
        // Players with f_35937_ set are excluded before the strikeTarget check, so even a chosen
        // target is skipped in that state.
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return false;
        }

        // 指定的攻击目标直接视为有效
        if (this.strikeTarget != null && entity == this.strikeTarget) {
            // The chosen target passes regardless of type. A player chosen as strikeTarget gets
            // through, even though other players are rejected below.
            return true;
        }

        // 非指定目标时跳过玩家
        if (entity instanceof Player) return false;

        // Only these listed types count as hostile, and anything else is ignored.
        return entity instanceof Monster
                || entity instanceof Phantom
                || entity instanceof Ghast
                || entity instanceof Slime
                || entity instanceof MagmaCube
                || entity instanceof Shulker
                || entity instanceof EnderDragon;
    }

    private void damageDragonParts(AABB strikeArea, DamageSource source) {
        // A set of dragons already hurt, so each dragon is hit once per impact. For example, three
        // parts of one dragon in the box cause one hurt call, on the first part found.
        Set<EnderDragon> damagedDragons = new HashSet<>();
        this.m_9236_().m_6443_(EnderDragonPart.class, strikeArea, part ->
                part.f_31010_ != null && part.f_31010_.m_6084_()
        ).forEach(part -> {
            if (damagedDragons.add(part.f_31010_)) {
                // The part itself is what gets hurt, not the parent dragon directly.
                PlantBoostHelper.hurt(this.shooter, part, source, this.damage);
            }
        });
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only these three values persist. Shooter and strikeTarget are not written.
        tag.m_128347_("TargetY", this.targetY);
        tag.m_128350_("Damage", this.damage);
        tag.m_128379_("IsUpward", this.isUpward);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        this.targetY = tag.m_128459_("TargetY");
        // Loaded values are pushed into synced data, because m_8119_ otherwise resets the fields
        // from the defaults.
        this.f_19804_.m_135381_(DATA_TARGET_Y, (float) this.targetY);
        this.damage = tag.m_128457_("Damage");
        this.isUpward = tag.m_128471_("IsUpward");
        this.f_19804_.m_135381_(DATA_IS_UPWARD, this.isUpward);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Spawning sends only the basic add packet. Direction and target height reach the other
        // side through the synced data.
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
