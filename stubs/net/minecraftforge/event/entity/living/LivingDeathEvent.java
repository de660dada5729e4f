// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDeathEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Posted when a living entity dies. */
public class LivingDeathEvent extends LivingEvent {
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
