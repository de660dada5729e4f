/*
 * Builds and animates the ice shroom's model, in which a single body part carries a head and a
 * cluster of rod cubes as children. createBodyLayer defines that tree, and the constructor keeps
 * only body. m_6973_ and m_7695_ touch only body, so every child moves, scales and draws with it.
 * Each frame the body fields are reset to base; then, while getAttackTicks is positive, body is
 * squashed over the attack charge, and otherwise it gets a slow idle pulse.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.IceShroomEntity;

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

public class IceShroomModel extends EntityModel<IceShroomEntity> {

    public static final ModelLayerLocation LAYER_LOCATION =
        new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "ice_shroom"), "main");

    private final ModelPart body;

    /**
     * Head and rods are never looked up; they are reached only through body when it renders.
     */
    public IceShroomModel(ModelPart root) {
        this.body = root.m_171324_("body");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // body's pose values here (0, 20, 0) match what m_6973_ restores each frame.
        PartDefinition body = partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 20.0F, 0.0F));

        // The head holds two cubes in one part, so they always move together.
        body.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171488_(-5.0F, -11.0F, -5.0F, 10.0F, 9.0F, 10.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 49).m_171488_(-6.0F, -5.0F, -6.2F, 12.0F, 3.0F, 12.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 7.0F, 0.0F));

        // rods sits at zero offset inside body and only groups the rod children; none of them is
        // animated on its own.
        PartDefinition rods = body.m_171599_("rods", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Every rod that has a cube begins its cube list with the same m_171514_(0, 17) call, so
        // those rods share one texture region and differ only in box offsets, sizes and poses.
        rods.m_171599_("rod_1", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -1.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -8.0F, 1.0F, -0.0873F, 0.0F, 0.3927F));
        rods.m_171599_("rod_13", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.0F, -8.0F, -4.0F, 0.2182F, 0.0F, 0.1745F));
        rods.m_171599_("rod_12", CubeListBuilder.m_171558_(), PartPose.m_171419_(3.0F, -8.0F, -4.0F));
        rods.m_171599_("rod_11", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(0.0F, -6.5433F, 0.2961F, 2.0F, 12.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -6.0F, 3.0F, -0.2182F, 0.0F, 0.0F));
        rods.m_171599_("rod_10", CubeListBuilder.m_171558_(), PartPose.m_171423_(4.0F, -7.0F, -5.0F, 0.7851F, -0.0149F, 0.2155F));
        rods.m_171599_("rod_14", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-2.5478F, -3.8715F, -2.5404F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -4.0F, 1.0F, -0.0003F, -0.0149F, 0.2155F));
        rods.m_171599_("rod_20", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -5.0F, -5.0F, 0.6978F, -0.0149F, 0.2155F));
        rods.m_171599_("rod_19", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0F, -8.0F, -5.0F, 0.4797F, -0.0149F, 0.2155F));
        rods.m_171599_("rod_25", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.0F, -6.0F, -4.0F, 0.295F, -0.2283F, 0.6496F));
        rods.m_171599_("rod_18", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-0.8845F, -4.4674F, -0.7801F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -5.0F, 0.0F, -0.0823F, -0.0335F, -0.0019F));
        rods.m_171599_("rod_24", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(0.1155F, -5.4674F, -0.7801F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -5.0F, 0.0F, -0.0803F, 0.0379F, 0.8242F));
        rods.m_171599_("rod_23", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-0.8879F, -4.4396F, -0.9795F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.0F, -6.0F, -1.0F, -0.0482F, -0.0746F, -0.6123F));
        rods.m_171599_("rod_22", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.1393F, -1.7472F, -0.7215F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -8.0F, -2.0F, -0.0859F, -0.0225F, 0.1286F));
        rods.m_171599_("rod_21", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-11.8845F, 6.5326F, 7.2199F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(9.0F, -17.0F, -10.0F, -0.0823F, -0.0335F, -0.0019F));
        rods.m_171599_("rod_17", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.9972F, -3.4103F, -0.7544F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -7.0F, 3.0F, -0.1235F, 0.2341F, -0.5621F));
        rods.m_171599_("rod_16", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-0.9823F, -3.9489F, -1.8673F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, -4.0F, 5.0F, -0.4779F, -0.0032F, -0.046F));
        rods.m_171599_("rod_15", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-0.9763F, -2.9012F, 0.0859F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, -5.0F, -5.0F, 0.4691F, 0.1052F, -0.0175F));
        rods.m_171599_("rod_9", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, 1.2961F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -8.0F, 3.0F, -0.288F, -0.103F, -0.3341F));
        rods.m_171599_("rod_8", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.0F, -8.0F, -2.0F, 0.0F, 0.0F, 0.5672F));
        rods.m_171599_("rod_7", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -1.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-3.0F, -8.0F, -1.0F));
        rods.m_171599_("rod_6", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(1.0F, -3.5433F, -1.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -8.0F, 4.0F, -0.1731F, 0.0227F, 0.4344F));
        rods.m_171599_("rod_5", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-3.0F, -3.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -8.0F, -4.0F, 0.0F, 0.0F, -0.3491F));
        rods.m_171599_("rod_4", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.0F, -8.0F, -5.0F, 0.5669F, 0.0184F, -0.0395F));
        rods.m_171599_("rod_3", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, 1.2961F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -8.0F, 3.0F, -0.6545F, 0.0F, 0.0F));
        rods.m_171599_("rod_2", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -3.5433F, -1.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -8.0F, 0.0F));
        rods.m_171599_("rods2", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-2.0F, -2.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.0F, -7.0F, 1.0F, 0.0F, 0.0F, -0.3491F));
        rods.m_171599_("rods3", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-2.0F, -3.6411F, -1.565F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -7.0F, 4.0F, 0.0378F, 0.0218F, -0.5232F));
        rods.m_171599_("rods6", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -4.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.0F, -7.0F, 2.0F, -0.1731F, 0.0227F, 0.1289F));
        rods.m_171599_("rods5", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(-1.0F, -4.5433F, -0.7039F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -7.0F, 1.0F, -0.3054F, 0.0F, 0.0F));
        rods.m_171599_("rods4", CubeListBuilder.m_171558_().m_171514_(0, 17).m_171488_(4.0F, -4.5433F, 2.2961F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -7.0F, 1.0F, -0.3011F, 0.0522F, 0.1666F));
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(IceShroomEntity iceShroom, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset all body fields first. Only the attack branch writes the offset and the first and
        // third scale fields, so this restores them once the attack ends.
        this.body.f_104200_ = 0.0F;
        this.body.f_104201_ = 20.0F;
        this.body.f_104202_ = 0.0F;
        this.body.f_233553_ = 1.0F;
        this.body.f_233554_ = 1.0F;
        this.body.f_233555_ = 1.0F;

        if (iceShroom.getAttackTicks() > 0) {
            // partialTick is ageInTicks minus the entity's f_19797_, clamped to [0, 1]; for
            // example, ageInTicks 40.3 with f_19797_ 40 gives 0.3.
            float partialTick = Math.max(0.0F, Math.min(1.0F, ageInTicks - iceShroom.f_19797_));
            // progress eases charge age divided by ATTACK_CHARGE_TICKS and is clamped inside
            // smoothstep, so it stays at 1 once the charge age reaches or passes
            // ATTACK_CHARGE_TICKS.
            float progress = smoothstep(iceShroom.getAttackChargeAge(partialTick) / IceShroomEntity.ATTACK_CHARGE_TICKS);
            // squash follows half a sine wave: 0 at the start and end of the charge and 1 at
            // progress 0.5. At that peak, body drops to 21.2, f_233554_ shrinks to 0.6, and the
            // other two scales grow to 1.12.
            float squash = (float) Math.sin(progress * Math.PI);
            this.body.f_104201_ = 20.0F + squash * 1.2F;
            this.body.f_233554_ = 1.0F - squash * 0.40F;
            this.body.f_233553_ = 1.0F + squash * 0.12F;
            this.body.f_233555_ = 1.0F + squash * 0.12F;
        } else {
            // idle repeats every 40 ticks, since 0.05π × 40 = 2π. f_233554_ swings between 0.90
            // and 1.00, for example 1.00 at age 10 and 0.90 at age 30.
            float idle = (float) Math.sin(ageInTicks * 0.05F * Math.PI);
            this.body.f_233554_ = 0.95F + idle * 0.05F;
        }
    }

    /**
     * Clamps to [0, 1], then applies 3t² - 2t³; for example, 0.25 gives 0.0625 × 2.5 ≈ 0.156.
     */
    private static float smoothstep(float amount) {
        float clamped = Math.max(0.0F, Math.min(1.0F, amount));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                        int packedOverlay, float red, float green, float blue, float alpha) {
        // Rendering body draws the head and every rod, since they are its children.
        this.body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
