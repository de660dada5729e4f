// Stand-in for Minecraft's net.minecraft.world.phys.EntityHitResult: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    @Override
    public Type m_6662_() {
        return Type.ENTITY;
    }

    public Entity getEntity() {
        return entity;
    }
}
