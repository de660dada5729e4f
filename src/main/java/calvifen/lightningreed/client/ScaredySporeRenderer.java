/*
 * Draws the entity as one flat textured square that always faces the camera and is scaled to 0.55
 * of a block, and reports that same texture for the entity. The rotations and the scale sit
 * between a matched pair of pose-stack calls, so the base-class rendering that follows gets the
 * pose it was handed.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.ScaredySporeEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class ScaredySporeRenderer extends EntityRenderer<ScaredySporeEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "pvz_endless_war",
            "textures/particle/bamboo_strike_ball.png");

    public ScaredySporeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ScaredySporeEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Billboard the quad towards the camera
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // This half turn comes after the camera rotation, so it turns the quad inside the
        // camera-facing frame; swapping the two calls would give a different orientation.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_85841_(0.55F, 0.55F, 0.55F);

        // Read only after the rotations and the scale so that vertex() bakes them into every
        // corner; a corner at 0.5 ends up 0.275 from the centre.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));

        // Corners run counter-clockwise from bottom-left, with v at 1 on the bottom edge and 0 on
        // the top, so the whole texture lands on the square upright.
        vertex(consumer, matrix, packedLight, -0.5F, -0.5F, 0.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, -0.5F, 1.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, 0.5F, 1.0F, 0.0F);
        vertex(consumer, matrix, packedLight, -0.5F, 0.5F, 0.0F, 0.0F);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Every corner gets the same fixed values 56, 5, 87, 255 and the caller's light; only x, y, u
     * and v change, and z stays 0 so the square remains flat.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, int packedLight,
                               float x, float y, float u, float v) {
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(56, 5, 87, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(ScaredySporeEntity entity) {
        return TEXTURE;
    }
}
