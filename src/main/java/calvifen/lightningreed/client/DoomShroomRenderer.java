/*
 * Renders DoomShroomEntity through DoomShroomModel, building the model from the part tree
 * registered under DoomShroomModel.LAYER_LOCATION and drawing every entity with one fixed texture.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.DoomShroomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DoomShroomRenderer extends MobRenderer<DoomShroomEntity, DoomShroomModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/doom_shroom.png");

    public DoomShroomRenderer(EntityRendererProvider.Context context) {
        // 0.45F is the shadow radius argument MobRenderer takes.
        super(context, new DoomShroomModel(context.m_174023_(DoomShroomModel.LAYER_LOCATION)), 0.45F);
    }

    @Override
    public ResourceLocation m_5478_(DoomShroomEntity entity) {
        return TEXTURE;
    }
}
