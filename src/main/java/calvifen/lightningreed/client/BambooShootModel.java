/*
 * Builds a three-part mesh (a two-cube head, a group of rods and an empty body) for
 * BambooShootEntity and animates only the head's vertical scale. Each setupAnim call resets the
 * head scale, then either advances that entity's shot progress while it reports attack ticks, or
 * derives an idle squash from its age. The shot curve follows the same 1, 0.7, 1.1, 1.2 shape as
 * the SHOOTING keyframes but is computed by hand. Rendering draws the three root parts, and rods
 * carries its children with it.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.BambooShootEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;
import javax.annotation.Nonnull;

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

/**
 * 竹笋发射器模型
 */
public class BambooShootModel extends EntityModel<BambooShootEntity> {

    /**
     * The renderer looks up the baked part tree for this model under this location.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("pvz_endless_war", "bamboo_shoot"), "main");

    private final ModelPart head;
    private final ModelPart rods;
    private final ModelPart body;

    /** Each shoot's progress through its shot, kept by entity since this one model draws them all. */
    private final Map<BambooShootEntity, Float> shootAnimProgress = new WeakHashMap<>();
    /**
     * Only holds the latest ageInTicks seen; the idle curve does not depend on earlier values.
     */
    private float idleAnimTime = 0.0f;

    /**
     * These names must match the ones given in createBodyLayer, since each part is looked up on
     * the root by child name.
     */
    public BambooShootModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.rods = root.m_171324_("rods");
        this.body = root.m_171324_("body");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // head: 位置 pos(0, 21, 0)
        // - cube1: origin(-4, -4, -4), 尺寸 8x8x8
        // - cube2: origin(-3, -10, -3.2), 尺寸 6x6x6
        partdefinition.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-4.0f, -4.0f, -4.0f, 8.0f, 8.0f, 8.0f, new CubeDeformation(0.0f))
                        .m_171514_(0, 20).m_171488_(-3.0f, -10.0f, -3.2f, 6.0f, 6.0f, 6.0f, new CubeDeformation(0.0f)),
                PartPose.m_171419_(0.0f, 21.0f, 0.0f));

        // rods: 位置 pos(0, 8, 0)
        // - 包含子节点 rod_1, rotation_2 (含 rod_2), rotation_3 (含 rod_3)
        PartDefinition rods = partdefinition.m_171599_("rods", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0f, 8.0f, 0.0f));

        // rod_1: 位置 pos(-6, 3, 0), 旋转角度
        rods.m_171599_("rod_1", CubeListBuilder.m_171558_()
                        .m_171514_(26, 18).m_171488_(-0.3f, 0.7f, -1.2906f, 2.0f, 0.0f, 1.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(-6.0f, 3.0f, 0.0f, -0.0395f, -0.0184f, -0.436f));

        // rotation_2: 位置 pos(0, 8, 0), 旋转角度，下面有子节点 rod_2
        PartDefinition rotation_2 = rods.m_171599_("rotation_2", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(0.0f, 8.0f, 0.0f, -3.1416f, 1.0472f, -3.1416f));
        // rod_2's cube has zero height, so it draws as a flat 2x2 plane, as rod_1's does at 2x1.
        rotation_2.m_171599_("rod_2", CubeListBuilder.m_171558_()
                        .m_171514_(26, 18).m_171488_(-1.0f, 2.3806f, -1.0866f, 2.0f, 0.0f, 2.0f, new CubeDeformation(0.0f)),
                PartPose.m_171423_(2.0f, -7.0f, -2.0f, -0.272f, -0.478f, 0.0333f));

        // rotation_3: 位置 pos(0, 8, 0), 旋转角度，下面有子节点 rod_3
        PartDefinition rotation_3 = rods.m_171599_("rotation_3", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(0.0f, 8.0f, 0.0f, -3.1416f, -1.0472f, 3.1416f));
        // rod_3 has no cubes, so it only carries a pose.
        rotation_3.m_171599_("rod_3", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(0.0f, 3.0f, -3.0f, 0.3927f, 0.0f, 0.0f));

        // body: 位置 pos(0, 24, 0) - 空节点
        partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0f, 24.0f, 0.0f));

        // The UV offsets above are laid out for a 32x32 texture.
        return LayerDefinition.m_171565_(meshdefinition, 32, 32);
    }

    @Override
    public void m_6973_(@Nonnull BambooShootEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // One model instance poses every shoot, so the scale left by the previous entity is reset
        // before this one is posed.
        this.head.f_233553_ = 1.0f;
        this.head.f_233554_ = 1.0f;
        this.head.f_233555_ = 1.0f;

        boolean isShooting = entity.getAttackTicks() > 0;

        if (isShooting) {
            // Progress grows by 0.15 per call and caps at 1, reaching it on the seventh call:
            // t=0.15 gives y scale 1-0.3*0.4545≈0.864, t=0.45 gives 0.7+0.4*0.706≈0.98, and t=1
            // gives 1.2.
            float t = Math.min(shootAnimProgress.getOrDefault(entity, 0.0f) + 0.15f, 1.0f);
            shootAnimProgress.put(entity, t);
            // The three linear segments meet at 0.7 when t=0.33 and at 1.1 when t=0.5, so the
            // scale never jumps between them.
            if (t < 0.33f) {
                float p = t / 0.33f;
                head.f_233554_ = 1.0f - 0.3f * p;
            } else if (t < 0.5f) {
                float p = (t - 0.33f) / 0.17f;
                head.f_233554_ = 0.7f + 0.4f * p;
            } else {
                float p = (t - 0.5f) / 0.5f;
                head.f_233554_ = 1.1f + 0.1f * p;
            }
        } else {
            // Dropping the entry makes the next shot start again from 0.
            shootAnimProgress.remove(entity);
            idleAnimTime = ageInTicks;
            // The sine period is 2/0.042≈47.6 ticks, and mapping it to 0..1 makes the head swing
            // between 1.0 and 0.9, reaching 0.9 at about 11.9 ticks where the sine peaks.
            float breatheScale = (float) Math.sin(idleAnimTime * 0.042f * Math.PI);
            head.f_233554_ = 1.0f - 0.1f * ((breatheScale + 1.0f) / 2.0f);
        }
    }

    @Override
    public void m_7695_(@Nonnull PoseStack poseStack, @Nonnull VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Children of rods are drawn through rods, so these three calls cover the whole tree.
        head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        rods.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
