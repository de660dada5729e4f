/*
 * Draws each BambooShootEntity with BambooShootModel baked from its layer location, a 0.4 shadow
 * radius and one fixed texture shared by every entity.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.BambooShootEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * 竹笋发射器渲染器
 */
public class BambooShootRenderer extends MobRenderer<BambooShootEntity, BambooShootModel> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/bamboo_shoot.png");

    public BambooShootRenderer(EntityRendererProvider.Context context) {
        super(context, new BambooShootModel(context.m_174023_(BambooShootModel.LAYER_LOCATION)), 0.4f);
    }

    @Override
    public ResourceLocation m_5478_(BambooShootEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(BambooShootEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Adds nothing to the mob renderer's drawing; the model's setupAnim supplies all
        // animation.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
