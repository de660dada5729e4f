/*
 * Draws a WeedEntity with WeedModel, adds WeedBannerLayer on top, passes 0.45 as the shadow radius
 * and picks one of six textures from the entity's equipment checks.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.WeedEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WeedRenderer extends MobRenderer<WeedEntity, WeedModel> {
    private static final ResourceLocation DEFAULT_TEXTURE = new ResourceLocation(
            "pvz_endless_war", "textures/entity/default_weed.png");
    private static final ResourceLocation VASE_TEXTURE = new ResourceLocation(
            "pvz_endless_war", "textures/entity/vase_weed.png");
    private static final ResourceLocation SHIELD_TEXTURE = new ResourceLocation(
            "pvz_endless_war", "textures/entity/shield_weed.png");
    private static final ResourceLocation POTTED_TEXTURE = new ResourceLocation(
            "pvz_endless_war", "textures/entity/potted_weed.png");
    private static final ResourceLocation PREBANNER_TEXTURE = new ResourceLocation(
            "pvz_endless_war", "textures/entity/prebanner_weed.png");
    private static final ResourceLocation POTTED_BANNER_TEXTURE = new ResourceLocation(
            "pvz_endless_war", "textures/entity/potted_banner_weed.png");

    public WeedRenderer(EntityRendererProvider.Context context) {
        super(context, new WeedModel(context.m_174023_(WeedModel.LAYER_LOCATION)), 0.45F);
        this.m_115326_(new WeedBannerLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(WeedEntity entity) {
        // The checks run in priority order and the first match wins: pot armor beats shield,
        // shield beats banner, and vase counts only when nothing else applies. Examples: pot armor
        // plus shield gives POTTED_TEXTURE, banner plus shield gives SHIELD_TEXTURE, and banner
        // plus vase gives PREBANNER_TEXTURE.
        if (entity.hasPotArmor() && entity.hasBanner()) {
            return POTTED_BANNER_TEXTURE;
        }
        if (entity.hasPotArmor()) {
            return POTTED_TEXTURE;
        }
        if (entity.hasShield()) {
            return SHIELD_TEXTURE;
        }
        // A banner with temporary pot armor shares the potted-banner texture with the
        // permanent-pot case at the top.
        if (entity.hasBanner() && entity.hasTemporaryPotArmor()) {
            return POTTED_BANNER_TEXTURE;
        }
        if (entity.hasBanner()) {
            return PREBANNER_TEXTURE;
        }
        return entity.hasVase() ? VASE_TEXTURE : DEFAULT_TEXTURE;
    }
}
