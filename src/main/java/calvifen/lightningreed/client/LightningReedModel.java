/*
 * Builds a jointed reed model and poses it every frame. createBodyLayer defines a part tree:
 * root_pivot holds head, head holds rods, and rods holds a chain of three rod segments that
 * carries four leaves. The constructor walks that tree by part name and keeps each part in a
 * field. m_6973_ then rewrites their rotations from the entity's attack progress, attack type,
 * head angles and age. Type 1 attacks lean the model and type 2 attacks drop and shake it. m_7695_
 * draws everything starting from rootPivot.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.entity.LightningReedEntity;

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
import net.minecraft.util.Mth;

public class LightningReedModel extends EntityModel<LightningReedEntity> {
    /**
     * Key shared with LightningReedRenderer, which passes it to m_174023_ to obtain the part tree
     * this constructor reads.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(LightningReed.id("lightning_reed"), "main");

    private final ModelPart rootPivot;
    private final ModelPart head;
    private final ModelPart rods;
    private final ModelPart rod1;
    private final ModelPart rod2;
    private final ModelPart rod3;
    private final ModelPart leaf1;
    private final ModelPart leaf4;
    private final ModelPart leaf2;
    private final ModelPart leaf3;

    /**
     * Each lookup string must match the name given in createBodyLayer exactly, including "rode_3"
     * and the capitalised leaf names. Each child is read from its own parent, not from the root.
     */
    public LightningReedModel(ModelPart root) {
        this.rootPivot = root.m_171324_("root_pivot");
        this.head = this.rootPivot.m_171324_("head");
        this.rods = this.head.m_171324_("rods");
        this.rod1 = this.rods.m_171324_("rod_1");
        this.rod2 = this.rod1.m_171324_("rod_2");
        this.rod3 = this.rod2.m_171324_("rode_3");
        this.leaf1 = this.rod3.m_171324_("Leaf_1");
        this.leaf4 = this.rod3.m_171324_("Leaf_4");
        this.leaf2 = this.rod3.m_171324_("Leaf_2");
        this.leaf3 = this.rod3.m_171324_("Leaf_3");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // root_pivot carries no cubes and only shifts the whole model 32 units along Y. That gives
        // m_6973_ a single part for whole-body yaw, lean and sway.
        PartDefinition rootPivot = root.m_171599_("root_pivot", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 32.0F, 0.0F));

        // The head's pose values (-24 and -0.1745) are repeated as rest values in m_6973_.
        // Changing them here means changing them there as well.
        PartDefinition head = rootPivot.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(3, 2)
                .m_171488_(-3.0F, -7.1404F, -2.742F, 6.0F, 11.0F, 6.0F, new CubeDeformation(0.0F))
                .m_171514_(10, 26)
                .m_171488_(-1.0F, -11.1404F, 1.058F, 2.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -24.0F, -4.0F, -0.1745F, 0.0F, 0.0F));

        PartDefinition rods = head.m_171599_("rods", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 1.2714F, 4.5343F));

        PartDefinition rod1 = rods.m_171599_("rod_1", CubeListBuilder.m_171558_()
                .m_171514_(0, 17)
                .m_171488_(-1.0F, 4.7191F, 0.0695F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 1.0F, -1.0F, 0.1309F, 0.0F, 0.0F));

        // rod_2 and rode_3 are each turned by 1.5708 (π/2) relative to their parent, so the chain
        // bends twice before reaching the leaves.
        PartDefinition rod2 = rod1.m_171599_("rod_2", CubeListBuilder.m_171558_()
                .m_171514_(0, 17)
                .m_171488_(-1.0F, -2.9343F, -0.6424F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 5.6534F, -0.2882F, 1.5708F, 0.0F, 0.0F));

        PartDefinition rod3 = rod2.m_171599_("rode_3", CubeListBuilder.m_171558_()
                .m_171514_(0, 17)
                .m_171488_(-1.0F, -2.9343F, -1.6424F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -3.0F, 3.0F, 1.5708F, 0.0F, 0.0F));

        // All four leaves hang from rode_3. They differ only in offset, cube width and final
        // rotation value, and m_6973_ reuses that value as each leaf's rest angle.
        rod3.m_171599_("Leaf_1", CubeListBuilder.m_171558_()
                .m_171514_(14, 22)
                .m_171488_(-5.0F, 0.0657F, -0.6424F, 6.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -10.0F, -5.0F, 0.0F, 0.0F, -2.4435F));

        rod3.m_171599_("Leaf_4", CubeListBuilder.m_171558_()
                .m_171514_(16, 22)
                .m_171488_(-3.0F, 0.0657F, -0.6424F, 3.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(5.0F, -10.0F, -5.0F, 0.0F, 0.0F, -0.9163F));

        rod3.m_171599_("Leaf_2", CubeListBuilder.m_171558_()
                .m_171514_(14, 22)
                .m_171488_(-5.0F, 0.0657F, -0.6424F, 6.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -11.0F, -5.0F, 0.0F, 0.0F, -0.3927F));

        rod3.m_171599_("Leaf_3", CubeListBuilder.m_171558_()
                .m_171514_(18, 22)
                .m_171488_(-1.0F, 0.0657F, -0.6424F, 2.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.0F, -10.0F, -5.0F, 0.0F, 0.0F, 1.0472F));

        // The 64 by 64 size must cover every texture offset above, for example (14, 22) plus a 6
        // by 3 cube.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(LightningReedEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // attack and attackType drive every attack term below. With type 0 or any other value,
        // quickZapLean, blastDrop and blastShake all stay 0, so only attackPulse and the idle
        // terms move.
        float attack = entity.getAttackAnimation(0.0F);
        int attackType = entity.getAttackType();
        float attackPulse = Mth.m_14031_(attack * 3.1415927F);
        float idleSway = Mth.m_14031_(ageInTicks * 0.08F) * 0.035F;

        // For type 1, the m_14036_ input is attack / 0.45. That value reaches 1 at attack 0.45, so
        // the lean's full cycle of m_14031_ input (0 to π) happens in the first 45% of the attack.
        float quickZapLean = attackType == 1
                ? Mth.m_14031_(Mth.m_14036_(attack / 0.45F, 0.0F, 1.0F) * 3.1415927F)
                : 0.0F;
        // For type 2, both m_14036_ inputs equal 1 at attack 0.22: 0.22 / 0.22 and (1 - 0.22) /
        // 0.78. The first rises before that point and the second falls after it. At attack 0.11
        // the first input is 0.5.
        float blastDrop = attackType == 2
                ? Mth.m_14036_(attack / 0.22F, 0.0F, 1.0F) * Mth.m_14036_((1.0F - attack) / 0.78F, 0.0F, 1.0F)
                : 0.0F;
        // The m_14031_ input runs through 10π as attack goes from 0 to 1, while the second factor
        // (1 - attack) shrinks to 0, so the shake fades out by the end.
        float blastShake = attackType == 2
                ? Mth.m_14031_(attack * 6.2831855F * 5.0F) * Mth.m_14036_(1.0F - attack, 0.0F, 1.0F)
                : 0.0F;

        // 0.017453292F is π/180, scaled further by 0.45. For example, a netHeadYaw of 40 gives a
        // yaw of about 0.314.
        this.rootPivot.f_104204_ = netHeadYaw * 0.017453292F * 0.45F;
        this.rootPivot.f_104203_ = -quickZapLean * 0.22F + blastDrop * 0.42F;
        this.rootPivot.f_104205_ = idleSway + blastShake * 0.12F;

        // Every part value is reassigned from its createBodyLayer rest value on each call, so
        // offsets never pile up across frames.
        this.head.f_104201_ = -24.0F + blastDrop * 5.0F;
        this.head.f_104204_ = 0.0F;
        // Starts from the -0.1745 rest pitch, adds a small share of headPitch, tilts back for a
        // quick zap and forward for a blast.
        this.head.f_104203_ = -0.1745F + headPitch * 0.017453292F * 0.12F - quickZapLean * 0.18F + blastDrop * 0.55F;
        this.head.f_104205_ = blastShake * 0.1F;

        this.rods.f_104203_ = attackPulse * 0.08F;
        this.rod1.f_104205_ = Mth.m_14031_(ageInTicks * 0.11F) * 0.015F;
        this.rod3.f_104205_ = attackPulse * 0.12F;
        // Each leaf keeps its own rest angle from createBodyLayer. leaf1 moves opposite to the
        // other three as attackPulse grows.
        this.leaf1.f_104205_ = -2.4435F - attackPulse * 0.12F;
        this.leaf4.f_104205_ = -0.9163F + attackPulse * 0.1F;
        this.leaf2.f_104205_ = -0.3927F + attackPulse * 0.12F;
        this.leaf3.f_104205_ = 1.0472F + attackPulse * 0.1F;
    }

    /**
     * Only rootPivot is passed on, because every other part is its descendant in createBodyLayer.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        this.rootPivot.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
