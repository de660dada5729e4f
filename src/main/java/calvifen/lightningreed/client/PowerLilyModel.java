/*
 * Builds and animates a plant model whose root holds one part, body2, which carries a head with
 * four flat parts and eight two-box leaves. PowerLilyRenderer hands the constructor the root part,
 * and the constructor looks up the parts to animate by the names that createBodyLayer defines.
 * Each m_6973_ call restores rest values through resetPose, reads the entity's open progress,
 * picks a body scale, and swings the four head parts outward in opposite pairs. m_7695_ draws only
 * body2, which reaches every other part through the tree.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.PowerLilyEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class PowerLilyModel extends EntityModel<PowerLilyEntity> {
    /**
     * PowerLilyRenderer passes this to its context to get the root part, and that part must
     * contain every name the constructor asks for.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("pvz_endless_war", "power_lily"),
            "main"
    );

    /**
     * This is 42.5 degrees, about 0.7418 radians. At full open, each of the four head parts turns
     * this far from rest.
     */
    private static final float OPEN_ANGLE = (float) Math.toRadians(42.5D);

    private final ModelPart body2;
    private final ModelPart head;
    private final ModelPart head2;
    private final ModelPart head3;
    private final ModelPart head4;
    private final ModelPart head5;
    private final ModelPart leaves;

    /**
     * head2 to head5 are fetched from head, not from body2, because createBodyLayer attaches them
     * there. Renaming a part in only one of the two places breaks the lookup.
     */
    public PowerLilyModel(ModelPart root) {
        this.body2 = root.m_171324_("body2");
        this.head = this.body2.m_171324_("head");
        this.head2 = this.head.m_171324_("head2");
        this.head3 = this.head.m_171324_("head3");
        this.head4 = this.head.m_171324_("head4");
        this.head5 = this.head.m_171324_("head5");
        this.leaves = this.body2.m_171324_("leaves");
    }

    /**
     * body2 and head are empty pivots, and head is turned by -1.5708, a quarter turn. Each of
     * head2 to head5 is a box with one zero-length side, and each carries one more flat piece
     * (three of them through an extra pivot), so that piece moves with its parent.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body2 = root.m_171599_(
                "body2",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.5F, 24.0F, -0.75F)
        );

        PartDefinition head = body2.m_171599_(
                "head",
                CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-0.25F, -0.5F, 2.0F, -1.5708F, 0.0F, 0.0F)
        );

        // The 0.2182 here, and the matching rotations of head3, head4 and head5 below, are
        // repeated in resetPose, which writes them back before each animation. Keep both places
        // equal.
        PartDefinition head2 = head.m_171599_(
                "head2",
                CubeListBuilder.m_171558_()
                        .m_171514_(36, 0)
                        .m_171488_(-3.1161F, -0.1579F, -6.7263F, 7.0F, 0.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.6339F, 4.4415F, 0.0F, 0.2182F, 0.0F, 0.0F)
        );
        PartDefinition head9 = head2.m_171599_("head9", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -0.2164F, -0.9763F));
        head9.m_171599_("head_r1", CubeListBuilder.m_171558_()
                        .m_171514_(112, 23)
                        .m_171488_(-3.0F, -4.0F, 0.0F, 7.0F, 4.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.1161F, 0.0585F, -5.75F, 0.48F, 0.0F, 0.0F));

        PartDefinition head3 = head.m_171599_(
                "head3",
                CubeListBuilder.m_171558_()
                        .m_171514_(36, 0)
                        .m_171488_(0.7733F, -2.9415F, -6.5229F, 0.0F, 7.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.3839F, 0.4415F, 0.0F, 0.0F, 0.2182F, 0.0F)
        );
        head3.m_171599_("head6", CubeListBuilder.m_171558_()
                        .m_171514_(29, 24)
                        .m_171488_(0.5568F, -3.9415F, 0.4534F, 4.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.2164F, 1.0F, -6.9763F));

        PartDefinition head4 = head.m_171599_(
                "head4",
                CubeListBuilder.m_171558_()
                        .m_171514_(43, 0)
                        .m_171488_(-0.1161F, -3.9415F, -6.75F, 0.0F, 7.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.3661F, 1.4415F, 0.0F, 0.0F, -0.1309F, 0.0F)
        );
        PartDefinition head7 = head4.m_171599_("head7", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, -1.0F, 0.0F, 0.0F, -0.1309F, 0.0F));
        head7.m_171599_("head_r2", CubeListBuilder.m_171558_()
                        .m_171514_(100, 45)
                        .m_171488_(-3.8678F, -4.0F, -0.1252F, 4.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.1161F, 1.0585F, -6.5F, 0.0F, 0.0873F, 0.0F));

        PartDefinition head5 = head.m_171599_(
                "head5",
                CubeListBuilder.m_171558_()
                        .m_171514_(34, 23)
                        .m_171488_(-3.1161F, 0.2328F, -6.7424F, 7.0F, 0.0F, 7.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.6339F, -2.8085F, 0.0F, -0.0873F, 0.0F, 0.0F)
        );
        PartDefinition head8 = head5.m_171599_("head8", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.0F, 0.1743F, -1.9924F));
        head8.m_171599_("head_r3", CubeListBuilder.m_171558_()
                        .m_171514_(111, 33)
                        .m_171488_(-4.0F, 0.0F, 0.0F, 7.0F, 4.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.1161F, 0.0585F, -4.75F, -0.6981F, 0.0F, 0.0F));

        // The leaves hang from body2, not head, so the head's opening turns never move them, but
        // the scale written to body2 applies to them as well.
        PartDefinition leaves = body2.m_171599_(
                "leaves",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-0.5F, -1.0F, 1.0F)
        );
        // Each leaf is a 5 by 1 by 5 plate plus a smaller block, either 5 by 3 by 2 or 2 by 3 by
        // 5. leaf_3 and leaf_5 use identical boxes and differ only in pose.
        leaves.m_171599_("leaf_8", CubeListBuilder.m_171558_()
                        .m_171514_(50, 52).m_171488_(-2.383F, 0.8108F, -3.0921F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 47).m_171488_(-2.383F, 0.8108F, -3.0921F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.5F, -0.5F, -3.0F, -0.3054F, -0.6981F, 0.0F));
        leaves.m_171599_("leaf_6", CubeListBuilder.m_171558_()
                        .m_171514_(12, 50).m_171488_(-4.0F, 1.0F, -2.0F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(9, 0).m_171488_(-4.0F, 1.0F, 1.0F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.75F, -0.75F, 4.0F, 0.2618F, -0.7854F, 0.0F));
        leaves.m_171599_("leaf_7", CubeListBuilder.m_171558_()
                        .m_171514_(12, 50).m_171488_(-2.2828F, 0.6797F, -1.8952F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(9, 0).m_171488_(-2.2828F, 0.6797F, 1.1048F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.5F, 4.5F, 0.3515F, 0.0573F, 0.0202F));
        leaves.m_171599_("leaf_3", CubeListBuilder.m_171558_()
                        .m_171514_(46, 44).m_171488_(-4.0F, -1.0F, -1.0F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(50, 59).m_171488_(-4.0F, -1.0F, 2.0F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.25F, 2.0F, 1.5F, 0.3491F, 0.7854F, 0.0F));
        leaves.m_171599_("leaf_5", CubeListBuilder.m_171558_()
                        .m_171514_(46, 44).m_171488_(-4.0F, -1.0F, -1.0F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(50, 59).m_171488_(-4.0F, -1.0F, 2.0F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.25F, 2.0F, -0.75F, -2.8302F, 1.4549F, 3.0562F));
        leaves.m_171599_("leaf_2", CubeListBuilder.m_171558_()
                        .m_171514_(94, 2).m_171488_(-1.4679F, -1.6785F, -2.6148F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(21, 56).m_171488_(-1.4679F, -1.6785F, -2.6148F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-5.0F, 1.5F, -3.75F, -0.1793F, -0.5872F, 0.3161F));
        leaves.m_171599_("leaf_9", CubeListBuilder.m_171558_()
                        .m_171514_(-2, 39).m_171488_(-1.4679F, -1.6785F, -2.6148F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(21, 56).m_171488_(-1.4679F, -1.6785F, -2.6148F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-5.5F, 1.5F, 0.25F, -0.0099F, 0.1036F, 0.2884F));
        leaves.m_171599_("leaf_4", CubeListBuilder.m_171558_()
                        .m_171514_(60, 39).m_171488_(-1.4679F, -1.6785F, -2.6148F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(21, 56).m_171488_(-1.4679F, -1.6785F, -2.6148F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 1.5F, -6.0F, -1.6227F, -1.2469F, 1.6179F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public void m_6973_(
            PowerLilyEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        // This must run before the += and -= below. Without it, the head angles would grow on
        // every frame.
        this.resetPose();

        // This is the part of the age beyond entity.f_19797_, clamped to 0..1. For example,
        // ageInTicks 100.4 with f_19797_ 100 gives 0.4.
        float partialTick = Math.max(0.0F, Math.min(1.0F, ageInTicks - entity.f_19797_));
        // A raw progress of 0.25 eases to 0.15625, and 0.5 stays 0.5.
        float open = smooth(entity.getOpenProgress(partialTick));

        // The value swings between 0.8 and 1.0 and repeats about every 27.4 ticks (2π / 0.2295).
        float idlePulse = 0.9F + 0.1F * (float) Math.cos(ageInTicks * 0.2295F);
        float openShrink = 1.0F - 0.3F * open;

        // Any open value above zero picks the shrink, so the pulse plays only while open is
        // exactly 0. For example, open 0.15625 gives a scale of 0.953125.
        float scale = open > 0.0F ? openShrink : idlePulse;

        // Only one of the three body2 fields that resetPose sets to 1.0 takes the scale.
        this.body2.f_233554_ = scale;

        // The parts move in opposite pairs: head2 gains and head5 loses on one field, while head3
        // gains and head4 loses on the other. At open 1, head2 reaches about 0.96 and head5 about
        // -0.8291.
        this.head2.f_104203_ += OPEN_ANGLE * open;
        this.head3.f_104204_ += OPEN_ANGLE * open;
        this.head4.f_104204_ -= OPEN_ANGLE * open;
        this.head5.f_104203_ -= OPEN_ANGLE * open;
    }

    /**
     * This is smoothstep, 3x² - 2x³. Zero slope at 0 and 1 makes opening start and end gently.
     */
    private static float smooth(float value) {
        float clamped = Math.max(0.0F, Math.min(1.0F, value));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Sets body2's three fields to 1.0 and the four head angles to their createBodyLayer
     * rotations, so each frame starts from rest.
     */
    private void resetPose() {
        this.body2.f_233553_ = 1.0F;
        this.body2.f_233554_ = 1.0F;
        this.body2.f_233555_ = 1.0F;

        this.head2.f_104203_ = 0.2182F;
        this.head3.f_104204_ = 0.2182F;
        this.head4.f_104204_ = -0.1309F;
        this.head5.f_104203_ = -0.0873F;
    }

    /**
     * Parts are reached only through body2, so a new part must sit beneath body2 to be drawn.
     */
    @Override
    public void m_7695_(
            PoseStack poseStack,
            VertexConsumer vertexConsumer,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        this.body2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
