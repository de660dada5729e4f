/*
 * Builds and poses the DoomShroomEntity mesh, which has a head and a rod part under a "rods"
 * group. createBodyLayer defines the parts, and the constructor looks them up by name. Each frame
 * m_6973_ first restores the base pose, then applies one of three states taken from the entity:
 * recharge (parts sink and the rod squashes), attack (the head swells and both parts rise, then
 * bob), or idle (a slow sine bob). m_7695_ then draws head, rods and body.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.DoomShroomEntity;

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

public class DoomShroomModel extends EntityModel<DoomShroomEntity> {
    /**
     * DoomShroomRenderer hands this key to context.m_174023_ to get the root part passed to the
     * constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "doom_shroom"), "main");

    private final ModelPart head;
    private final ModelPart rods;
    private final ModelPart rod1;
    private final ModelPart body;

    /**
     * The names looked up here must match the ones created in createBodyLayer, and "rod_1" is
     * looked up under "rods" because it is defined there.
     */
    public DoomShroomModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.rods = root.m_171324_("rods");
        this.rod1 = this.rods.m_171324_("rod_1");
        this.body = root.m_171324_("body");
    }

    /**
     * The offsets and rotations here are the same values m_6973_ resets to each frame, so changing
     * one means changing the other.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-7.0F, 7.0F, -7.0F, 14.0F, 6.0F, 14.0F, new CubeDeformation(0.0F)),
            PartPose.m_171419_(0.0F, 4.0F, 0.0F));
        PartDefinition rods = partdefinition.m_171599_("rods", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 15.0F, 0.0F));
        rods.m_171599_("rod_1", CubeListBuilder.m_171558_().m_171514_(0, 49).m_171488_(-3.3627F, 1.3727F, -4.0866F, 7.0F, 8.0F, 6.0F, new CubeDeformation(0.0F)),
            PartPose.m_171423_(0.0F, 0.0F, 1.0F, 0.0F, 0.0186F, 0.0033F));
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(DoomShroomEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Each branch below sets only some fields, for example idle never touches the head's
        // f_233553_, so this reset keeps an attack bulge or recharge value from carrying into the
        // next frame or the next entity drawn with this model.
        this.head.f_104200_ = 0.0F;
        this.head.f_104201_ = 4.0F;
        this.head.f_104202_ = 0.0F;
        this.head.f_233553_ = 1.0F;
        this.head.f_233554_ = 1.0F;
        this.head.f_233555_ = 1.0F;
        this.rod1.f_104200_ = 0.0F;
        this.rod1.f_104201_ = 0.0F;
        this.rod1.f_104202_ = 1.0F;
        this.rod1.f_104203_ = 0.0F;
        this.rod1.f_104204_ = 0.0186F;
        this.rod1.f_104205_ = 0.0033F;
        this.rod1.f_233553_ = 1.0F;
        this.rod1.f_233554_ = 1.0F;
        this.rod1.f_233555_ = 1.0F;

        // Recharge takes priority over attack, and each branch returns so that only one state
        // applies.
        if (entity.getRechargeTicks() > 0) {
            // hidden is 0 when getRechargeTicks() is 400, 7/15≈0.47 at 393, and 1 from 385 down,
            // so head f_104201_ goes 4→11, rod1 f_104201_ goes 0→7 and rod1 f_233554_ goes 1→0.3
            // over 15 ticks.
            float hidden = Math.min(1.0F, (400 - entity.getRechargeTicks()) / 15.0F);
            this.head.f_104201_ = 4.0F + 7.0F * hidden;
            this.rod1.f_104201_ = 7.0F * hidden;
            this.rod1.f_233554_ = 1.0F - 0.7F * hidden;
            return;
        }

        if (entity.getAttackTicks() > 0) {
            // This is the fraction of ageInTicks past entity.f_19797_, clamped to 0..1 so
            // getAttackChargeAge gets a valid in-between amount.
            float attackPartialTick = Math.max(0.0F, Math.min(1.0F, ageInTicks - entity.f_19797_));
            float attackAge = entity.getAttackChargeAge(attackPartialTick);
            // pop falls from 1 at attackAge 0 to 0 at 62 and stays there. At 31 it is 0.5, giving
            // a bulge of 1.14 and an f_233554_ of 1.09.
            float pop = Math.max(0.0F, 1.0F - attackAge / 62.0F);
            float bulge = 1.0F + (1.0F - pop) * 0.28F;
            this.head.f_233553_ = bulge;
            this.head.f_233555_ = bulge;
            this.head.f_233554_ = 1.0F + (1.0F - pop) * 0.18F;
            this.rod1.f_233554_ = 1.0F;

            // The lift eases over the first 14 ticks: at attackAge 7 progress is 0.5, smoothstep
            // keeps it 0.5, and the lift is 16, reaching 32 from tick 14 on.
            float launchProgress = Math.min(1.0F, attackAge / 14.0F);
            launchProgress = smoothstep(launchProgress);
            float launchLift = 32.0F * launchProgress;
            // The bob fades in over ticks 14 to 22, so the sine starts at 0 and the switch from
            // rising to bobbing has no jump.
            float floatAmount = Math.min(1.0F, Math.max(0.0F, (attackAge - 14.0F) / 8.0F));
            floatAmount = smoothstep(floatAmount);
            float floatBob = (float) Math.sin(Math.max(0.0F, attackAge - 14.0F) * 0.16F) * floatAmount;
            this.head.f_104201_ = 4.0F - launchLift + floatBob * 0.65F;
            this.rod1.f_104201_ =  -launchLift + floatBob * 0.50F;
            this.rod1.f_104203_ = floatBob * 0.045F;
            this.rod1.f_104205_ = 0.0033F + floatBob * 0.045F;
            return;
        }

        // The sine has a period of about 52 ticks, so the head moves between 3.15 and 3.85 and
        // rod1 by ±0.25.
        float idle = (float) Math.sin(ageInTicks * 0.12F);
        this.head.f_104201_ = 3.5F + idle * 0.35F;
        this.rod1.f_104201_ = idle * 0.25F;
    }

    /**
     * Clamps to 0..1 and returns 3t²−2t³, which has zero slope at both ends, for example 0.25 →
     * 0.15625.
     */
    private static float smoothstep(float amount) {
        float clamped = Math.max(0.0F, Math.min(1.0F, amount));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * rod1 is drawn as part of rods, since it is a child of that group.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        this.head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rods.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        this.body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
