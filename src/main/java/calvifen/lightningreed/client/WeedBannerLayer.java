/*
 * Draws banner patterns on a WeedEntity as an extra render layer over WeedModel. Each frame it
 * reads the entity's banner stack and stops unless the item is a BannerItem. It then builds the
 * pattern list from the item's dye color and the stack's pattern tag, moves into place with
 * WeedModel.translateToBannerFace and hands everything to BannerRenderer. The face part it draws
 * on is built once in the constructor and reused for every entity and frame.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.WeedEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.Holder;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;

public class WeedBannerLayer extends RenderLayer<WeedEntity, WeedModel> {
    private final ModelPart bannerPatternFace;

    public WeedBannerLayer(RenderLayerParent<WeedEntity, WeedModel> renderer) {
        super(renderer);
        this.bannerPatternFace = createBannerPatternFace();
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, WeedEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        ItemStack stack = entity.getBannerStack();
        // Any stack whose item is not a BannerItem draws nothing; the pattern match also provides
        // the item whose color becomes the banner base.
        if (!(stack.m_41720_() instanceof BannerItem bannerItem)) {
            return;
        }

        ListTag tag = BannerBlockEntity.m_58487_(stack);
        List<Pair<Holder<BannerPattern>, DyeColor>> patterns = BannerBlockEntity.m_58484_(bannerItem.m_40545_(), tag);

        // The placement and the banner drawing sit between this call and the matching one below,
        // so later layers receive the pose unchanged.
        poseStack.m_85836_();
        this.m_117386_().translateToBannerFace(poseStack);
        BannerRenderer.m_112065_(poseStack, buffer, packedLight, OverlayTexture.f_118083_,
                this.bannerPatternFace, ModelBakery.f_119224_, true, patterns);
        poseStack.m_85849_();
    }

    private static ModelPart createBannerPatternFace() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.m_171576_();
        // A 20 by 40 by 1 slab laid down by a turn of about π/2 (1.5708) on its first rotation
        // axis, on a 64 by 64 texture.
        root.m_171599_("bannerpatternface",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-10.0F, -32.0F, -2.0F, 20.0F, 40.0F, 1.0F),
                PartPose.m_171423_(0.0F, -1.45F, -1.4F, 1.5708F, 0.0F, 0.0F));
        ModelPart part = LayerDefinition.m_171565_(meshDefinition, 64, 64).m_171564_().m_171324_("bannerpatternface");
        // Shrink the face to fit the weed and flip it vertically
        part.f_233553_ = 0.65F;
        part.f_233554_ = -0.45F;
        return part;
    }
}
