/*
 * Draws each pea cannon projectile as one textured square about 1.14 blocks wide. A temporary pose
 * is pushed, the four corners are written through the vertex helper, and the pose is popped before
 * the base renderer runs.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.PeaCannonProjectileEntity;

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

public class PeaCannonProjectileRenderer extends EntityRenderer<PeaCannonProjectileEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/particle/bamboo_strike_ball.png");

    public PeaCannonProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(PeaCannonProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // This push is balanced by the pop below, so the rotation and scale never reach the base
        // call.
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // The shift comes before the scale, so it is an unscaled 1/16 block; the scale then grows
        // the unit square to 1.14 across.
        poseStack.m_85837_(0.0D, -0.0625D, 0.0D);
        poseStack.m_85841_(1.14F, 1.14F, 1.14F);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));

        // v is 1 at the bottom corners and 0 at the top, so the square spans the whole texture
        // upright.
        vertex(consumer, matrix, packedLight, -0.5F, -0.5F, 0.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, -0.5F, 1.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, 0.5F, 1.0F, 0.0F);
        vertex(consumer, matrix, packedLight, -0.5F, 0.5F, 0.0F, 0.0F);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Every corner gets the same fixed colour, overlay, light and upward normal; only position and
     * texture coordinates vary.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, int packedLight, float x, float y, float u, float v) {
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(142, 222, 72, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PeaCannonProjectileEntity entity) {
        return TEXTURE;
    }
}
