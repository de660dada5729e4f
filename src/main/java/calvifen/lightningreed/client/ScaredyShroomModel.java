/*
 * Builds and animates a model made of a head plus a rods pivot that holds one rod with a mouth.
 * m_6973_ resets the animated fields to their createBodyLayer values. A positive getHideTicks then
 * drives a hiding pose that skips everything else; otherwise getAttackTicks pulses the mouth and
 * an idle sine bobs the head and rod.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.ScaredyShroomEntity;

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

public class ScaredyShroomModel extends EntityModel<ScaredyShroomEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("pvz_endless_war", "scaredy_shroom"),
            "main"
    );

    private final ModelPart head;
    private final ModelPart rods;
    private final ModelPart rod1;
    private final ModelPart mouth;

    /**
     * rod_1 is looked up under rods, and mouth under rod_1, matching createBodyLayer.
     */
    public ScaredyShroomModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.rods = root.m_171324_("rods");
        this.rod1 = this.rods.m_171324_("rod_1");
        this.mouth = this.rod1.m_171324_("mouth");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_(
                "head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-6.0F, -3.0F, -5.0F, 12.0F, 8.0F, 12.0F, new CubeDeformation(0.0F))
                        .m_171514_(24, 22).m_171488_(-5.0F, -6.0F, -3.2F, 10.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 4.0F, 0.0F, -0.2182F, 0.0F, 0.0F)
        );

        PartDefinition rods = root.m_171599_(
                "rods",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 8.0F, 0.0F)
        );

        PartDefinition rod1 = rods.m_171599_(
                "rod_1",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 43).m_171488_(-2.0F, -4.9343F, -1.6424F, 4.0F, 17.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 4.0F, 0.0F)
        );

        rod1.m_171599_(
                "mouth",
                CubeListBuilder.m_171558_()
                        .m_171514_(4, 46).m_171488_(-1.0F, -1.9343F, -0.6424F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(16, 47).m_171488_(-2.0F, -2.9343F, -2.6424F, 4.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 2.0F, -2.0F)
        );

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(
            ScaredyShroomEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        // The head's 4.0 and -0.2182 and rod1's 4.0 repeat their createBodyLayer poses. Resetting
        // every frame stops hiding or attack values from lingering.
        this.head.f_104200_ = 0.0F;
        this.head.f_104201_ = 4.0F;
        this.head.f_104202_ = 0.0F;
        this.head.f_104203_ = -0.2182F;
        this.head.f_104204_ = 0.0F;
        this.head.f_104205_ = 0.0F;
        this.head.f_233553_ = 1.0F;
        this.head.f_233554_ = 1.0F;
        this.head.f_233555_ = 1.0F;

        this.rod1.f_104200_ = 0.0F;
        this.rod1.f_104201_ = 4.0F;
        this.rod1.f_104202_ = 0.0F;
        this.rod1.f_104205_ = 0.0F;
        this.rod1.f_233553_ = 1.0F;
        this.rod1.f_233554_ = 1.0F;
        this.rod1.f_233555_ = 1.0F;

        this.mouth.f_233553_ = 1.0F;
        this.mouth.f_233554_ = 1.0F;
        this.mouth.f_233555_ = 1.0F;

        // hideTicks of 45 gives a peek of 0, 43 gives 0.5, anything from 41 down to 11 gives 1,
        // and 5 gives 0.5.
        if (entity.getHideTicks() > 0) {
            float hideTicks = entity.getHideTicks();

            float peek;

            if (hideTicks > 41.0F) {
                peek = Math.min(1.0F, (45.0F - hideTicks) / 4.0F);
            } else if (hideTicks > 10.0F) {
                peek = 1.0F;
            } else {
                peek = Math.max(0.0F, hideTicks / 10.0F);
            }

            // At peek 1, the head field moves from 4 to 19 with its tilt cancelled to 0, and rod1
            // goes to 10 with its field halved to 0.5.
            this.head.f_104201_ = 4.0F + 15.0F * peek;
            this.head.f_104203_ = -0.2182F + 0.2182F * peek;

            this.rod1.f_104201_ = 4.0F + 6.0F * peek;
            this.rod1.f_233554_ = 1.0F - 0.5F * peek;

            // Shaking happens only while fully hidden, for hideTicks 11 to 25. fastShake runs at
            // twice the frequency, and rod1 moves opposite the head with smaller amplitudes.
            if (peek >= 1.0F && hideTicks > 10.0F && hideTicks <= 25.0F) {
                float shake = (float) Math.sin(ageInTicks * 2.8F);
                float fastShake = (float) Math.sin(ageInTicks * 5.6F);

                this.head.f_104200_ = shake * 0.16F;
                this.head.f_104205_ = fastShake * 0.035F;

                this.rod1.f_104200_ = -shake * 0.10F;
                this.rod1.f_104205_ = -fastShake * 0.025F;
            }

            // Returning here lets hiding override both the attack pulse and the idle bob.
            return;
        }

        // The idle bob below still runs during an attack. attackTicks of 5 gives the mouth field
        // 1.0, and 1 gives 0.76.
        if (entity.getAttackTicks() > 0) {
            float shoot = entity.getAttackTicks() / 5.0F;
            this.mouth.f_233555_ = 0.7F + 0.3F * shoot;
        }

        // The period is about 62.8 ticks (2π / 0.1). The head's rest 4.0 becomes 3.15 to 3.85 and
        // rod1's becomes 3.75 to 4.25, while their 1.0 fields dip to 0.94 and 0.95 when idle is 1.
        float idle = (float) Math.sin(ageInTicks * 0.1F);

        this.head.f_104201_ = 3.5F + idle * 0.35F;
        this.head.f_233554_ = 1.0F - 0.06F * ((idle + 1.0F) * 0.5F);

        this.rod1.f_104201_ = 4.0F + idle * 0.25F;
        this.rod1.f_233554_ = 1.0F - 0.05F * ((idle + 1.0F) * 0.5F);
    }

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
        // head and rods are the root's two children; the mouth is drawn through rods and rod_1.
        this.head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        this.rods.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
