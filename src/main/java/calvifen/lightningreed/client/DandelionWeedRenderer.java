/*
 * Renders DandelionWeedEntity with DandelionWeedModel. The model is baked from the layer
 * registered under LAYER_LOCATION, and every entity is drawn with one fixed texture.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.DandelionWeedEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DandelionWeedRenderer extends MobRenderer<DandelionWeedEntity, DandelionWeedModel> {

	private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/dandelion_weed.png");

	public DandelionWeedRenderer(EntityRendererProvider.Context context) {
		// 0.3 is the shadow radius passed to MobRenderer.
		super(context, new DandelionWeedModel(context.m_174023_(DandelionWeedModel.LAYER_LOCATION)), 0.3F);
	}

	@Override
	public ResourceLocation m_5478_(DandelionWeedEntity entity) {
		return TEXTURE;
	}
}
