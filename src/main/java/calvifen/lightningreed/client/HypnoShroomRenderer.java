/*
 * Connects HypnoShroomEntity to HypnoShroomModel for drawing: the constructor builds one model
 * from the context, and m_5478_ hands back a single fixed texture.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.HypnoShroomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class HypnoShroomRenderer extends MobRenderer<HypnoShroomEntity, HypnoShroomModel> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("pvz_endless_war", "textures/entity/hypno_shroom.png");

    public HypnoShroomRenderer(EntityRendererProvider.Context context) {
        // The part tree fetched for LAYER_LOCATION becomes the model's root, and 0.35 is passed as
        // MobRenderer's shadow radius.
        super(context, new HypnoShroomModel(context.m_174023_(HypnoShroomModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(HypnoShroomEntity entity) {
        // Returns the same texture for every entity and state; all motion comes from the model.
        return TEXTURE;
    }
}
