/*
 * Renders BonkChoyEntity through MobRenderer, using a BonkChoyModel baked from LAYER_LOCATION, one
 * fixed texture and a 0.35F shadow radius.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.BonkChoyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class BonkChoyRenderer extends MobRenderer<BonkChoyEntity, BonkChoyModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("pvz_endless_war", "textures/entity/bonk_choy.png");

    public BonkChoyRenderer(EntityRendererProvider.Context context) {
        super(context, new BonkChoyModel(context.m_174023_(BonkChoyModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(BonkChoyEntity entity) {
        return TEXTURE;
    }
}
