/*
 * Draws the gatling pea projectile as one small textured, green-tinted square, with no model. The
 * pose is pushed, rotated by the orientation taken from the inherited dispatcher field, turned 180
 * degrees and shrunk. Then four vertices of a unit square are written with that matrix, and the
 * pose is popped before the base renderer runs.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.GatlingPeaProjectileEntity;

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

public class GatlingPeaProjectileRenderer extends EntityRenderer<GatlingPeaProjectileEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("pvz_endless_war", "textures/particle/bamboo_strike_ball.png");

    public GatlingPeaProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(GatlingPeaProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // The unit square from -0.5 to 0.5 ends up 0.21 blocks on a side.
        poseStack.m_85841_(0.21F, 0.21F, 0.21F);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        // Corners go around the square in order; the lower corners take v = 1 and the upper ones v
        // = 0, so the texture's top row maps to the top of the quad.
        vertex(consumer, matrix, packedLight, -0.5F, -0.5F, 0.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, -0.5F, 1.0F, 1.0F);
        vertex(consumer, matrix, packedLight, 0.5F, 0.5F, 1.0F, 0.0F);
        vertex(consumer, matrix, packedLight, -0.5F, 0.5F, 0.0F, 0.0F);

        // Popping before the super call means any drawing done by the base renderer uses the
        // untransformed stack; the push and the pop must stay paired.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * The calls follow the element order of the vertex format, which is position, colour, UV,
     * overlay, light and normal, and then end the vertex. The fixed colour 142, 222, 72 at full
     * alpha tints the texture green.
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
    public ResourceLocation m_5478_(GatlingPeaProjectileEntity entity) {
        return TEXTURE;
    }
}
