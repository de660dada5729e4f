/*
 * Renders FumeShroomEntity with FumeShroomModel, building the model from the part tree under
 * FumeShroomModel.LAYER_LOCATION and always using the same texture.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.FumeShroomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Binding the model to FumeShroomEntity requires that entity to extend Entity and implement
 * FiringPlantEntity, matching the model's type bound.
 */
public class FumeShroomRenderer extends MobRenderer<FumeShroomEntity, FumeShroomModel<FumeShroomEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/fume_shroom.png");

    public FumeShroomRenderer(EntityRendererProvider.Context context) {
        // 0.35F is the shadow radius argument MobRenderer takes.
        super(context, new FumeShroomModel<>(context.m_174023_(FumeShroomModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(FumeShroomEntity entity) {
        return TEXTURE;
    }
}
