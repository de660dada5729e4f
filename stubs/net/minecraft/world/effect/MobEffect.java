// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A kind of status effect. Subclasses act each tick through m_6742_ when m_6584_ says so; an
 * effect may also carry attribute modifiers, scaled by level, while it is active.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    /** What the effect does to its bearer on a tick m_6584_ picked. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Whether m_6742_ runs at this remaining duration. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** Adds an attribute modifier whose amount is multiplied by the level (amplifier + 1). */
    public MobEffect addAttributeModifier(Attribute attribute, String id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(id), amount, operation));
        return this;
    }

    /** Puts this effect's modifiers on the entity at the given amplifier, replacing earlier ones. */
    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(entry.getKey());
            if (instance != null) {
                AttributeModifier modifier = entry.getValue();
                instance.addModifier(new AttributeModifier(modifier.getId(),
                        modifier.getAmount() * (amplifier + 1), modifier.getOperation()));
            }
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(entry.getKey());
            if (instance != null) {
                instance.removeModifier(entry.getValue().getId());
            }
        }
    }

    @Override
    public String toString() {
        Object id = BuiltInRegistries.f_256974_.m_7981_(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** Items that cure this effect (Forge): a milk bucket. */
    public List<ItemStack> getCurativeItems() {
        List<ItemStack> items = new ArrayList<>();
        items.add(new ItemStack(Items.MILK_BUCKET));
        return items;
    }
}
