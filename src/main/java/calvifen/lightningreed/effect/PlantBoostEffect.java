/*
 * Defines a beneficial mob effect; the category passed to MobEffect marks it as helpful.
 */
package calvifen.lightningreed.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class PlantBoostEffect extends MobEffect {
    public PlantBoostEffect() {
        // RGB color
        super(MobEffectCategory.BENEFICIAL, 0xb85cff);
    }
}
