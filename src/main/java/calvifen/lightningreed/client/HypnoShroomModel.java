/*
 * Builds and animates the hypno shroom's model. createBodyLayer defines the part tree, and the
 * constructor pulls the head, rods, rod_1 and body parts out of the baked root by those same
 * names. m_6973_ rewrites their pose fields each frame, and m_7695_ draws the three top-level
 * parts. There are two modes: while the entity reports leeching, a fixed crouch with a small
 * pulse; otherwise, a blend between a slow circular idle sway and a hop driven by limbSwing. The
 * part objects are mutated in place, so each call first restores base values before applying
 * either mode.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.HypnoShroomEntity;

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

public class HypnoShroomModel extends EntityModel<HypnoShroomEntity> {

    /**
     * Key under which the renderer fetches this model's part tree. Every name looked up in the
     * constructor must exist in the tree that createBodyLayer returns.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
        new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "hypno_shroom"), "main");

    private final ModelPart head;
    private final ModelPart rods;
    private final ModelPart rod1;
    private final ModelPart body;

    public HypnoShroomModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.rods = root.m_171324_("rods");
        // rod_1 is a child of rods, not of root, so it is looked up on rods and follows any
        // rotation set on rods.
        this.rod1 = this.rods.m_171324_("rod_1");
        this.body = root.m_171324_("body");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The head pose numbers here (0, 6, 2, -0.2182) are the same ones m_6973_ restores and
        // lerps back to, so changing one place means changing the other.
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(3, 1).m_171488_(-6.0F, -2.0F, -6.0F, 12.0F, 13.0F, 12.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 6.0F, 2.0F, -0.2182F, 0.0F, 0.0F));

        // rods carries no cubes of its own; it only groups rod_1 so the idle sway can rotate it as
        // one unit.
        PartDefinition rods = partdefinition.m_171599_("rods", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 20.0F, 0.0F));

        rods.m_171599_("rod_1", CubeListBuilder.m_171558_().m_171514_(0, 46).m_171488_(-4.0F, 2.4567F, -0.7039F, 8.0F, 11.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -9.0F, -3.0F));
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(HypnoShroomEntity hypnoShroom, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Restore every field that either branch below writes. The leeching branch sets only a few
        // fields and returns early, so without this reset the values from the last hop or sway
        // frame would stay on the parts.
        this.head.f_104200_ = 0.0F;
        this.head.f_104201_ = 6.0F;
        this.head.f_104202_ = 2.0F;
        this.head.f_104203_ = -0.2182F;
        this.head.f_104204_ = 0.0F;
        this.head.f_104205_ = 0.0F;
        this.head.f_233553_ = 1.0F;
        this.head.f_233554_ = 1.0F;
        this.head.f_233555_ = 1.0F;

        // rods rotations are written only by the non-leeching path; zeroing them here keeps the
        // crouch upright.
        this.rods.f_104203_ = 0.0F;
        this.rods.f_104204_ = 0.0F;
        this.rods.f_104205_ = 0.0F;
        this.rod1.f_104200_ = 0.0F;
        this.rod1.f_104201_ = -9.0F;
        this.rod1.f_104202_ = -3.0F;
        this.rod1.f_233553_ = 1.0F;
        this.rod1.f_233554_ = 1.0F;
        this.rod1.f_233555_ = 1.0F;

        if (hypnoShroom.isLeeching()) {
            // pulse rises from 0 to 1 as getLeechTicks falls from 15 to 0. For example, 5 ticks
            // gives 1 - 5/15 = 0.667, and sin(0.667π) × 0.45 ≈ 0.39 is added to the head. At 0
            // ticks, or at 15 and above, the sine term is about 0.
            float pulse = hypnoShroom.getLeechTicks() > 0
                    ? 1.0F - Math.min(1.0F, hypnoShroom.getLeechTicks() / 15.0F)
                    : 1.0F;
            // crouch is held at 1, so the head sits at 14 plus the pulse, rod1 sits at -1, and
            // rod1's f_233554_ is 0.4.
            float crouch = 1.0F;
            this.head.f_104201_ = 6.0F + 8.0F * crouch + (float) Math.sin(pulse * Math.PI) * 0.45F;
            this.rod1.f_104201_ = -9.0F + 8.0F * crouch;
            this.rod1.f_233554_ = 1.0F - 0.60F * crouch;
            return;
        }

        // cycle runs from 0 to 1 every 138.16 ticks. At 69.08 ticks, cycle 0.5 gives angle π,
        // swayX 0 and swayZ -1, so the head tilt becomes -0.2182 - 0.0873 = -0.3055.
        float cycle = (ageInTicks % 138.16F) / 138.16F;
        float angle = cycle * 3.1415927F * 2.0F;
        float swayX = (float) Math.sin(angle);
        float swayZ = (float) Math.cos(angle);
        float idleRodsXRot = swayZ * 0.0873F;
        float idleRodsZRot = -swayX * 0.0873F;
        float idleHeadXRot = -0.2182F + swayZ * 0.0873F;
        float idleHeadZRot = -swayX * 0.0873F;
        float idleHeadX = swayX * 0.35F;
        float idleRodX = swayX * 0.35F;
        // Only the positive half of swayZ pulls the Z offsets back. At age 0 swayZ is 1, giving
        // 1.65 for the head and -3.35 for rod1; when swayZ is negative they stay at 2 and -3.
        float idleHeadZ = 2.0F - Math.max(0.0F, swayZ) * 0.35F;
        float idleRodZ = -3.0F - Math.max(0.0F, swayZ) * 0.35F;

        // phase splits into bounce (its positive half) and squash (its negative half), so at most
        // one is nonzero. Phase 1 sends the head target to 3 and rod1 to -11.2; phase -1 sends
        // them to 7.2 and -7.2 and rod1's f_233554_ to 0.82.
        float phase = (float) Math.sin(limbSwing * 1.35F);
        float bounce = Math.max(0.0F, phase);
        float squash = Math.max(0.0F, -phase);
        // hopBlend 0 keeps the pure idle sway and 1 gives the pure hop. When m_20096_ is true it
        // grows with limbSwingAmount: 0.1 gives smoothstep(0.5) = 0.5, and 0.2 or more gives 1.
        // When m_20096_ is false it is 1.
        float hopBlend = hypnoShroom.m_20096_() ? smoothstep(Math.min(1.0F, limbSwingAmount * 5.0F)) : 1.0F;

        // Each rotation and horizontal offset blends from its idle value toward the base pose from
        // createBodyLayer, so a full hop cancels the sway.
        this.rods.f_104203_ = lerp(idleRodsXRot, 0.0F, hopBlend);
        this.rods.f_104205_ = lerp(idleRodsZRot, 0.0F, hopBlend);
        this.head.f_104203_ = lerp(idleHeadXRot, -0.2182F, hopBlend);
        this.head.f_104205_ = lerp(idleHeadZRot, 0.0F, hopBlend);
        this.head.f_104200_ = lerp(idleHeadX, 0.0F, hopBlend);
        this.rod1.f_104200_ = lerp(idleRodX, 0.0F, hopBlend);
        this.head.f_104202_ = lerp(idleHeadZ, 2.0F, hopBlend);
        this.rod1.f_104202_ = lerp(idleRodZ, -3.0F, hopBlend);

        // Vertical offsets work the other way round: the idle side is the plain base value, and
        // the hop side carries bounce and squash.
        this.head.f_104201_ = lerp(6.0F, 6.0F - bounce * 3.0F + squash * 1.2F, hopBlend);
        this.rod1.f_104201_ = lerp(-9.0F, -9.0F - bounce * 2.2F + squash * 1.8F, hopBlend);
        this.rod1.f_233554_ = lerp(1.0F, 1.0F - squash * 0.18F, hopBlend);
    }

    /**
     * Linear blend: amount 0 returns start and 1 returns end; for example, lerp(6, 3, 0.5) = 4.5.
     */
    private static float lerp(float start, float end, float amount) {
        return start + (end - start) * amount;
    }

    /**
     * Clamps to [0, 1], then applies 3t² - 2t³ to ease in and out; 0.2 gives 0.04 × 2.6 = 0.104,
     * and 0.5 gives 0.5.
     */
    private static float smoothstep(float amount) {
        float clamped = Math.max(0.0F, Math.min(1.0F, amount));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                        int packedOverlay, float red, float green, float blue, float alpha) {
        // rod1 is not drawn separately; it renders as part of rods.
        this.head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rods.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        this.body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
