/*
 * Builds and animates a plant-cannon model for PeaCannonEntity. createBodyLayer defines a part
 * tree with everything under body2, and the constructor looks up the four parts that move. Each
 * animation call first puts those parts back to their rest pose. It then adds head aim, handing
 * any yaw past the head limit to the body, followed by a slow idle bob and a recoil kick. The
 * recoil is smoothed per entity in a map on the model, so one shared model can animate many
 * cannons separately.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.PeaCannonEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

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

public class PeaCannonModel extends EntityModel<PeaCannonEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "pea_cannon"), "main");
    /**
     * Clamp for both head yaw and head pitch, in degrees; a target 70 degrees to the side leaves
     * 20 degrees for the body to turn.
     */
    private static final float HEAD_AIM_LIMIT_DEGREES = 50.0F;

    /**
     * Only the parts moved during animation are kept; every other part follows its parent.
     */
    private final ModelPart body2;
    private final ModelPart head;

    private final ModelPart rod2;

    private final ModelPart upperneck;

    /**
     * Smoothed recoil amount of each cannon, normally between 0 and 1. It lives on the model, not
     * the entity, and moves once per animation call of that cannon.
     */
    private final Map<PeaCannonEntity, Float> recoilBlends = new WeakHashMap<>();

    /**
     * Names must match createBodyLayer exactly, and lookups follow the same nesting: rod_2 is
     * reached through rods, upperneck through rod_2.
     */
    public PeaCannonModel(ModelPart root) {
        this.body2 = root.m_171324_("body2");

        this.head = body2.m_171324_("head");

        this.rod2 = body2.m_171324_("rods").m_171324_("rod_2");

        this.upperneck = rod2.m_171324_("upperneck");
    }

    /**
     * Every part is created under body2, so its pose carries the whole model; rotations are in
     * radians, so the head's -1.5708 is a quarter turn.
     */
    public static LayerDefinition createBodyLayer(){
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // Rest height 13.0 is also the value the animation restores and the top of its idle bob.
        PartDefinition body2 = partDefinition.m_171599_("body2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.5F, 13.0F, -0.75F));

        PartDefinition head = body2.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171423_(-0.25F, 1.5F, 2.0F, -1.5708F, 0.0F, 0.0F));

        head.m_171599_("head2", CubeListBuilder.m_171558_().m_171514_(36, 0).m_171488_(-4.1161F, -2.9415F, -3.75F, 7.0F, 7.0F, 7.0F, new CubeDeformation(0.0F))
                .m_171514_(5, 12).m_171488_(-2.1161F, 4.0585F, -0.75F, 3.0F, 2.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 26).m_171488_(-3.1161F, 6.0585F, -1.75F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.3661F, -0.5585F, -2.0F));

        PartDefinition bone = head.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171423_(-0.75F, -1.5F, -6.75F, -0.2618F, 0.0F, 0.0F));

        bone.m_171599_("bone5", CubeListBuilder.m_171558_(), PartPose.m_171423_(-5.0F, -1.0F, 2.0F, 0.0F, -0.1309F, 0.0F));

        bone.m_171599_("bone6", CubeListBuilder.m_171558_(), PartPose.m_171423_(5.75F, -1.0F, 2.0F, 0.0F, 0.1309F, 0.0F));

        head.m_171599_("bone2", CubeListBuilder.m_171558_().m_171514_(0, 34).m_171488_(-1.75F, 1.75F, -2.0F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, 0.0F, -5.0F, 0.0F, 0.2618F, 0.0F));

        head.m_171599_("bone4", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.75F, -0.25F, -1.75F, 3.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, 2.0F, -5.0F, 0.0F, -0.2618F, 0.0F));

        PartDefinition leafhair = head.m_171599_("leafhair", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.3661F, -4.5585F, -2.0F));

        leafhair.m_171599_("bone7", CubeListBuilder.m_171558_().m_171514_(76, 54).m_171488_(-2.0F, -2.0F, -1.0F, 5.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
                .m_171514_(65, 55).m_171488_(-2.0F, -2.0F, 5.0F, 5.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 2.0F, -1.0F, 2.0508F, 0.0F, 0.0F));

        leafhair.m_171599_("bone10", CubeListBuilder.m_171558_().m_171514_(66, 20).m_171488_(-1.5F, -4.0F, -3.0F, 1.0F, 5.0F, 6.0F, new CubeDeformation(0.0F))
                .m_171514_(64, 20).m_171488_(-3.5F, -4.0F, -3.0F, 3.0F, 0.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.5F, 2.75F, 0.0F, 0.0F, 0.0F, 0.5236F));

        leafhair.m_171599_("bone9", CubeListBuilder.m_171558_().m_171514_(75, -1).m_171488_(0.25F, -3.0F, -3.0F, 1.0F, 5.0F, 6.0F, new CubeDeformation(0.0F))
                .m_171514_(96, 58).m_171488_(0.25F, -3.0F, -3.0F, 3.0F, 0.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.25F, 1.5F, 0.0F, 0.0F, 0.0F, -0.3054F));

        leafhair.m_171599_("bone8", CubeListBuilder.m_171558_().m_171514_(115, 56).m_171488_(-3.0F, -3.0F, -1.0F, 5.0F, 5.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(114, 51).m_171488_(-3.0F, -3.0F, -3.0F, 5.0F, 0.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 1.75F, 3.0F, -0.3054F, 0.0F, 0.0F));

        PartDefinition leaves = body2.m_171599_("leaves", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.5F, -1.0F, 0.0F));

        leaves.m_171599_("leaf_8", CubeListBuilder.m_171558_().m_171514_(50, 52).m_171488_(1.4472F, 11.3144F, -3.1502F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 47).m_171488_(1.4472F, 11.3144F, -3.1502F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.3054F, -0.6981F, 0.0F));

        leaves.m_171599_("leaf_6", CubeListBuilder.m_171558_().m_171514_(12, 50).m_171488_(-4.0F, 1.0F, -2.0F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                .m_171514_(9, 0).m_171488_(-4.0F, 1.0F, 1.0F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.5F, 10.0F, 2.0F, 0.2618F, -0.7854F, 0.0F));

        leaves.m_171599_("leaf_3", CubeListBuilder.m_171558_().m_171514_(46, 44).m_171488_(-4.0F, -1.0F, -1.0F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                .m_171514_(50, 59).m_171488_(-4.0F, -1.0F, 2.0F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.5F, 12.0F, 1.0F, 0.3491F, 0.7854F, 0.0F));

        leaves.m_171599_("leaf_2", CubeListBuilder.m_171558_().m_171514_(-2, 39).m_171488_(0.5299F, 10.2095F, -4.2531F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
                .m_171514_(21, 56).m_171488_(0.5299F, 10.2095F, -4.2531F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.1793F, -0.5872F, 0.3161F));

        PartDefinition rods = body2.m_171599_("rods", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -5.0F, 0.0F));

        // Rest rotation -0.3054 and z 2.0 are the values the animation resets before adding idle
        // sway.
        PartDefinition rod2 = rods.m_171599_("rod_2", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.5F, 2.6349F, -0.0127F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 8.0F, 2.0F, -0.3054F, 0.0F, 0.0F));

        // upperneck hangs from rod_2, so its recoil bend adds on top of rod_2's sway.
        PartDefinition upperneck = rod2.m_171599_("upperneck", CubeListBuilder.m_171558_().m_171514_(1, 18).m_171488_(-1.5F, 0.2657F, -0.7594F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -0.4308F, -0.3703F, 0.3491F, 0.0F, 0.0F));

        upperneck.m_171599_("bone3", CubeListBuilder.m_171558_().m_171514_(0, 10).m_171488_(-1.0F, -2.0F, -0.25F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, 0.4308F, -0.3797F, -1.6144F, 0.0F, 0.0F));

        // 128 by 64 must match the texture sheet the offsets above were laid out on.
        return LayerDefinition.m_171565_(meshDefinition, 128, 64);
    }

    /**
     * The model is shared by every cannon, so part fields still hold the previous cannon's pose.
     * The block below restores the rest values from createBodyLayer first; without it the recoil
     * subtracted from upperneck would pile up call after call.
     */
    @Override
    public void m_6973_(PeaCannonEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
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

        // yaw beyond the head's limit turns the whole body instead
        float limitedYaw = Mth.m_14036_(netHeadYaw, -HEAD_AIM_LIMIT_DEGREES, HEAD_AIM_LIMIT_DEGREES);
        // Zero inside the limit, signed outside it: netHeadYaw -80 gives limitedYaw -50 and
        // overflowYaw -30.
        float overflowYaw = netHeadYaw - limitedYaw;

        this.head.f_104204_ = limitedYaw * ((float) Math.PI / 180F);
        // Pitch has no overflow path, so anything past 50 degrees is dropped; the clamped value is
        // added to the -1.5708 rest tilt.
        this.head.f_104203_ = -1.5708F + (Mth.m_14036_(headPitch, -HEAD_AIM_LIMIT_DEGREES, HEAD_AIM_LIMIT_DEGREES) * ((float) Math.PI / 180F));
        this.body2.f_104204_ = overflowYaw * ((float) Math.PI / 180F);

        // One full wave about every 28.6 ticks (1 / 0.035), with output from -1 to 1.
        float idle = (float) Math.sin(ageInTicks * 0.035F * Math.PI * 2.0D);
        // (idle + 1) * 0.5 maps the wave onto 0..1. body2 therefore moves between 14 and 13, and
        // its y scale goes from 0.9 at idle -1 to 1.0 at idle 1.
        this.body2.f_104201_ = 14.0F - (idle + 1.0F) * 0.5F;
        this.body2.f_233554_ = 0.95F + idle * 0.05F;
        this.head.f_104202_ = 2.0F + (idle + 1.0F) * 0.5F;
        // Same 0..1 factor: rod2 leans up to 5 extra degrees and shifts up to one unit along z, in
        // step with the head.
        this.rod2.f_104203_ = -0.3054F - ((float) Math.toRadians((idle + 1.0F) * 2.5F));
        this.rod2.f_104202_ = 2.0F + (idle + 1.0F) * 0.5F;

        // recoil rises quickly and settles slowly
        float targetRecoil = 0.0F;
        if (entity.isFiring()) {
            // progress grows as getAttackTicks falls, plus a within-tick fraction clamped to 0..1.
            // For example, getAttackTicks 5 and fraction 0.5 give 0.55, and the target becomes
            // sin(0.55π) ≈ 0.99.
            float progress = (10.0F - entity.getAttackTicks() + Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F)) / 10.0F;
            // Capping at 1 makes sin(π) = 0, so a value past the window gives no kick.
            targetRecoil = (float) Math.sin(Math.min(1.0F, progress) * Math.PI);
        }
        // A cannon missing from the map starts at 0, so its first call moves only part way toward
        // the target.
        float recoilBlend = recoilBlends.getOrDefault(entity, 0.0F);
        // Rising closes 55% of the gap per call and falling closes 18%. From 0 toward 1 the blend
        // goes 0.55, then about 0.80; from 1 toward 0 it goes 0.82, then about 0.67.
        float blendSpeed = targetRecoil > recoilBlend ? 0.55F : 0.18F;
        recoilBlend += (targetRecoil - recoilBlend) * blendSpeed;
        recoilBlends.put(entity, recoilBlend);
        // Below 0.001 the offsets would not show, so the pose is left as set above.
        if (recoilBlend > 0.001F) {
            // At full blend the head turns a further 20 degrees negative and moves one unit along
            // z, while the neck turns 22.5 degrees and moves 1.25. These values stack on the aim
            // and idle values.
            this.head.f_104203_ -= (float) Math.toRadians(20.0F * recoilBlend);
            this.head.f_104202_ += recoilBlend;
            this.upperneck.f_104203_ -= (float) Math.toRadians(22.5F * recoilBlend);
            this.upperneck.f_104202_ += recoilBlend * 1.25F;
        }
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha){
        // Drawing body2 draws every other part through it, using the same light, overlay and
        // colour.
        this.body2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
