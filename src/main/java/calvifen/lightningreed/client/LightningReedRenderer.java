/*
 * Draws the reed entity with LightningReedModel. The constructor builds that model from the part
 * tree registered under LightningReedModel.LAYER_LOCATION, and every entity uses one texture.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.entity.LightningReedEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LightningReedRenderer extends MobRenderer<LightningReedEntity, LightningReedModel> {
    private static final ResourceLocation TEXTURE = LightningReed.id("textures/entity/lightning_reed.png");

    public LightningReedRenderer(EntityRendererProvider.Context context) {
        // 0.35F is the shadow radius handed to MobRenderer.
        super(context, new LightningReedModel(context.m_174023_(LightningReedModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(LightningReedEntity entity) {
        // Returns the same texture for every entity, whatever its state.
        return TEXTURE;
    }
}
