/*
 * Connects IceShroomEntity to IceShroomModel for drawing: the constructor builds one model from
 * the context, and m_5478_ hands back a single fixed texture.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.IceShroomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class IceShroomRenderer extends MobRenderer<IceShroomEntity, IceShroomModel> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("pvz_endless_war", "textures/entity/ice_shroom.png");

    public IceShroomRenderer(EntityRendererProvider.Context context) {
        // The part tree fetched for IceShroomModel.LAYER_LOCATION becomes the model's root, and
        // 0.45 is passed as MobRenderer's shadow radius.
        super(context, new IceShroomModel(context.m_174023_(IceShroomModel.LAYER_LOCATION)), 0.45F);
    }

    @Override
    public ResourceLocation m_5478_(IceShroomEntity entity) {
        // Returns the same texture whether or not an attack is charging; only the model changes
        // shape.
        return TEXTURE;
    }
}
