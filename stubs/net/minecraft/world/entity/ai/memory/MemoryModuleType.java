// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

/** A kind of memory a Brain can hold. */
public class MemoryModuleType<U> {
    /** The entity the brain's owner means to attack. */
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");

    private final String name;

    public MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
