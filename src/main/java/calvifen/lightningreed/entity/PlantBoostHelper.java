/*
 * Scales a plant's cooldowns and damage by two states: whether m_21023_ reports PLANT_BOOST, and,
 * for a WeedEntity, a banner rally. Boosted cooldowns drop by 80, or by 120 for support plants,
 * and never go below zero. Boosted damage is multiplied by 4 and rallied damage by 1.3, and the
 * two stack. hurt applies the scaled damage, clearing a living target's f_19802_ first when the
 * plant is boosted.
 */
package calvifen.lightningreed.entity;

import calvifen.lightningreed.HypnoShroom;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class PlantBoostHelper {
    private static final int COOLDOWN_REDUCTION_TICKS = 80;
    private static final int SUPPORT_COOLDOWN_REDUCTION_TICKS = 120;
    private static final float DAMAGE_MULTIPLIER = 4.0F;
    private static final float BANNER_RALLY_DAMAGE_MULTIPLIER = 1.3F;

    private PlantBoostHelper() {
    }

    /**
     * A null plant counts as not boosted, so every method here accepts a null plant and leaves
     * values unscaled.
     */
    public static boolean isBoosted(LivingEntity plant) {
        return plant != null && plant.m_21023_(HypnoShroom.PLANT_BOOST.get());
    }

    /**
     * Example: a base of 100 on a boosted HealFlowerEntity gives max(0, 100 - 120) = 0, and on
     * another boosted plant it gives 20.
     */
    public static int cooldown(LivingEntity plant, int baseCooldown) {
        if (!isBoosted(plant)) {
            return baseCooldown;
        }
        int reduction = isSupportPlant(plant) ? SUPPORT_COOLDOWN_REDUCTION_TICKS : COOLDOWN_REDUCTION_TICKS;
        return Math.max(0, baseCooldown - reduction);
    }

    private static boolean isSupportPlant(LivingEntity plant) {
        return plant instanceof HealFlowerEntity || plant instanceof PowerLilyEntity;
    }

    /**
     * Example: a base of 15 from a boosted, rallied WeedEntity gives 15 * 4 = 60, then 60 * 1.3 =
     * 78.
     */
    public static float damage(LivingEntity plant, float baseDamage) {
        float damage = isBoosted(plant) ? baseDamage * DAMAGE_MULTIPLIER : baseDamage;
        return isBannerRallied(plant) ? damage * BANNER_RALLY_DAMAGE_MULTIPLIER : damage;
    }

    private static boolean isBannerRallied(LivingEntity plant) {
        return plant instanceof WeedEntity weed && WeedEntity.isRalliedByBannerWeed(weed);
    }

    /**
     * The plant may be null, but the target must not be.
     */
    public static boolean hurt(LivingEntity plant, LivingEntity target, DamageSource source, float baseDamage) {
        if (isBoosted(plant)) {
            // Boosted plants ignore the target's hurt cooldown
            target.f_19802_ = 0;
        }
        return target.m_6469_(source, damage(plant, baseDamage));
    }

    /**
     * Living targets are routed to the overload that clears f_19802_; other entities, such as
     * dragon parts, only take the scaled damage.
     */
    public static boolean hurt(LivingEntity plant, Entity target, DamageSource source, float baseDamage) {
        if (target instanceof LivingEntity livingTarget) {
            return hurt(plant, livingTarget, source, baseDamage);
        }
        return target.m_6469_(source, damage(plant, baseDamage));
    }
}
