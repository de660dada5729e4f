// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** An entity's memories. No behaviours or sensors run here. */
public class Brain<E extends LivingEntity> {
    public <U> void m_21936_(MemoryModuleType<U> type) {
    }
}
