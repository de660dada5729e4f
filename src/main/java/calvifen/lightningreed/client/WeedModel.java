/*
 * Defines a jointed model for WeedEntity. createBodyLayer builds the part tree and its texture
 * layout, the constructor looks up the parts that get animated, and each frame m_6973_ poses them
 * before m_7695_ draws the tree from main_body down. Posing always starts with resetPose, which
 * writes back the built rest values. It then layers idle bob and breathing, leg swing, a timed
 * transform pop, head aim, shield or banner stance and, while attack ticks are positive, one
 * attack animation, each step blending from or adding to what earlier steps left. The
 * translateToBannerFace methods replay the banner's parent chain on a PoseStack so a caller can
 * draw at the banner's position.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.WeedEntity;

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

public class WeedModel extends EntityModel<WeedEntity> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "weed"), "main");

    /**
     * Root of everything drawn: m_7695_ renders only this part, so its offset, rotation and scale
     * move the whole figure, and head aim sends its yaw overflow here.
     */
    private final ModelPart mainBody;
    private final ModelPart upperbody;
    private final ModelPart rotationneck;
    private final ModelPart mainhead;
    private final ModelPart arms;
    private final ModelPart leftArmHelper;
    private final ModelPart rightArmHelper;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftArm2;
    private final ModelPart rightArm2;
    /**
     * The chain upperbody, arms, rightArmHelper, rightArm, rightArm2, rightArmHolder, bannerface
     * follows the nesting built in createBodyLayer, and translateToBannerFaceParent replays it in
     * that order.
     */
    private final ModelPart rightArmHolder;
    private final ModelPart bannerface;
    private final ModelPart bannerstick;
    /**
     * The four legs hang from an unstored legs group, and only their x rotation is animated, as
     * the walking swing.
     */
    private final ModelPart leftLeg;
    private final ModelPart leftLeg2;
    private final ModelPart rightLeg;
    private final ModelPart rightLeg2;

    /**
     * Aim limits are in degrees and are turned into radians with 0.017453292 (pi/180) only when
     * written to the parts.
     */
    private static final float HEAD_AIM_LIMIT_DEGREES = 50.0F;
    /**
     * Neck share of an aim request; m_6973_ passes 10 instead while the entity has a shield, which
     * leaves more of the turn to the head and body.
     */
    private static final float NECK_AIM_LIMIT_DEGREES = 30.0F;

    /**
     * Each lookup goes down one level of the tree from createBodyLayer, so each name and the
     * parent it is looked up on must match that method or the lookup fails when the model is
     * built. Parts that are never animated, such as the head cubes, body, left_armholder and
     * right_armholder2, are not looked up.
     */
    public WeedModel(ModelPart root) {
        this.mainBody = root.m_171324_("main_body");
        this.upperbody = this.mainBody.m_171324_("upperbody");
        this.rotationneck = this.upperbody.m_171324_("rotationneck");
        this.mainhead = this.rotationneck.m_171324_("mainhead");
        this.arms = this.upperbody.m_171324_("arms");
        this.leftArmHelper = this.arms.m_171324_("left_armhelper");
        this.rightArmHelper = this.arms.m_171324_("right_armhelper");
        this.leftArm = this.leftArmHelper.m_171324_("left_arm");
        this.rightArm = this.rightArmHelper.m_171324_("right_arm");
        this.leftArm2 = this.leftArm.m_171324_("left_arm2");
        this.rightArm2 = this.rightArm.m_171324_("right_arm2");
        this.rightArmHolder = this.rightArm2.m_171324_("right_armholder");
        this.bannerface = this.rightArmHolder.m_171324_("bannerface");
        this.bannerstick = this.bannerface.m_171324_("bannerstick");
        ModelPart legs = this.mainBody.m_171324_("legs");
        this.leftLeg = legs.m_171324_("left_leg");
        this.leftLeg2 = legs.m_171324_("left_leg2");
        this.rightLeg = legs.m_171324_("right_leg");
        this.rightLeg2 = legs.m_171324_("right_leg2");
    }

    /**
     * Both getters return the live parts, so anything a caller changes on them shows in the next
     * render, and their pose is whatever the last m_6973_ call left.
     */
    public ModelPart getBannerFace() { return this.bannerface; }
    public ModelPart getBannerStick() { return this.bannerstick; }

    /**
     * Applies the transforms of every part from main_body down to the right arm holder,
     * i.e. up to but not including the banner face.
     */
    public void translateToBannerFaceParent(PoseStack poseStack) {
        // Each call applies one part's offset and rotation on top of the ones before, so the order
        // must run from main_body outward. rotationneck and the left arm parts are skipped because
        // they are not ancestors of the banner. The stack is changed in place with no push, so the
        // caller must save and restore it.
        this.mainBody.m_104299_(poseStack);
        this.upperbody.m_104299_(poseStack);
        this.arms.m_104299_(poseStack);
        this.rightArmHelper.m_104299_(poseStack);
        this.rightArm.m_104299_(poseStack);
        this.rightArm2.m_104299_(poseStack);
        this.rightArmHolder.m_104299_(poseStack);
    }

    /** translateToBannerFaceParent plus the banner face pivot. */
    public void translateToBannerFace(PoseStack poseStack) {
        translateToBannerFaceParent(poseStack);
        this.bannerface.m_104299_(poseStack);
    }

    /**
     * Builds the "main" mesh layer.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // main_body carries no cubes and serves only as the pivot for the whole figure; its z
        // offset of 3 is the value resetPose writes back each frame.
        PartDefinition mainBody = partdefinition.m_171599_("main_body", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 3.0F));

        // upperbody sits 19 units down from main_body; every head, neck and arm part hangs from
        // it, so its rotations, used by the attacks and the transform wobble, carry all of them.
        PartDefinition upperbody = mainBody.m_171599_("upperbody", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 19.0F, 0.0F));

        PartDefinition rotationneck = upperbody.m_171599_("rotationneck", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, -7.0F, 1.75F));

        PartDefinition mainhead = rotationneck.m_171599_("mainhead", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, -12.0F, -2.0F));

        // head and head6 are one 5x11x13 box placed at x +4 and x -3 and rolled by +0.2618 and
        // -0.2618 radians (15 degrees), giving a pair tilted in opposite ways.
        mainhead.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(67, 80).m_171488_(-2.75F, -10.0F, -7.0F, 5.0F, 11.0F, 13.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(4.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.2618F));

        mainhead.m_171599_("head6",
                CubeListBuilder.m_171558_().m_171514_(92, 104).m_171488_(-2.75F, -10.0F, -7.0F, 5.0F, 11.0F, 13.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-3.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.2618F));

        // head5 is a central 12x11x13 box that also serves as the parent for head7, head8 and
        // head9, so those three move with it.
        PartDefinition head5 = mainhead.m_171599_("head5",
                CubeListBuilder.m_171558_().m_171514_(0, 44).m_171488_(-5.75F, -10.0F, -7.0F, 12.0F, 11.0F, 13.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // head7, head8 and head9 each stack a thin 1x11x1 stalk under a 3x3x3 cube; two of them
        // are rolled in opposite directions (-0.48 and 0.3927) and the third stands upright, 8
        // units higher.
        head5.m_171599_("head7",
                CubeListBuilder.m_171558_().m_171514_(14, 91).m_171488_(0.25F, -7.0F, 1.0F, 1.0F, 11.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(2, 21).m_171488_(-0.75F, -10.0F, 0.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.25F, -6.0F, -2.0F, 0.0F, 0.0F, -0.48F));

        head5.m_171599_("head8",
                CubeListBuilder.m_171558_().m_171514_(4, 92).m_171488_(-0.7263F, -6.7836F, 1.0F, 1.0F, 11.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(8, 26).m_171488_(-1.7263F, -9.7836F, 0.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(1.25F, -6.0F, -2.0F, 0.0F, 0.0F, 0.3927F));

        head5.m_171599_("head9",
                CubeListBuilder.m_171558_().m_171514_(3, 91).m_171488_(-0.25F, -7.0F, -1.0F, 1.0F, 11.0F, 1.0F, new CubeDeformation(0.0F))
                        .m_171514_(5, 31).m_171488_(-1.25F, -10.0F, -2.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -8.0F, 0.0F));

        mainhead.m_171599_("head4",
                CubeListBuilder.m_171558_().m_171514_(0, 111).m_171488_(-5.75F, -10.0F, -4.0F, 12.0F, 11.0F, 6.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, -3.0F, 0.2618F, 0.0F, 0.0F));

        mainhead.m_171599_("head3",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-5.75F, -10.0F, -3.0F, 12.0F, 11.0F, 6.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, 3.0F, -0.2618F, 0.0F, 0.0F));

        mainhead.m_171599_("head2",
                CubeListBuilder.m_171558_().m_171514_(122, 95).m_171488_(-3.75F, -6.0F, -4.0F, 8.0F, 6.0F, 9.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 3.0F, 0.0F, 0.1309F, 0.0F, 0.0F));

        // A CubeDeformation of 0.5 grows every face of these boxes outward by half a unit without
        // changing their texture mapping, so the headwear sits just outside the head cubes.
        mainhead.m_171599_("headwear",
                CubeListBuilder.m_171558_().m_171514_(60, 0).m_171488_(-8.75F, -6.0F, -9.5F, 18.0F, 17.0F, 18.0F, new CubeDeformation(0.5F))
                        .m_171514_(148, 60).m_171488_(-9.75F, 3.0F, -10.5F, 20.0F, 2.0F, 20.0F, new CubeDeformation(0.5F)),
                PartPose.m_171419_(0.0F, -12.0F, 0.0F));

        mainhead.m_171599_("headwear2",
                CubeListBuilder.m_171558_().m_171514_(64, 45).m_171488_(-5.75F, 12.0F, -7.5F, 12.0F, 13.0F, 14.0F, new CubeDeformation(0.5F)),
                PartPose.m_171419_(0.0F, -12.0F, 0.0F));

        // body hangs from rotationneck and so turns with neck aim, while body2 hangs from
        // upperbody and does not.
        rotationneck.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(216, 0).m_171488_(-1.0F, -11.3886F, -0.548F, 3.0F, 12.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -1.0F, 0.0F, 0.2182F, 0.0F, 0.0F));

        upperbody.m_171599_("body2",
                CubeListBuilder.m_171558_().m_171514_(216, 50).m_171488_(-1.0F, -8.9767F, -1.1512F, 3.0F, 9.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.5F, -0.9F, -0.4363F, 0.0F, 0.0F));

        // Both arm helpers hang from this group, so any upperbody rotation carries both arms with
        // it.
        PartDefinition arms = upperbody.m_171599_("arms", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(2.0F, -9.0F, 0.0F));

        // Its zero offset matches the value resetPose restores after the banner stance has shifted
        // it along x.
        PartDefinition leftArmHelper = arms.m_171599_("left_armhelper", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The mirror call flips the texture for this left-side cube and the mirror(false) call
        // switches it back off for any cube added later to the same builder; the rotation is the
        // right arm's (0.9955, 0.6855, 2.9969) with yaw and roll negated.
        PartDefinition leftArm = leftArmHelper.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(61, 120).m_171480_().m_171488_(-0.3302F, 1.0818F, -1.2808F, 2.0F, 6.0F, 2.0F, new CubeDeformation(0.0F)).m_171555_(false),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.9955F, -0.6855F, -2.9969F));

        // These offset and rotation values are repeated in resetPose, so a change here must also
        // be made there or the arm will jump to the other pose on the first frame.
        PartDefinition leftArm2 = leftArm.m_171599_("left_arm2",
                CubeListBuilder.m_171558_().m_171514_(220, 94).m_171480_().m_171488_(-0.0449F, -0.2427F, -0.8025F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)).m_171555_(false),
                PartPose.m_171423_(1.6698F, 7.0818F, -0.0308F, -3.1355F, 0.0039F, 2.617F));

        leftArm2.m_171599_("left_armholder",
                CubeListBuilder.m_171558_().m_171514_(39, 28).m_171480_().m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false),
                PartPose.m_171419_(0.9551F, 9.7573F, 0.1975F));

        // The offset (-3.25, 0, 0.75) is restored by resetPose, because the banner stance and the
        // banner attack move it.
        PartDefinition rightArmHelper = arms.m_171599_("right_armhelper", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-3.25F, 0.0F, 0.75F));

        PartDefinition rightArm = rightArmHelper.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(220, 120).m_171488_(-0.8716F, 0.207F, -1.4754F, 2.0F, 6.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.9955F, 0.6855F, 2.9969F));

        PartDefinition rightArm2 = rightArm.m_171599_("right_arm2",
                CubeListBuilder.m_171558_().m_171514_(50, 98).m_171488_(-1.6759F, 0.29F, -0.9565F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.6216F, 5.707F, -0.4754F, 3.1312F, -0.0174F, -2.6398F));

        // right_armholder is the first link of the chain down to bannerface and bannerstick that
        // translateToBannerFaceParent follows.
        PartDefinition rightArmHolder = rightArm2.m_171599_("right_armholder",
                CubeListBuilder.m_171558_().m_171514_(40, 17).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-0.6759F, 10.29F, 0.0435F));

        // bannerface is a 13x1x18 slab set 14 units forward of the holder; bannerstick is offset
        // back by -17.3181 from it, so the stick's place depends on the face's offset.
        PartDefinition bannerface = rightArmHolder.m_171599_("bannerface",
                CubeListBuilder.m_171558_().m_171514_(60, 35).m_171488_(-7.0F, 0.0F, -5.0F, 13.0F, 1.0F, 18.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 1.25F, 14.0F));

        bannerface.m_171599_("bannerstick",
                CubeListBuilder.m_171558_().m_171514_(179, 86).m_171488_(0.4525F, -0.753F, -2.6819F, 2.0F, 1.0F, 15.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-1.4525F, 0.753F, -17.3181F));

        // right_armholder2 has the same offset and first cube as right_armholder, plus an 18x1x26
        // plate; it is not stored, so it only moves with right_arm2.
        rightArm2.m_171599_("right_armholder2",
                CubeListBuilder.m_171558_().m_171514_(40, 17).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F, 4.0F, new CubeDeformation(0.0F))
                        .m_171514_(140, 14).m_171488_(-9.0F, 1.25F, -17.0F, 18.0F, 1.0F, 26.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(-0.6759F, 10.29F, 0.0435F));

        // The -3 z offset cancels main_body's +3, so the legs' pivot sits at z 0 (3 + -3 = 0)
        // while the upper body stays shifted.
        PartDefinition legs = mainBody.m_171599_("legs", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 0.0F, -3.0F));

        // Each leg is a flat 7x1x6 box plus a 1x10x6 upright. The pairs sit at z 0 and z 6 and are
        // yawed 0.5236 radians (30 degrees) in opposite directions, so each side splays outward.
        legs.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(128, 121).m_171480_().m_171488_(-1.9F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
                        .m_171514_(160, 0).m_171480_().m_171488_(4.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false),
                PartPose.m_171423_(1.9F, 18.0F, 0.0F, 0.0F, 0.5236F, -0.5236F));

        legs.m_171599_("left_leg2",
                CubeListBuilder.m_171558_().m_171514_(128, 121).m_171480_().m_171488_(-1.9F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
                        .m_171514_(178, 41).m_171480_().m_171488_(4.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false),
                PartPose.m_171423_(1.9F, 18.0F, 6.0F, 0.0F, -0.5236F, -0.5236F));

        legs.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(160, 121).m_171488_(-5.1F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
                        .m_171514_(178, 103).m_171488_(-5.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.9F, 18.0F, 0.0F, 0.0F, -0.5236F, 0.5236F));

        legs.m_171599_("right_leg2",
                CubeListBuilder.m_171558_().m_171514_(128, 121).m_171488_(-5.1F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
                        .m_171514_(125, 78).m_171488_(-5.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.9F, 18.0F, 6.0F, 0.0F, 0.5236F, 0.5236F));

        // Texture size is 228 by 128, and every texOffs used above is read against that sheet.
        return LayerDefinition.m_171565_(meshdefinition, 228, 128);
    }

    @Override
    public void m_6973_(WeedEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset has to come first: later steps add to rotations or blend from current values, so
        // without it the pose would build up from frame to frame.
        resetPose();

        // Example: limbSwingAmount 0.2 gives walkBlend 0.5, smoothstep leaves 0.5 and idleBlend is
        // 0.5; any amount of 0.4 or more gives walkBlend 1 and stops the idle motion fully.
        float walkBlend = Mth.m_14036_(limbSwingAmount * 2.5F, 0.0F, 1.0F);
        float idleBlend = 1.0F - smoothstep(walkBlend);

        // Idle bob uses a signed-square sine ease; the breathing scale follows the same 28-tick cycle.
        float idlePhase = Mth.m_14031_(ageInTicks * 6.2831855F / 28.0F);
        // Squaring while keeping the sign flattens the bob near zero and keeps full swing at the
        // peaks: a phase of 0.5 gives 0.25, -0.5 gives -0.25, and 1 stays 1.
        float idleBob = idlePhase * idlePhase * (idlePhase < 0.0F ? -1.0F : 1.0F);
        // This replaces the zero from resetPose: at full idle y moves between -1.1 and 0, and
        // while walking it stays at -0.55.
        mainBody.f_104201_ = -0.55F + idleBob * 0.55F * idleBlend;
        // At full idle the y scale swings up to 3.5% around 1 while x shrinks by up to 1.5% in
        // step; z copies x so the body keeps a square footprint. Both use cosine, so they peak at
        // the start of each 28-tick cycle.
        mainBody.f_233554_ = 1.0F + Mth.m_14089_(ageInTicks * 6.2831855F / 28.0F) * 0.035F * idleBlend;
        mainBody.f_233553_ = 1.0F - Mth.m_14089_(ageInTicks * 6.2831855F / 28.0F) * 0.015F * idleBlend;
        mainBody.f_233555_ = mainBody.f_233553_;

        // Both arm helpers pitch by a base 0.0873 radians (about 5 degrees) plus a small bob, so
        // even when walking, where idleBlend is 0, the arms do not fall back to the zero from
        // resetPose.
        leftArmHelper.f_104203_ = 0.0873F + idleBob * 0.052F * idleBlend;
        rightArmHelper.f_104203_ = 0.0873F + idleBob * 0.052F * idleBlend;

        // The amplitude is 0.5236 radians (30 degrees) scaled by the walk weight, so a standing
        // entity has no leg swing; the left legs take the negative value so the sides swing in
        // opposite directions.
        float legSwing = Mth.m_14031_(limbSwing * 0.6662F) * 0.5236F * smoothstep(walkBlend);
        leftLeg.f_104203_ = -legSwing;
        leftLeg2.f_104203_ = -legSwing;
        rightLeg.f_104203_ = legSwing;
        rightLeg2.f_104203_ = legSwing;

        int transformTicks = entity.getTransformTicks();
        if (transformTicks > 0) {
            // The part of ageInTicks above the entity's tick count, clamped to 0..1, smooths the
            // tick counters between ticks.
            float partialTick = Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
            // The transform lasts 14 ticks. Example: transformTicks 14 with no partial tick gives
            // 0, transformTicks 7 with partial 0.5 gives 1 - 6.5/14 ≈ 0.536, and values at or
            // below the partial tick give 1.
            float normalized = 1.0F - Mth.m_14036_((transformTicks - partialTick) / 14.0F, 0.0F, 1.0F);
            applyTransform(entity.getTransformKind(), normalized);
        }

        // With a vase the aim is skipped, so the neck and head keep their reset rotations and the
        // body does not turn toward the target.
        if (!entity.hasVase()) {
            applySplitAim(netHeadYaw, headPitch, entity.hasShield() ? 10.0F : NECK_AIM_LIMIT_DEGREES);
        }

        // The stances run after aim, and the banner stance runs after the shield stance, so where
        // both are set the banner targets win on the fields they share (leftArm2 roll, rightArm2
        // roll and rightArmHelper yaw). The rightArm2 pitch, yaw and y offset keep the shield
        // values.
        if (entity.hasShield()) {
            applyShieldStance(1.0F);
        }

        if (entity.isBannerMode()) {
            applyBannerStance(1.0F);
        }

        int attackTicks = entity.getAttackTicks();
        if (attackTicks > 0) {
            // Attacks last 9 ticks. Example: attackTicks 3 with partial tick 0.5 gives 1 - 2.5/9 ≈
            // 0.722; attackTicks of 9 or more with no partial tick gives 0.
            float attackProgress = 1.0F - Mth.m_14036_((attackTicks - Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F)) / 9.0F, 0.0F, 1.0F);
            // Kind 4 is the banner swing, 3 the shield bash and 2 the vase smack; any other value,
            // including 0 and 1, falls through to the whiplash.
            if (entity.getAttackKind() == 4) {
                applyBannerWack(attackProgress);
            } else if (entity.getAttackKind() == 3) {
                applyShieldWack(attackProgress);
            } else if (entity.getAttackKind() == 2) {
                applyVaseSmack(attackProgress);
            } else {
                applyWhiplash(attackProgress);
            }
        }
    }

    /**
     * The values match the poses built in createBodyLayer, and only fields that some later step
     * writes are reset; a newly animated field must be added here or it keeps last frame's value.
     */
    private void resetPose() {
        mainBody.f_104200_ = 0.0F;
        mainBody.f_104201_ = 0.0F;
        mainBody.f_104202_ = 3.0F;
        mainBody.f_104203_ = 0.0F;
        mainBody.f_104204_ = 0.0F;
        mainBody.f_104205_ = 0.0F;
        mainBody.f_233553_ = 1.0F;
        mainBody.f_233554_ = 1.0F;
        mainBody.f_233555_ = 1.0F;

        // Only rotations are reset here because nothing changes the upperbody, neck or head
        // offsets.
        upperbody.f_104203_ = 0.0F;
        upperbody.f_104204_ = 0.0F;
        upperbody.f_104205_ = 0.0F;

        rotationneck.f_104203_ = 0.0F;
        rotationneck.f_104204_ = 0.0F;
        rotationneck.f_104205_ = 0.0F;

        mainhead.f_104203_ = 0.0F;
        mainhead.f_104204_ = 0.0F;
        mainhead.f_104205_ = 0.0F;

        leftArmHelper.f_104203_ = 0.0F;
        leftArmHelper.f_104204_ = 0.0F;
        leftArmHelper.f_104205_ = 0.0F;
        leftArmHelper.f_104200_ = 0.0F;
        leftArmHelper.f_104201_ = 0.0F;
        leftArmHelper.f_104202_ = 0.0F;
        rightArmHelper.f_104203_ = 0.0F;
        rightArmHelper.f_104204_ = 0.0F;
        rightArmHelper.f_104205_ = 0.0F;
        rightArmHelper.f_104200_ = -3.25F;
        rightArmHelper.f_104201_ = 0.0F;
        rightArmHelper.f_104202_ = 0.75F;

        leftArm.f_104203_ = 0.9955F;
        leftArm.f_104204_ = -0.6855F;
        leftArm.f_104205_ = -2.9969F;
        rightArm.f_104203_ = 0.9955F;
        rightArm.f_104204_ = 0.6855F;
        rightArm.f_104205_ = 2.9969F;

        leftArm2.f_104203_ = -3.1355F;
        leftArm2.f_104204_ = 0.0039F;
        leftArm2.f_104205_ = 2.617F;
        leftArm2.f_104200_ = 1.6698F;
        leftArm2.f_104201_ = 7.0818F;
        leftArm2.f_104202_ = -0.0308F;

        rightArm2.f_104203_ = 3.1312F;
        rightArm2.f_104204_ = -0.0174F;
        rightArm2.f_104205_ = -2.6398F;
        rightArm2.f_104200_ = -0.6216F;
        rightArm2.f_104201_ = 5.707F;
        rightArm2.f_104202_ = -0.4754F;

        // Only the x rotation of the legs is animated, so only that is reset.
        leftLeg.f_104203_ = 0.0F;
        leftLeg2.f_104203_ = 0.0F;
        rightLeg.f_104203_ = 0.0F;
        rightLeg2.f_104203_ = 0.0F;
    }

    /**
     * Default attack: a short windup, then both arm helpers swing around the body
     * and the forearms open up before everything returns to rest.
     */
    private void applyWhiplash(float attackProgress) {
        // Windows: windup 0 to 0.30, snap 0.30 to 0.55, recover 0.62 to 1.0, with the full swing
        // held between 0.55 and 0.62. Example: at 0.15 windup is 0.5 and whipRotX is 0.16; at 0.55
        // it is 1; at 1.0 it is back to 0.
        float windup = smoothstep(Mth.m_14036_(attackProgress / 0.30F, 0.0F, 1.0F));
        float snap = smoothstep(Mth.m_14036_((attackProgress - 0.30F) / 0.25F, 0.0F, 1.0F));
        float recover = smoothstep(Mth.m_14036_((attackProgress - 0.62F) / 0.38F, 0.0F, 1.0F));
        // Blend factor: rest (0) -> windup (0.32) -> full swing (1) -> rest
        float whipRotX = Mth.m_14179_(recover, Mth.m_14179_(snap, windup * 0.32F, 1.0F), 0.0F);
        // The sine of pi times progress is 0 at both ends and 1 at the midpoint, so the body
        // twists by at most 0.08 radians, added on top of whatever yaw is already there.
        float cast = Mth.m_14031_(Mth.m_14036_(attackProgress, 0.0F, 1.0F) * 3.1415927F);
        upperbody.f_104204_ += cast * 0.08F;

        // At a full swing the helpers yaw to +2.4435 and -2.4435 radians (140 degrees) and the
        // forearms roll to ±3.1416. The start values are the rest rolls, so a blend factor of 0
        // leaves the arms at rest.
        leftArmHelper.f_104204_ = Mth.m_14179_(whipRotX, 0.0F, 2.4435F);
        rightArmHelper.f_104204_ = Mth.m_14179_(whipRotX, 0.0F, -2.4435F);
        leftArm2.f_104205_ = Mth.m_14179_(whipRotX, 2.617F, 3.1416F);
        rightArm2.f_104205_ = Mth.m_14179_(whipRotX, -2.6398F, -3.1416F);
    }

    /**
     * Vase attack: a small pull back, then the upper body pitches forward and
     * twists while the right arm swings down, then everything returns.
     */
    private void applyVaseSmack(float attackProgress) {
        // Example: at 0.28 rotX is -0.35, which pitches the upper body back by 0.28 radians; at
        // 0.5 the strike is complete, rotX is 1.05 and the pitch is 0.84 plus 0.05 of impact.
        float windup = smoothstep(Mth.m_14036_(attackProgress / 0.28F, 0.0F, 1.0F));
        float strike = smoothstep(Mth.m_14036_((attackProgress - 0.28F) / 0.22F, 0.0F, 1.0F));
        float recover = smoothstep(Mth.m_14036_((attackProgress - 0.66F) / 0.34F, 0.0F, 1.0F));
        // Blend factor: slightly negative during windup, overshoots to 1.05 on the strike
        float rotX = Mth.m_14179_(recover, Mth.m_14179_(strike, -windup * 0.35F, 1.05F), 0.0F);
        float impact = Mth.m_14031_(Mth.m_14036_(attackProgress, 0.0F, 1.0F) * 3.1415927F);
        // Unlike the whiplash, these rotations are set rather than added, so they replace the
        // upper body's pitch and yaw from earlier steps. The zRot wobble from a transform is kept.
        upperbody.f_104203_ = Mth.m_14179_(rotX, 0.0F, 0.8F) + impact * 0.05F;
        upperbody.f_104204_ = Mth.m_14179_(rotX, 0.0F, -0.45F);
        rightArmHelper.f_104204_ = Mth.m_14179_(rotX, 0.0F, -1.25F);
        rightArm2.f_104205_ = Mth.m_14179_(rotX, -2.6398F, -3.45F);
    }

    /**
     * Splits an aim request across the joints: the neck takes up to neckLimitDegrees,
     * the head takes up to HEAD_AIM_LIMIT_DEGREES of what is left, and any remaining
     * yaw turns the whole body. Pitch is split the same way but has no body overflow.
     */
    private void applySplitAim(float netHeadYaw, float headPitch, float neckLimitDegrees) {
        // Example with yaw 100 and the default limit 30: the neck takes 30, the head takes 50 of
        // the remaining 70 and the body turns 20. With the shield limit of 10, the split is 10, 50
        // and 40.
        float neckYaw = Mth.m_14036_(netHeadYaw, -neckLimitDegrees, neckLimitDegrees);
        float afterNeckYaw = netHeadYaw - neckYaw;
        float headYaw = Mth.m_14036_(afterNeckYaw, -HEAD_AIM_LIMIT_DEGREES, HEAD_AIM_LIMIT_DEGREES);
        float bodyYaw = afterNeckYaw - headYaw;

        // Example: pitch 45 splits into 30 for the neck and 15 for the head; pitch 90 gives 30 and
        // 50, and the remaining 10 is dropped.
        float neckPitch = Mth.m_14036_(headPitch, -neckLimitDegrees, neckLimitDegrees);
        float afterNeckPitch = headPitch - neckPitch;
        float headPitchAngle = Mth.m_14036_(afterNeckPitch, -HEAD_AIM_LIMIT_DEGREES, HEAD_AIM_LIMIT_DEGREES);

        // Angles are added rather than set, so they stack on whatever the same parts already hold,
        // which is zero after resetPose unless an earlier step has rotated them.
        rotationneck.f_104204_ += neckYaw * 0.017453292F;
        rotationneck.f_104203_ += neckPitch * 0.017453292F;
        mainhead.f_104204_ += headYaw * 0.017453292F;
        mainhead.f_104203_ += headPitchAngle * 0.017453292F;
        mainBody.f_104204_ += bodyYaw * 0.017453292F;
    }

    /**
     * Shield stance: blends the left forearm and the right arm into the shield-holding pose.
     */
    private void applyShieldStance(float stanceFactor) {
        // The factor is clamped and smoothstepped, so 1 lands exactly on the targets and 0.5 goes
        // halfway; the blend starts from the current values, so the halfway point depends on the
        // steps before it.
        float hold = smoothstep(Mth.m_14036_(stanceFactor, 0.0F, 1.0F));
        leftArm2.f_104205_ = Mth.m_14179_(hold, leftArm2.f_104205_, 4.6241F);
        rightArmHelper.f_104204_ = Mth.m_14179_(hold, rightArmHelper.f_104204_, -1.2217F);
        rightArm2.f_104203_ = Mth.m_14179_(hold, rightArm2.f_104203_, 3.397F);
        rightArm2.f_104204_ = Mth.m_14179_(hold, rightArm2.f_104204_, -0.3452F);
        rightArm2.f_104205_ = Mth.m_14179_(hold, rightArm2.f_104205_, -4.3388F);
        rightArm2.f_104201_ = Mth.m_14179_(hold, rightArm2.f_104201_, 4.707F);
    }

    /**
     * Shield attack: from the shield stance the right arm drives forward, then
     * settles into a wider end pose during the last part of the swing.
     */
    private void applyShieldWack(float attackProgress) {
        // Windows: windup 0 to 0.28, strike 0.28 to 0.54, recover 0.72 to 1.0; during the windup,
        // drive goes down to -0.2, which pulls the arm past the stance before it drives forward.
        float windup = smoothstep(Mth.m_14036_(attackProgress / 0.28F, 0.0F, 1.0F));
        float strike = smoothstep(Mth.m_14036_((attackProgress - 0.28F) / 0.26F, 0.0F, 1.0F));
        float recover = smoothstep(Mth.m_14036_((attackProgress - 0.72F) / 0.28F, 0.0F, 1.0F));
        float drive = Mth.m_14179_(recover, Mth.m_14179_(strike, -windup * 0.2F, 1.0F), 0.0F);
        float brace = Mth.m_14031_(Mth.m_14036_(attackProgress, 0.0F, 1.0F) * 3.1415927F);
        // The stance is applied again here so the bash starts from the shield pose even when no
        // shield is set; with the factor at 1 this gives the same values m_6973_ wrote.
        applyShieldStance(1.0F);
        upperbody.f_104203_ += brace * 0.05F;
        upperbody.f_104204_ += Mth.m_14179_(drive, 0.0F, 0.28F);
        // At drive 0 each of these equals its stance value. Example: at the end of the windup,
        // drive -0.2 gives a helper yaw of -1.2217 - 0.2 * 1.5271 ≈ -1.527.
        rightArmHelper.f_104204_ = Mth.m_14179_(drive, -1.2217F, 0.3054F);
        rightArm2.f_104203_ = Mth.m_14179_(drive, 3.397F, 3.1225F);
        rightArm2.f_104204_ = Mth.m_14179_(drive, -0.3452F, -0.4259F);
        rightArm2.f_104205_ = Mth.m_14179_(drive, -4.3388F, -3.6351F);
        // After 0.58 the arm blends toward a separate end pose over the last 0.42, overlapping the
        // recover window. At progress 1, end is 1, so the bash finishes on these end values rather
        // than on the stance.
        if (attackProgress > 0.58F) {
            float end = smoothstep(Mth.m_14036_((attackProgress - 0.58F) / 0.42F, 0.0F, 1.0F));
            rightArmHelper.f_104204_ = Mth.m_14179_(end, rightArmHelper.f_104204_, -1.5272F);
            rightArm2.f_104203_ = Mth.m_14179_(end, rightArm2.f_104203_, 3.4652F);
            rightArm2.f_104204_ = Mth.m_14179_(end, rightArm2.f_104204_, -0.2826F);
            rightArm2.f_104205_ = Mth.m_14179_(end, rightArm2.f_104205_, -4.5597F);
        }
    }

    /**
     * Banner stance: blends both forearms and arm helpers into the banner-holding pose.
     */
    private void applyBannerStance(float stanceFactor) {
        // With factor 1 the targets are met exactly: leftArmHelper yaw 1.178 (67.5 degrees),
        // rightArmHelper pitch -0.611 (-35 degrees) and yaw -0.785 (-45 degrees); both helpers
        // also shift along x.
        float hold = smoothstep(Mth.m_14036_(stanceFactor, 0.0F, 1.0F));
        leftArm2.f_104205_ = Mth.m_14179_(hold, leftArm2.f_104205_, 3.4460316F);
        rightArm2.f_104205_ = Mth.m_14179_(hold, rightArm2.f_104205_, -4.2105966F);
        leftArmHelper.f_104204_ = Mth.m_14179_(hold, leftArmHelper.f_104204_, 1.1780972F);
        leftArmHelper.f_104200_ = Mth.m_14179_(hold, leftArmHelper.f_104200_, -0.75F);
        rightArmHelper.f_104203_ = Mth.m_14179_(hold, rightArmHelper.f_104203_, -0.61086524F);
        rightArmHelper.f_104204_ = Mth.m_14179_(hold, rightArmHelper.f_104204_, -0.7853982F);
        rightArmHelper.f_104200_ = Mth.m_14179_(hold, rightArmHelper.f_104200_, -2.75F);
    }

    /**
     * Banner attack: from the banner stance the right arm is raised to a mid pose,
     * swung down to the hit pose, then returned to the stance.
     */
    private void applyBannerWack(float attackProgress) {
        // The stance comes first so that fields this attack does not key, such as the left arm and
        // the helper's x offset, start in the banner pose.
        applyBannerStance(1.0F);
        // Windows: raise 0 to 0.38, strike 0.38 to 0.62, recover 0.68 to 1.0; between 0.62 and
        // 0.68 the hit pose is held.
        float windup = smoothstep(Mth.m_14036_(attackProgress / 0.38F, 0.0F, 1.0F));
        float strike = smoothstep(Mth.m_14036_((attackProgress - 0.38F) / 0.24F, 0.0F, 1.0F));
        float recover = smoothstep(Mth.m_14036_((attackProgress - 0.68F) / 0.32F, 0.0F, 1.0F));
        // Shoulder keyframes: 0 = rest, 1 = mid (raised), 2 = hit
        float armX0 = 0.9955F, armX1 = armX0, armX2 = armX0 + 0.8290087F;
        float armY0 = 0.6855F, armY1 = armY0 + 0.567232F, armY2 = armY1;
        float armZ0 = 2.9969F, armZ1 = armZ0, armZ2 = armZ0 - 0.000013962634F;
        // Nested blends go from key 0 to key 1 during the windup, then to key 2 during the strike,
        // then back to key 0 during the recover. Since armX1 equals armX0, pitch only moves in the
        // strike; since armY2 equals armY1, yaw only moves in the windup. Example: at 0.38, yaw is
        // 0.6855 + 0.5672 ≈ 1.253.
        rightArm.f_104203_ = Mth.m_14179_(recover, Mth.m_14179_(strike, Mth.m_14179_(windup, armX0, armX1), armX2), armX0);
        rightArm.f_104204_ = Mth.m_14179_(recover, Mth.m_14179_(strike, Mth.m_14179_(windup, armY0, armY1), armY2), armY0);
        rightArm.f_104205_ = Mth.m_14179_(recover, Mth.m_14179_(strike, Mth.m_14179_(windup, armZ0, armZ1), armZ2), armZ0);
        // Forearm keyframes, starting from the banner stance
        float arm2X0 = 3.1312F, arm2X2 = -0.75215745F;
        float arm2Y0 = -0.0174F;
        float arm2Z0 = -4.2105966F, arm2Z1 = -4.908728F, arm2Z2 = -4.734195F;
        // The forearm pitch has no raised key: it blends straight from its rest value 3.1312 to
        // -0.752 during the strike.
        rightArm2.f_104203_ = Mth.m_14179_(recover, Mth.m_14179_(strike, arm2X0, arm2X2), arm2X0);
        rightArm2.f_104204_ = arm2Y0;
        rightArm2.f_104205_ = Mth.m_14179_(recover, Mth.m_14179_(strike, Mth.m_14179_(windup, arm2Z0, arm2Z1), arm2Z2), arm2Z0);
        // The forearm's y offset drops by 2 during the windup, has no strike key and returns
        // during the recover.
        rightArm2.f_104201_ = Mth.m_14179_(recover, Mth.m_14179_(windup, 5.707F, 3.707F), 5.707F);
        // Arm helper moves from the stance to its raised pose during the windup
        float helperX0 = -0.61086524F, helperX1 = -2.5557363F;
        float helperY0 = -0.7853982F, helperY1 = -0.07327939F;
        float helperZ1 = -0.28079554F;
        // Every key 0 here equals the banner stance value or the reset value, so at progress 1 the
        // arm is back in the stance with no jump when the attack ends.
        rightArmHelper.f_104203_ = Mth.m_14179_(recover, Mth.m_14179_(windup, helperX0, helperX1), helperX0);
        rightArmHelper.f_104204_ = Mth.m_14179_(recover, Mth.m_14179_(windup, helperY0, helperY1), helperY0);
        rightArmHelper.f_104205_ = Mth.m_14179_(recover, Mth.m_14179_(windup, 0.0F, helperZ1), 0.0F);
        rightArmHelper.f_104200_ = -2.75F;
        rightArmHelper.f_104201_ = Mth.m_14179_(recover, Mth.m_14179_(windup, 0.0F, 2.0F), 0.0F);
    }

    /**
     * The pop peaks mid-transform. Example at progress 0.5: pop is 1, squash is 1 and settle is
     * about 0.023, so a bracing kind gets a y scale of about 1.176 and the others about 0.902.
     */
    private void applyTransform(int transformKind, float progress) {
        float pop = Mth.m_14031_(progress * 3.1415927F);
        float squash = smoothstep(Mth.m_14036_(progress / 0.45F, 0.0F, 1.0F));
        float settle = smoothstep(Mth.m_14036_((progress - 0.45F) / 0.55F, 0.0F, 1.0F));
        // Kinds 1 and 3 stretch the body up and swing the arms out; other kinds squash and swing them in.
        boolean bracing = transformKind == 1 || transformKind == 3;
        float tallScale = Mth.m_14179_(settle, 1.0F + pop * 0.18F, 1.0F);
        float flatScale = Mth.m_14179_(settle, 1.0F - pop * 0.10F, 1.0F);
        float stretchY = bracing ? tallScale : flatScale;
        // The scales are multiplied, not set, so they compound with the breathing scale from
        // m_6973_; that is why this step has to run after it.
        mainBody.f_233553_ *= 1.0F + pop * 0.08F;
        mainBody.f_233554_ *= stretchY;
        mainBody.f_233555_ *= 1.0F + pop * 0.08F;
        // The y offset is shifted by up to 1.6 for bracing kinds and 0.8 for the others, both back
        // to 0 when progress reaches 1, since the pop is then 0.
        mainBody.f_104201_ -= pop * (bracing ? 1.6F : 0.8F);
        // Two full sine cycles over the transform, faded out as settle rises.
        float wobble = Mth.m_14031_(progress * 6.2831855F * 2.0F);
        upperbody.f_104205_ += wobble * 0.08F * (1.0F - settle);
        // Arm helpers yaw in opposite directions, fading out as the pose settles
        float brace = Mth.m_14179_(squash, 0.0F, bracing ? 0.55F : -0.35F);
        leftArmHelper.f_104204_ += brace * (1.0F - settle);
        rightArmHelper.f_104204_ -= brace * (1.0F - settle);
    }

    /**
     * Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, and 0.25 to 0.15625. Input
     * outside 0..1 overshoots, so every caller clamps first.
     */
    private static float smoothstep(float fraction) {
        return fraction * fraction * (3.0F - 2.0F * fraction);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only main_body is drawn; its child parts are drawn with it, and light, overlay and
        // colour are passed through unchanged.
        this.mainBody.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
