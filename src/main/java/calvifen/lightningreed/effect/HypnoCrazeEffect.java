/*
 * Defines a harmful mob effect with a fixed color, adding no behavior beyond MobEffect's own.
 */
package calvifen.lightningreed.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class HypnoCrazeEffect extends MobEffect {
    public HypnoCrazeEffect() {
        // RGB color
        super(MobEffectCategory.HARMFUL, 0x8b35d1);
    }
}
