// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The game's effects the mod names, registered under "minecraft:" ids. */
public class MobEffects {
    /** Slowness: movement speed -15% per level. */
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x5a6c81)
            .addAttributeModifier(Attributes.f_22279_, "6f1d2c58-3a0b-4c39-9a4e-5e2a0c1d7b01", -0.15D, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** Nausea: no effect on the server side. */
    public static final MobEffect f_19604_ = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551d4a));
    /** Weakness: attack damage -4 per level. */
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484d48)
            .addAttributeModifier(Attributes.f_22281_, "9b3e7a10-52c4-4f6d-8a21-0c7d3e9f4b02", -4.0D, AttributeModifier.Operation.ADDITION));

    private static MobEffect register(String name, MobEffect effect) {
        BuiltInRegistries.f_256974_.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
