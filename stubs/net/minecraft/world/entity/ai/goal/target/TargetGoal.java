// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

/**
 * Base of the goals that choose a mob's target. It claims the TARGET flag, so target goals run one
 * at a time and a better-priority one takes over from a worse one;
 * the goal keeps running while the mob has a target that is alive, within
 * follow range and (if it must be seen) not out of sight for more than 60 ticks; m_8041_ clears
 * the target.
 */
public abstract class TargetGoal extends Goal {
    private static final int UNSEEN_MEMORY_TICKS = 60;
    protected final Mob mob;
    protected final boolean mustSee;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8045_() {
        // A target someone else dropped (set to null) ends the goal; one someone else chose is kept.
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || target == mob) {
            return false;
        }
        double range = getFollowDistance();
        if (mob.m_20280_(target) > range * range) {
            return false;
        }
        if (mustSee) {
            if (canSee(mob, target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > UNSEEN_MEMORY_TICKS) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }

    /** The mob's follow range attribute. */
    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.f_22277_);
    }

    /** Whether a target may be chosen: alive, not the mob itself, in range and, if required, seen. */
    protected boolean canAttack(LivingEntity target) {
        if (target == null || target == mob || !target.m_6084_()) {
            return false;
        }
        double range = getFollowDistance();
        return mob.m_20280_(target) <= range * range && (!mustSee || canSee(mob, target));
    }

    /** Sight: the line from the mob's eyes to the target's eyes hits no block. */
    public static boolean canSee(Mob mob, LivingEntity target) {
        if (target.m_9236_() != mob.m_9236_()) {
            return false;
        }
        HitResult hit = mob.m_9236_().m_45547_(new ClipContext(mob.m_146892_(), target.m_146892_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
        return hit.m_6662_() == HitResult.Type.MISS;
    }
}
