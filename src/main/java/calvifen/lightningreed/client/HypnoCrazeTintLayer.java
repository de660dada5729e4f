/*
 * Draws the parent renderer's model a second time in a magenta tint while the entity has
 * HypnoShroom.HYPNO_CRAZE, layered over the normal render. It samples a plain white texture, so
 * the shade comes entirely from the colour values passed to the model. The class is generic over
 * any living entity and its model, so it can be attached to any matching renderer.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.HypnoShroom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class HypnoCrazeTintLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation TINT_TEXTURE =
            new ResourceLocation("minecraft", "textures/block/white_concrete.png");

    public HypnoCrazeTintLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                        T entity, float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing is drawn unless the m_21023_ check on HYPNO_CRAZE passes, and nothing is drawn
        // while m_20145_ is true.
        if (!entity.m_21023_(HypnoShroom.HYPNO_CRAZE.get()) || entity.m_20145_()) {
            return;
        }

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_234338_(TINT_TEXTURE));
        // Uses a fixed light value in place of packedLight, so the tint's brightness does not
        // follow the light the entity was given, and colour (1.0, 0.24, 0.95) at alpha 0.78.
        this.m_117386_().m_7695_(
                poseStack,
                consumer,
                15728640,
                OverlayTexture.f_118083_,
                1.0F,
                0.24F,
                0.95F,
                0.78F
        );
    }
}
