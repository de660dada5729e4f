/*
 * Defines another harmful mob effect whose only settings are its category and color value.
 */
package calvifen.lightningreed.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class InvertedEffect extends MobEffect {
    public InvertedEffect() {
        // RGB color
        super(MobEffectCategory.HARMFUL, 0x5b2a83);
    }
}
