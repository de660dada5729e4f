/*
 * Builds and animates a gatling pea model as a tree of parts. createBodyLayer describes the tree
 * with its cubes, texture offsets and rest poses, and the constructor keeps handles to the parts
 * that move later. On each animation call the model first puts every moved part back to its rest
 * values. It then splits the look yaw between head and body, and picks either a firing recoil with
 * spinning tubes or a slow idle bob. Rendering the single top-level part draws the whole tree.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.GatlingPeaEntity;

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
import net.minecraft.util.Mth;

public class GatlingPeaModel extends EntityModel<GatlingPeaEntity> {
    /**
     * GatlingPeaRenderer bakes this model from the part tree stored under this location.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "gatling_pea"), "main");
    /**
     * Handles only to the parts that the animation moves; the bone, leaf and other rod parts keep
     * the pose given in createBodyLayer.
     */
    private final ModelPart body2;
    private final ModelPart head;
    private final ModelPart head2;
    private final ModelPart tubes;
    private final ModelPart rod2;
    private final ModelPart upperneck;
    /**
     * Caps both head yaw and head pitch, in degrees.
     */
    private static final float HEAD_AIM_LIMIT_DEGREES = 50.0F;

    /**
     * The name paths must match the names used in createBodyLayer, or the lookup of a part fails;
     * rod_2 sits under rods, not directly under body2.
     */
    public GatlingPeaModel(ModelPart root) {
        this.body2 = root.m_171324_("body2");
        this.head = this.body2.m_171324_("head");
        this.head2 = this.head.m_171324_("head2");
        this.tubes = this.head2.m_171324_("tubes");
        this.rod2 = this.body2.m_171324_("rods").m_171324_("rod_2");
        this.upperneck = this.rod2.m_171324_("upperneck");
    }

    /**
     * Parts built with an empty cube list carry no geometry and only act as pivots that group and
     * offset their children.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        PartDefinition body2 = partdefinition.m_171599_(
                "body2",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.5F, 13.0F, -0.75F)
        );

        // A rotation of -1.5708 radians, about -90 degrees, tips the head group onto its side;
        // setupAnim keeps this as its base pitch.
        PartDefinition head = body2.m_171599_(
                "head",
                CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-0.25F, 1.5F, 2.0F, -1.5708F, 0.0F, 0.0F)
        );

        PartDefinition head2 = head.m_171599_(
                "head2",
                CubeListBuilder.m_171558_()
                        .m_171514_(36, 0).m_171488_(-4.1161F, -2.9415F, -3.75F, 7.0F, 7.0F, 7.0F, new CubeDeformation(0.0F))
                        .m_171514_(5, 12).m_171488_(-2.1161F, 4.0585F, -0.75F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 26).m_171488_(-3.1161F, 6.0585F, -1.75F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.3661F, -0.5585F, -2.0F)
        );

        // Four thin 1x6x1 boxes in a 2x2 grid; setupAnim spins this group as the gun barrels while
        // firing.
        head2.m_171599_(
                "tubes",
                CubeListBuilder.m_171558_()
                        .m_171514_(36, 48).m_171488_(0.1161F, -5.0F, -1.25F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(36, 48).m_171488_(0.1161F, -5.0F, 0.0F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(36, 48).m_171488_(-1.1339F, -5.0F, 0.0F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(36, 48).m_171488_(-1.1339F, -5.0F, -1.25F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-0.6161F, 9.0F, 0.75F)
        );

        PartDefinition bone = head.m_171599_(
                "bone",
                CubeListBuilder.m_171558_()
                        .m_171514_(40, 16).m_171488_(-4.0F, -4.0F, -2.0F, 9.0F, 10.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.75F, -1.5F, -6.75F, -0.2618F, 0.0F, 0.0F)
        );

        bone.m_171599_(
                "bone5",
                CubeListBuilder.m_171558_()
                        .m_171514_(33, 32).m_171488_(1.25F, -3.0F, -2.0F, 3.0F, 6.0F, 6.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-5.0F, -1.0F, 2.0F, 0.0F, -0.1309F, 0.0F)
        );

        bone.m_171599_(
                "bone6",
                CubeListBuilder.m_171558_()
                        .m_171514_(7, 33).m_171488_(-4.0F, -3.0F, -2.0F, 3.0F, 6.0F, 6.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(5.75F, -1.0F, 2.0F, 0.0F, 0.1309F, 0.0F)
        );

        head.m_171599_(
                "bone2",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 34).m_171488_(-1.75F, 1.75F, -2.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.0F, 0.0F, -5.0F, 0.0F, 0.2618F, 0.0F)
        );

        head.m_171599_(
                "bone4",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-1.75F, -0.25F, -1.75F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.0F, 2.0F, -5.0F, 0.0F, -0.2618F, 0.0F)
        );

        PartDefinition leaves = body2.m_171599_(
                "leaves",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-3.5F, -1.0F, 0.0F)
        );

        leaves.m_171599_("leaf_8",
                CubeListBuilder.m_171558_()
                        .m_171514_(50, 52).m_171488_(1.4472F, 11.3144F, -3.1502F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 47).m_171488_(1.4472F, 11.3144F, -3.1502F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.3054F, -0.6981F, 0.0F)
        );

        leaves.m_171599_("leaf_6",
                CubeListBuilder.m_171558_()
                        .m_171514_(12, 50).m_171488_(-4.0F, 1.0F, -2.0F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(9, 0).m_171488_(-4.0F, 1.0F, 1.0F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.5F, 10.0F, 2.0F, 0.2618F, -0.7854F, 0.0F)
        );

        leaves.m_171599_("leaf_3",
                CubeListBuilder.m_171558_()
                        .m_171514_(46, 44).m_171488_(-4.0F, -1.0F, -1.0F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(50, 59).m_171488_(-4.0F, -1.0F, 2.0F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.5F, 12.0F, 1.0F, 0.3491F, 0.7854F, 0.0F)
        );

        leaves.m_171599_("leaf_2",
                CubeListBuilder.m_171558_()
                        .m_171514_(-2, 39).m_171488_(0.5299F, 10.2095F, -4.2531F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                        .m_171514_(21, 56).m_171488_(0.5299F, 10.2095F, -4.2531F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.1793F, -0.5872F, 0.3161F)
        );

        // Lifts the rod chain 5 units; rod_2 and upperneck form the neck that recoil and idle
        // bend.
        PartDefinition rods = body2.m_171599_(
                "rods",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, -5.0F, 0.0F)
        );

        PartDefinition rod2 = rods.m_171599_(
                "rod_2",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 17).m_171488_(-1.5F, 2.6349F, -0.0127F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 8.0F, 2.0F, -0.3054F, 0.0F, 0.0F)
        );

        PartDefinition upperneck = rod2.m_171599_(
                "upperneck",
                CubeListBuilder.m_171558_()
                        .m_171514_(1, 18).m_171488_(-1.5F, 0.2658F, -0.7594F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -0.4308F, -0.3703F, 0.3491F, 0.0F, 0.0F)
        );

        upperneck.m_171599_(
                "bone3",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 10).m_171488_(-1.0F, -2.0F, -0.25F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.0F, 0.4308F, -0.3797F, -1.6144F, 0.0F, 0.0F)
        );

        // UV offsets above assume a 64x64 texture.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    /**
     * The model instance is shared, and each branch below writes only some parts, so every moved
     * value is first reset to its rest number from createBodyLayer to keep an earlier call's pose
     * from carrying over.
     */
    @Override
    public void m_6973_(GatlingPeaEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.body2.f_104201_ = 13.0F;
        this.body2.f_233553_ = 1.0F;
        this.body2.f_233554_ = 1.0F;
        this.body2.f_233555_ = 1.0F;
        this.body2.f_104204_ = 0.0F;
        this.head.f_104204_ = 0.0F;
        this.head.f_104203_ = -1.5708F;
        this.head.f_104202_ = 2.0F;
        this.rod2.f_104203_ = -0.3054F;
        this.rod2.f_104202_ = 2.0F;
        this.upperneck.f_104203_ = 0.3491F;
        this.upperneck.f_104201_ = -0.4308F;
        this.upperneck.f_104202_ = -0.3703F;
        this.tubes.f_104204_ = 0.0F;
        this.tubes.f_233554_ = 1.0F;

        // The head turns up to the limit; any yaw beyond it turns the whole body
        float limitedYaw = Mth.m_14036_(netHeadYaw, -HEAD_AIM_LIMIT_DEGREES, HEAD_AIM_LIMIT_DEGREES);
        // Example: a yaw of 70 clamps to 50 for the head and leaves 20, so the head turns about
        // 0.873 rad and the body turns about 0.349 rad, which keeps aiming past the limit.
        float overflowYaw = netHeadYaw - limitedYaw;
        this.head.f_104204_ = limitedYaw * 0.017453292F;
        // Pitch is clamped to the same limit and added to the head's -1.5708 base; 0.017453292
        // converts degrees to radians.
        this.head.f_104203_ = -1.5708F + Mth.m_14036_(headPitch, -HEAD_AIM_LIMIT_DEGREES, HEAD_AIM_LIMIT_DEGREES) * 0.017453292F;
        this.body2.f_104204_ = overflowYaw * 0.017453292F;

        if (entity.isFiring()) {
            // A sine with a 3.4 tick period, clamped at zero, so half of each cycle is a kick from
            // 0 up to 1 and half is rest; at ageInTicks 0.85 the value is 1.
            float recoil = (float) Math.max(0.0D, Math.sin(ageInTicks * Math.PI * 2.0D / 3.4D));
            this.head.f_104202_ = 2.0F + recoil;
            // At full recoil the head moves back 1 unit and the neck bends 10 degrees and shifts.
            this.upperneck.f_104203_ = 0.3491F - (float) Math.toRadians(10.0F * recoil);
            this.upperneck.f_104201_ = -0.4308F + recoil * 0.25F;
            this.upperneck.f_104202_ = -0.3703F + recoil * 0.5F;
            // The barrels turn 5.6 radians per tick, and their height scale is halved while
            // firing.
            this.tubes.f_104204_ = ageInTicks * 5.6F;
            this.tubes.f_233554_ = 0.5F;
            // Returning here skips the idle bob, so the body stays at the rest values set above.
            return;
        }

        // Idle runs 0.0525 cycles per tick, about 19 ticks per bob; (idle + 1) * 0.5 maps it to
        // the range 0 to 1.
        float idle = (float) Math.sin(ageInTicks * 0.0525F * Math.PI * 2.0D);
        // Body height runs from 13 at the top of the sine to 14 at the bottom, and its vertical
        // scale runs from 0.9 to 1.0.
        this.body2.f_104201_ = 14.0F - (idle + 1.0F) * 0.5F;
        this.body2.f_233554_ = 0.95F + idle * 0.05F;
        this.head.f_104202_ = 2.0F + (idle + 1.0F) * 0.5F;
        // The neck leans back up to an extra 5 degrees as the head moves forward up to 1 unit.
        this.rod2.f_104203_ = -0.3054F - (float) Math.toRadians((idle + 1.0F) * 2.5F);
        this.rod2.f_104202_ = 2.0F + (idle + 1.0F) * 0.5F;
    }

    /**
     * body2 is the only child of the root, so drawing it draws every part below it.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        this.body2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
