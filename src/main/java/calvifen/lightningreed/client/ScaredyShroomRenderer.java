/*
 * Renders the scaredy shroom with ScaredyShroomModel, one texture for every entity and a 0.35
 * shadow radius, drawing it lower than the inherited renderer would.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.ScaredyShroomEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ScaredyShroomRenderer extends MobRenderer<ScaredyShroomEntity, ScaredyShroomModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/entity/scaredy_shroom.png");

    public ScaredyShroomRenderer(EntityRendererProvider.Context context) {
        super(context, new ScaredyShroomModel(context.m_174023_(ScaredyShroomModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public void m_7392_(ScaredyShroomEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // m_85836_ here and m_85849_ after super bracket the offset, so it applies only to this
        // entity's drawing and is undone before the shared stack is used again.
        poseStack.m_85836_();
        // Lower the whole model by an eighth of a block
        poseStack.m_85837_(0.0, -0.125, 0.0);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(ScaredyShroomEntity entity) {
        return TEXTURE;
    }
}
