package calvifen.lightningreed.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Harmful, sickly green tint. Unlike its siblings it overrides the tick hooks: once a second the
 * bearer takes amplifier + 1 damage, so 1.0 to 4.0 per second for amplifiers 0 to 3. The damage
 * can kill.
 */
public class ShroomPoisonEffect extends MobEffect {
    // 20 ticks is one second. The interval stays above the 10-tick hurt cooldown, so no poison hit
    // is swallowed by the one before it.
    private static final int INTERVAL_TICKS = 20;

    public ShroomPoisonEffect() {
        // RGB color
        super(MobEffectCategory.HARMFUL, 0x6a8f2c);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Damage is dealt on the server only; the client sees the health change when it syncs.
        if (!entity.m_9236_().m_5776_()) {
            entity.m_6469_(entity.m_269291_().m_269425_(), amplifier + 1.0F);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % INTERVAL_TICKS == 0;
    }
}
