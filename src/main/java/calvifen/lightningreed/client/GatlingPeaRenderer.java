/*
 * Renders the gatling pea mob with GatlingPeaModel, baked from its layer location, and a single
 * fixed texture for every entity.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.GatlingPeaEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class GatlingPeaRenderer extends MobRenderer<GatlingPeaEntity, GatlingPeaModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/gatling_pea.png");

    public GatlingPeaRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, 0.4 blocks.
        super(context, new GatlingPeaModel(context.m_174023_(GatlingPeaModel.LAYER_LOCATION)), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(GatlingPeaEntity entity) {
        return TEXTURE;
    }
}
