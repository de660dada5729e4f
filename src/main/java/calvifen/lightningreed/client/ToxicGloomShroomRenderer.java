/*
 * Renders the gloom-shroom through the standard mob renderer, building its model from the
 * context's parts for ToxicGloomShroomModel.LAYER_LOCATION, passing 0.35 as the shadow radius and
 * returning one fixed texture for every entity.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.ToxicGloomShroomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ToxicGloomShroomRenderer extends MobRenderer<ToxicGloomShroomEntity, ToxicGloomShroomModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "pvz_endless_war", "textures/entity/toxic_gloom_shroom.png");

    public ToxicGloomShroomRenderer(EntityRendererProvider.Context context) {
        super(context,
                new ToxicGloomShroomModel(context.m_174023_(ToxicGloomShroomModel.LAYER_LOCATION)),
                0.35F);
    }

    @Override
    public ResourceLocation m_5478_(ToxicGloomShroomEntity entity) {
        return TEXTURE;
    }
}
