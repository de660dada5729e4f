/*
 * Draws PeaCannonEntity with PeaCannonModel and one fixed texture through the standard mob
 * rendering path.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.PeaCannonEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PeaCannonRenderer extends MobRenderer<PeaCannonEntity, PeaCannonModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/pea_cannon.png");

    public PeaCannonRenderer(EntityRendererProvider.Context context) {
        // The model is built from the parts baked for LAYER_LOCATION; 0.4 is the shadow radius.
        super(context, new PeaCannonModel(context.m_174023_(PeaCannonModel.LAYER_LOCATION)), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(PeaCannonEntity entity) {
        return TEXTURE;
    }
}
