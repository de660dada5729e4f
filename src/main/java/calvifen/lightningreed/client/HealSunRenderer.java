/*
 * Draws the heal sun entity as one textured square that faces the camera, with no model. The
 * render method rotates and scales a pushed pose, writes the four corners through the vertex
 * helper, restores the pose and only then calls the base renderer.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.HealSunEntity;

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

public class HealSunRenderer extends EntityRenderer<HealSunEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("pvz_endless_war", "textures/entity/heal_sun.png");

    public HealSunRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(HealSunEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {

        poseStack.m_85836_();

        // Billboard the quad towards the camera
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // The quad spans -0.5 to 0.5, so this scale makes it 0.48 units across, with its corners
        // at plus or minus 0.24.
        poseStack.m_85841_(0.48F, 0.48F, 0.48F);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));

        // Corners run counter-clockwise from the lower left; v is 1 on the lower edge and 0 on the
        // upper edge, so the top of the image lands at positive y.
        vertex(consumer, matrix, packedLight, -0.5F, -0.5F, 0.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, -0.5F, 1.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, 0.5F, 1.0F, 0.0F);
        vertex(consumer, matrix, packedLight, -0.5F, 0.5F, 0.0F, 0.0F);

        // Restoring the pose here, before super, keeps the rotation and scale out of whatever the
        // base renderer draws.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Writes one vertex with 255 on every colour channel, so the texture's own colours pass
     * through, along with the caller's light and a fixed normal of (0, 1, 0).
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix,
                               int packedLight, float x, float y, float u, float v) {
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HealSunEntity entity) {
        return TEXTURE;
    }
}
