// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who asks for a shape (an entity, or nobody). */
public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    Entity getEntity();

    static CollisionContext empty() {
        return EMPTY;
    }
}
