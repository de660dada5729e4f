/*
 * Draws a mist entity as camera-facing purple rings plus a small square core, all using a white
 * texture tinted by vertex colour. The render method builds a smooth age value, then draws three
 * concentric pulsing rings at the entity, then a trail of four rings behind it when it is moving,
 * and finally the core. pulse supplies the 0-to-1 breathing factor behind every size, and
 * renderPulse builds the ring geometry; each draw works inside its own pushed pose.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.HypnoMistEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class HypnoMistRenderer extends EntityRenderer<HypnoMistEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/block/white_concrete.png");
    /**
     * Each ring is cut into 24 wedges of 15 degrees, and each wedge costs four vertices.
     */
    private static final int SEGMENTS = 24;

    public HypnoMistRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(HypnoMistEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Adding partialTick to the f_19797_ counter lets the pulses change smoothly between
        // ticks.
        float age = entity.f_19797_ + partialTick;
        Vec3 motion = entity.m_20184_();
        // Motion whose m_82556_ is at most 1.0E-5 maps to the Vec3.f_82478_ instance itself, which
        // renderTrail detects by reference; any other motion is passed through m_82541_ and
        // reversed by the -1 factor.
        Vec3 backward = motion.m_82556_() > 1.0E-5D
                ? motion.m_82541_().m_82490_(-1.0D)
                : Vec3.f_82478_;

        // Base radii are 0.34, 0.58 and 0.84 with pulse amplitudes of 0.12, 0.18 and 0.18, so the
        // rings range over 0.34-0.46, 0.58-0.76 and 0.84-1.02 and never overlap; the different
        // offsets keep them out of phase.
        renderPulse(entity, poseStack, buffer, packedLight, 0.0D, 0.0D, 0.0D,
                0.34F + pulse(age, 0.15F) * 0.12F, 0.045F, 190, 48, 255, 135);
        renderPulse(entity, poseStack, buffer, packedLight, 0.0D, 0.0D, 0.0D,
                0.58F + pulse(age, 0.0F) * 0.18F, 0.060F, 225, 76, 255, 185);
        renderPulse(entity, poseStack, buffer, packedLight, 0.0D, 0.0D, 0.0D,
                0.84F + pulse(age, 0.35F) * 0.18F, 0.050F, 150, 32, 230, 110);

        renderTrail(entity, poseStack, buffer, packedLight, backward, age);
        renderCore(poseStack, buffer, packedLight, age);

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderTrail(HypnoMistEntity entity, PoseStack poseStack, MultiBufferSource buffer,
                             int packedLight, Vec3 backward, float age) {
        // Only the exact Vec3.f_82478_ instance from the render method skips the trail; a
        // separately built zero vector would still draw it.
        if (backward == Vec3.f_82478_) {
            return;
        }

        // Rings step back 0.24 per index, out to 0.96, and fade by 0.82, 0.64, 0.46 and 0.28.
        // Their alpha works out to 98, 76 and 55, and then 33, which is raised to the floor of 35.
        // Radius grows with distance, so index 4 spans 0.94 to 1.02.
        for (int i = 1; i <= 4; i++) {
            double distance = 0.24D * i;
            Vec3 offset = backward.m_82490_(distance);
            float fade = 1.0F - i * 0.18F;
            float radius = 0.42F + i * 0.13F + pulse(age, i * 0.22F) * 0.08F;
            int alpha = Math.max(35, (int) (120.0F * fade));
            renderPulse(entity, poseStack, buffer, packedLight,
                    offset.f_82479_, offset.f_82480_, offset.f_82481_,
                    radius, 0.040F, 205, 58, 255, alpha);
        }
    }

    private void renderPulse(HypnoMistEntity entity, PoseStack poseStack, MultiBufferSource buffer,
                             int packedLight, double x, double y, double z, float radius,
                             float thickness, int red, int green, int blue, int alpha) {
        // The offset is applied before the camera rotation, so trail rings sit along the motion in
        // world space while still facing the camera.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // wobble uses the whole tick count rather than age, so it steps once per tick from 0 up to
        // 0.088, resets every 12 ticks, and narrows only the inner edge.
        float wobble = (entity.f_19797_ % 12) * 0.008F;
        // The 0.02 floor keeps the inner radius positive when thickness plus wobble exceeds
        // radius; for example, radius 0.34, thickness 0.045 and wobble 0.088 give inner 0.207 and
        // outer 0.385.
        float inner = Math.max(0.02F, radius - thickness - wobble);
        float outer = radius + thickness;

        for (int i = 0; i < SEGMENTS; i++) {
            // a0 and a1 bound wedge i; at i = 23, a1 is a full turn, so the last wedge closes onto
            // the first.
            double a0 = Math.PI * 2.0D * i / SEGMENTS;
            double a1 = Math.PI * 2.0D * (i + 1) / SEGMENTS;
            float x0Outer = (float) Math.cos(a0) * outer;
            float y0Outer = (float) Math.sin(a0) * outer;
            float x1Outer = (float) Math.cos(a1) * outer;
            float y1Outer = (float) Math.sin(a1) * outer;
            float x0Inner = (float) Math.cos(a0) * inner;
            float y0Inner = (float) Math.sin(a0) * inner;
            float x1Inner = (float) Math.cos(a1) * inner;
            float y1Inner = (float) Math.sin(a1) * inner;

            // Each wedge is one quad, drawn along the outer edge from a0 to a1 and back along the
            // inner edge. Inner corners lose 60 alpha but not below 35, so 185 becomes 125 and the
            // band fades inward. u runs 0 to 1 along the wedge and v runs 0.5 to 0 from outer to
            // inner.
            ringVertex(consumer, matrix, packedLight, x0Outer, y0Outer, 0.0F, 0.5F, red, green, blue, alpha);
            ringVertex(consumer, matrix, packedLight, x1Outer, y1Outer, 1.0F, 0.5F, red, green, blue, alpha);
            ringVertex(consumer, matrix, packedLight, x1Inner, y1Inner, 1.0F, 0.0F, red, green, blue,
                    Math.max(35, alpha - 60));
            ringVertex(consumer, matrix, packedLight, x0Inner, y0Inner, 0.0F, 0.0F, red, green, blue,
                    Math.max(35, alpha - 60));
        }

        poseStack.m_85849_();
    }

    private void renderCore(PoseStack poseStack, MultiBufferSource buffer, int packedLight, float age) {
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // The core's size pulses between 0.24 and 0.29.
        float scale = 0.24F + pulse(age, 0.2F) * 0.05F;
        poseStack.m_85841_(scale, scale, scale);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Corners run counter-clockwise from the lower left, at a fixed alpha of 130.
        coreVertex(consumer, matrix, packedLight, -0.5F, -0.5F, 0.0F, 1.0F, 130);
        coreVertex(consumer, matrix, packedLight, 0.5F, -0.5F, 1.0F, 1.0F, 130);
        coreVertex(consumer, matrix, packedLight, 0.5F, 0.5F, 1.0F, 0.0F, 130);
        coreVertex(consumer, matrix, packedLight, -0.5F, 0.5F, 0.0F, 0.0F, 130);
        poseStack.m_85849_();
    }

    /**
     * Maps the sine into 0..1; the 0.65 factor gives a period of about 9.7 ticks (2π / 0.65), and
     * offset shifts the phase in ticks. For example, age 0 with offset 0 gives 0.5.
     */
    private static float pulse(float age, float offset) {
        return (float) ((Math.sin((age + offset) * 0.65F) + 1.0D) * 0.5D);
    }

    /**
     * Same vertex chain as coreVertex, but with a colour chosen by the caller; the normal is fixed
     * at (0, 1, 0).
     */
    private static void ringVertex(VertexConsumer consumer, Matrix4f matrix, int packedLight,
                                   float x, float y, float u, float v,
                                   int red, int green, int blue, int alpha) {
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * The core uses the trail rings' colour (205, 58, 255); only alpha comes from the caller.
     */
    private static void coreVertex(VertexConsumer consumer, Matrix4f matrix, int packedLight,
                                   float x, float y, float u, float v, int alpha) {
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(205, 58, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HypnoMistEntity entity) {
        return TEXTURE;
    }
}
