/*
 * Draws the power lily with a PowerLilyModel built from the part found under its LAYER_LOCATION,
 * using one texture for every entity and passing 0.35 as MobRenderer's shadow radius.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.PowerLilyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PowerLilyRenderer extends MobRenderer<PowerLilyEntity, PowerLilyModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/power_lily.png");

    public PowerLilyRenderer(EntityRendererProvider.Context context) {
        super(context, new PowerLilyModel(context.m_174023_(PowerLilyModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(PowerLilyEntity entity) {
        return TEXTURE;
    }
}
