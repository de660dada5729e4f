// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Now and then (2% of tries) the mob looks at the nearest entity of the given class within the
 * look distance, or at its target if it has one, for 40 to 79 ticks.
 */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    protected LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= probability) {
            return false;
        }
        LivingEntity target = mob.m_5448_();
        if (target != null) {
            lookAt = target;
        } else {
            lookAt = mob.m_9236_()
                    .m_6443_(lookAtType, mob.m_20191_().m_82400_(lookDistance),
                            entity -> entity != mob && entity.m_6084_() && mob.m_20280_(entity) <= (double) (lookDistance * lookDistance))
                    .stream()
                    .min(Comparator.comparingDouble(mob::m_20280_))
                    .orElse(null);
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_()
                && mob.m_20280_(lookAt) <= (double) (lookDistance * lookDistance)
                && lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = 40 + mob.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (lookAt != null && lookAt.m_6084_()) {
            mob.m_21563_().m_24960_(lookAt, 10.0F, 40.0F);
            lookTime--;
        }
    }
}
