/*
 * Renders the heal flower entity as a mob through HealFlowerModel, building the model from the
 * part tree stored under its LAYER_LOCATION and returning the same heal_flower texture for every
 * entity.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.HealFlowerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class HealFlowerRenderer extends MobRenderer<HealFlowerEntity, HealFlowerModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("pvz_endless_war", "textures/entity/heal_flower.png");

    public HealFlowerRenderer(EntityRendererProvider.Context context) {
        super(context,
                new HealFlowerModel(context.m_174023_(HealFlowerModel.LAYER_LOCATION)),
                0.35F);
    }

    @Override
    public ResourceLocation m_5478_(HealFlowerEntity entity) {
        return TEXTURE;
    }
}
