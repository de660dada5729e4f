// Stand-in for Minecraft's net.minecraft.client.renderer.entity.MobRenderer: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Mob;

/** A living renderer for mobs; no leash is drawn here. */
public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends LivingEntityRenderer<T, M> {
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model);
    }
}
