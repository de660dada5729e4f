// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** An effect on one entity: which, for how many more ticks, and at what amplifier (level - 1). */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private List<ItemStack> curativeItems;
    /** A weaker, longer application waiting underneath this one. */
    private MobEffectInstance hidden;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** A copy of another instance. */
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier);
        if (other.curativeItems != null) {
            this.curativeItems = new ArrayList<>(other.curativeItems);
        }
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19564_() {
        return amplifier;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Merges a new application of the same effect. A stronger one takes over; if this one would
     * outlast it, this one is kept underneath and comes back when the stronger one ends. The same
     * amplifier with a longer duration extends this one. A weaker but longer one is kept
     * underneath. True if the active amplifier or duration changed.
     */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier) {
            if (other.duration < duration) {
                MobEffectInstance old = new MobEffectInstance(this);
                old.hidden = hidden;
                hidden = old;
            }
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        if (other.amplifier == amplifier) {
            if (other.duration <= duration) {
                return false;
            }
            duration = other.duration;
            return true;
        }
        if (other.duration > duration) {
            if (hidden == null) {
                hidden = new MobEffectInstance(other);
            } else {
                hidden.update(other);
            }
        }
        return false;
    }

    /**
     * One tick on the bearer: keeps the effect's attribute modifiers on, runs the per-tick hook
     * when the effect asks for it, counts down. When it runs out, an effect kept underneath takes
     * over; otherwise the modifiers are taken off and it answers false.
     */
    public boolean tick(LivingEntity entity) {
        if (duration > 0) {
            effect.addAttributeModifiers(entity, amplifier);
            if (effect.m_6584_(duration, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            duration--;
            for (MobEffectInstance under = hidden; under != null; under = under.hidden) {
                under.duration--;
            }
        }
        if (duration > 0) {
            return true;
        }
        if (hidden != null && hidden.duration > 0) {
            amplifier = hidden.amplifier;
            duration = hidden.duration;
            hidden = hidden.hidden;
            effect.addAttributeModifiers(entity, amplifier);
            return true;
        }
        onRemoved(entity);
        return false;
    }

    /** Takes the effect's attribute modifiers off the entity when the effect ends or is removed. */
    public void onRemoved(LivingEntity entity) {
        effect.removeAttributeModifiers(entity);
    }

    /** Items that cure this instance (Forge); by default the effect's. */
    public List<ItemStack> getCurativeItems() {
        if (curativeItems == null) {
            curativeItems = new ArrayList<>(effect.getCurativeItems());
        }
        return curativeItems;
    }

    public boolean isCurativeItem(ItemStack stack) {
        for (ItemStack item : getCurativeItems()) {
            if (item.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", duration " + duration;
    }
}
