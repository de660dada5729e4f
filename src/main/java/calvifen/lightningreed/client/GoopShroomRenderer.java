/*
 * Renders the goop shroom mob by reusing FumeShroomModel and its layer location, so it takes that
 * model's geometry and animation while drawing its own texture.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.GoopShroomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class GoopShroomRenderer extends MobRenderer<GoopShroomEntity, FumeShroomModel<GoopShroomEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/goop_shroom.png");

    public GoopShroomRenderer(EntityRendererProvider.Context context) {
        // The shadow radius is 0.35 blocks, and the texture below is returned for every entity
        // whatever its state.
        super(context, new FumeShroomModel<>(context.m_174023_(FumeShroomModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(GoopShroomEntity entity) {
        return TEXTURE;
    }
}
