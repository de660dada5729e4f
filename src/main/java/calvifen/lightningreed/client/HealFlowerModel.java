/*
 * Builds a flower entity model from a fixed tree of named parts and animates it with a steady
 * sideways sway. createBodyLayer lays out two top-level parts: body, which carries the rods and
 * the head with its petals, and leaves. The constructor expects a root that holds those same two
 * names. The animation method moves only body, so everything nested beneath it sways together
 * while the leaves stay put, and the draw method passes its arguments to body and then to leaves.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.HealFlowerEntity;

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

public class HealFlowerModel extends EntityModel<HealFlowerEntity> {
    /**
     * HealFlowerRenderer passes this key to its context to obtain the root part that it hands to
     * the constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "heal_flower"), "main");

    /**
     * Top-level part that holds the rods and the head; it is the only part the animation writes
     * to, so all of its children sway with it.
     */
    private final ModelPart body;
    /**
     * Second top-level part, holding the leaf children; nothing in this class changes it after
     * construction.
     */
    private final ModelPart leaves;

    /**
     * root must contain children named exactly "body" and "leaves", the same names createBodyLayer
     * uses, so renaming either one means changing both places.
     */
    public HealFlowerModel(ModelPart root) {
        this.body = root.m_171324_("body");
        this.leaves = root.m_171324_("leaves");
    }

    /**
     * Each child's offset and rotation are relative to its parent, so head and petal coordinates
     * are measured from body rather than from the root; each part starts from an empty builder and
     * then appends zero or more cube entries.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The animation method writes -0.5 and 15.75, the first two numbers of this pose, into
        // body fields on every frame, so keep the two places in step when moving body.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-0.5F, 15.75F, 0.0F));

        // rods hangs under body, so the two rod cubes below follow the sway.
        PartDefinition rods = body.m_171599_("rods", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.5F, -7.75F, 0.0F));

        rods.m_171599_("rod_3", CubeListBuilder.m_171558_()
                        .m_171514_(1, 18)
                        .m_171488_(-1.0F, -0.3651F, -0.0127F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 9.0F, 0.0F, 0.5236F, 0.0F, 0.0F));

        rods.m_171599_("rod_2", CubeListBuilder.m_171558_()
                        .m_171514_(1, 18)
                        .m_171488_(-1.0F, 2.6349F, -0.0127F, 1.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 8.0F, 2.0F, -0.3054F, 0.0F, 0.0F));

        // head stacks three cubes and is the parent of every petal part and of bone, so they
        // inherit both its offset and body's sway.
        PartDefinition head = body.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(12, 16)
                        .m_171488_(-4.75F, -3.5F, -1.0F, 9.0F, 9.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(29, 36)
                        .m_171488_(-4.75F, -3.5F, 0.0F, 9.0F, 9.0F, 0.0F, new CubeDeformation(0.0F))
                        .m_171514_(8, 7)
                        .m_171488_(-1.75F, -0.5F, 0.0F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.25F, -1.25F, 0.0F));

        head.m_171599_("petals", CubeListBuilder.m_171558_()
                        .m_171514_(39, 16)
                        .m_171488_(-3.0F, -2.0F, -0.25F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.25F, 4.5F, 0.25F, -0.1745F, 0.0F, 0.0F));

        head.m_171599_("petals2", CubeListBuilder.m_171558_()
                        .m_171514_(39, 16)
                        .m_171488_(0.5F, -4.0F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.25F, -2.5F, 0.0F, 0.1745F, 0.0F, 0.0F));

        head.m_171599_("petals5", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-0.25F, 2.0F, 0.0F, 0.0F, 0.0F, 2.6616F));

        head.m_171599_("petals10", CubeListBuilder.m_171558_()
                        .m_171514_(40, 16)
                        .m_171488_(-1.4874F, 4.0879F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(1.25F, 1.0F, 0.0F, 0.0F, 0.0F, 2.1817F));

        head.m_171599_("petals12", CubeListBuilder.m_171558_()
                        .m_171514_(40, 16)
                        .m_171488_(-0.4874F, 1.8379F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(1.25F, 1.0F, 0.0F, 0.0F, 0.0F, -2.3998F));

        head.m_171599_("petals6", CubeListBuilder.m_171558_()
                        .m_171514_(40, 16)
                        .m_171488_(-1.4874F, 3.5879F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(1.25F, 1.0F, 0.0F, 0.0F, 0.0F, 0.9599F));

        head.m_171599_("petals9", CubeListBuilder.m_171558_()
                        .m_171514_(40, 16)
                        .m_171488_(-2.3924F, 0.6314F, 0.0F, 3.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(1.25F, 1.75F, 0.0F, 0.0F, 0.0F, -0.9163F));

        head.m_171599_("petals7", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(1.25F, 1.0F, 0.0F, 0.0F, 0.0F, 0.3927F));

        head.m_171599_("bone", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.3661F, 26.4415F, 3.0F));

        head.m_171599_("petals3", CubeListBuilder.m_171558_()
                        .m_171514_(39, 16)
                        .m_171488_(-2.8839F, -8.0585F, 0.25F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.75F, 1.5F, 0.5F, 0.1745F, 0.0F, 1.5708F));

        head.m_171599_("petals4", CubeListBuilder.m_171558_()
                        .m_171514_(39, 16)
                        .m_171488_(-3.6339F, 3.1915F, 0.0F, 5.0F, 5.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.75F, 2.0F, 1.0F, -0.1745F, 0.0F, 1.5708F));

        // leaves hangs directly from the root rather than from body, which is why the sway never
        // reaches it.
        PartDefinition leaves = root.m_171599_("leaves", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-3.5F, 12.0F, 0.0F));

        leaves.m_171599_("leaf_1", CubeListBuilder.m_171558_(),
                PartPose.m_171423_(0.5F, 12.0F, -2.0F, 0.0F, -0.5872F, 0.0F));

        leaves.m_171599_("leaf_8", CubeListBuilder.m_171558_()
                        .m_171514_(47, 60)
                        .m_171488_(2.4472F, 11.3144F, -1.1502F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(54, 60)
                        .m_171488_(2.4472F, 11.3144F, -1.1502F, 2.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.3054F, -0.6981F, 0.0F));

        leaves.m_171599_("leaf_7", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(8.5F, 10.0F, -3.0F));

        leaves.m_171599_("leaf_6", CubeListBuilder.m_171558_()
                        .m_171514_(54, 60)
                        .m_171488_(-2.0F, 1.0F, -2.0F, 2.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 60)
                        .m_171488_(-2.0F, 1.0F, 0.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.5F, 10.0F, 2.0F, 0.2618F, -0.7854F, 0.0F));

        leaves.m_171599_("leaf_5", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(3.5F, 7.0F, -3.0F));

        leaves.m_171599_("leaf_4", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(8.5F, 10.0F, -3.0F));

        leaves.m_171599_("leaf_3", CubeListBuilder.m_171558_()
                        .m_171514_(54, 60)
                        .m_171488_(-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 60)
                        .m_171488_(-1.0F, -1.0F, 1.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.5F, 12.0F, 1.0F, 0.3491F, 0.7854F, 0.0F));

        leaves.m_171599_("leaf_2", CubeListBuilder.m_171558_()
                        .m_171514_(54, 61)
                        .m_171488_(2.5299F, 10.2095F, -3.2531F, 3.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
                        .m_171514_(58, 0)
                        .m_171488_(2.5299F, 10.2095F, -3.2531F, 1.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.1793F, -0.5872F, 0.3161F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Drives a 40-tick sway from ageInTicks alone and ignores the other arguments. For example,
     * ageInTicks 10 gives progress 0.25 and sway 1, so the first body field becomes 0.25 and the
     * third about 0.0873 (5 degrees in radians); at 30 ticks sway is -1, giving -1.25 and -5
     * degrees.
     */
    @Override
    public void m_6973_(HealFlowerEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the 15.75 written here reaches the frame unchanged; the other two values are
        // recomputed below from the sway.
        body.f_104200_ = -0.5F;
        body.f_104201_ = 15.75F;
        body.f_104205_ = 0.0F;

        // progress climbs from 0 to 1 over each 40 ticks and then wraps, so sway repeats once per
        // 40 ticks within -1 to 1.
        float progress = (ageInTicks % 40.0F) / 40.0F;
        float sway = (float) Math.sin(progress * Math.PI * 2.0F);

        // The sway becomes a shift of up to 0.75 on either side of -0.5, plus a tilt of up to 5
        // degrees converted to radians.
        body.f_104200_ = -0.5F + sway * 0.75F;
        body.f_104205_ = (float) Math.toRadians(sway * 5.0F);
    }

    /**
     * Draws body before leaves with the same light, overlay and colour; a new top-level part added
     * in createBodyLayer must also be fetched in the constructor and drawn here, or it will not
     * appear.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                        int packedOverlay, float red, float green, float blue, float alpha) {
        body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        leaves.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
