/*
 * Builds and animates a cube model for BonkChoyEntity. createBodyLayer defines a part tree rooted
 * at body, and the constructor fetches the same parts by name. m_6973_ poses them each frame.
 * Posing always starts from resetPose. It then applies either a triangle-wave idle bob or, when
 * either punch progress from the entity is above zero, timed right and left punch phases over the
 * rest pose. Each punch is split into phase windows shaped by smoothstep and mixed with blend. A
 * final recover window eases the touched parts back to their rest values.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.BonkChoyEntity;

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

public class BonkChoyModel extends EntityModel<BonkChoyEntity> {

    /**
     * BonkChoyRenderer hands this key to its context to obtain the root part that is passed to the
     * constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "bonk_choy"), "main");

    /**
     * One idle cycle lasts 50 ticks and peaks at tick 25, so getLinearIdleAmount rises over the
     * first half and falls over the second.
     */
    private static final float IDLE_LENGTH_TICKS = 50.0F;
    private static final float IDLE_MID_TICKS = 25.0F;

    /**
     * Each field mirrors one named part from createBodyLayer, held under the same parent chain.
     */
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart hair;
    private final ModelPart hair2;
    private final ModelPart hair3;
    private final ModelPart hair4;
    private final ModelPart rightarmoverall;
    private final ModelPart rightarm;
    private final ModelPart rightarm2;
    private final ModelPart leftarmoverall;
    private final ModelPart leftarm;
    private final ModelPart leftarm2;

    /**
     * Each part is looked up from its parent by the exact name given in createBodyLayer, so a name
     * changed in one place must be changed in the other. Hair parts hang off head, and the arm
     * parts hang off their overall pivots under body.
     */
    public BonkChoyModel(ModelPart root) {
        this.body = root.m_171324_("body");
        this.head = this.body.m_171324_("head");
        this.hair = this.head.m_171324_("hair");
        this.hair2 = this.head.m_171324_("hair2");
        this.hair3 = this.head.m_171324_("hair3");
        this.hair4 = this.head.m_171324_("hair4");
        this.rightarmoverall = this.body.m_171324_("rightarmoverall");
        this.rightarm = this.rightarmoverall.m_171324_("rightarm");
        this.rightarm2 = this.rightarm.m_171324_("rightarm2");
        this.leftarmoverall = this.body.m_171324_("leftarmoverall");
        this.leftarm = this.leftarmoverall.m_171324_("leftarm");
        this.leftarm2 = this.leftarm.m_171324_("leftarm2");
    }

    /**
     * The offsets and rotations given here to body, head, the arm pivots and their children are
     * the same numbers that resetPose and the two reset punch methods restore, so editing a rest
     * pose here means editing those methods too.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        PartDefinition body = partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 20.0F, -0.5F));
        PartDefinition head = body.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.0F, -6.0F, -3.5F, 6.0F, 6.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 4.0F, 0.5F));
        // Hair parts carry no cubes of their own; each holds one tilted child cube, and hair2 to
        // hair4 share texture offset 16,12.
        PartDefinition hair = head.m_171599_("hair", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -9.0F, 0.0F));
        hair.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(0, 12).m_171488_(-3.0F, -1.0F, -1.0F, 6.0F, 4.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 1.0F, 1.0F, -0.3054F, 0.0F, 0.0F));
        PartDefinition hair2 = head.m_171599_("hair2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -11.0F, 0.0F));
        hair2.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(16, 12).m_171488_(-5.0F, -5.653F, -0.2544F, 10.0F, 8.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.5F, 0.1309F, 0.0F, 0.0F));
        PartDefinition hair3 = head.m_171599_("hair3", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, -11.0F, 1.75F, -0.5236F, 0.0F, 0.0F));
        hair3.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(16, 12).m_171488_(-5.0F, -4.653F, -0.2544F, 10.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.5F, 0.1309F, 0.0F, 0.0F));
        PartDefinition hair4 = head.m_171599_("hair4", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, -10.0F, 3.5F, -0.9599F, 0.0F, 0.0F));
        hair4.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(16, 12).m_171488_(-5.0F, -4.653F, -0.2544F, 10.0F, 7.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.5F, 0.1309F, 0.0F, 0.0F));

        // Each arm is three levels deep: an empty pivot under body, a flat arm piece, and a tip
        // piece hanging from it. Punches move the pivot, while recovery also restores the two
        // lower pieces.
        PartDefinition rightarmoverall = body.m_171599_("rightarmoverall", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 3.0F, 0.0F));
        PartDefinition rightarm = rightarmoverall.m_171599_("rightarm", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171488_(-4.0F, -0.5F, -1.0F, 5.0F, 0.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.5F, 1.0F, -1.0F, 0.0F, 0.0F, 0.3054F));
        rightarm.m_171599_("rightarm2", CubeListBuilder.m_171558_().m_171514_(0, 27).m_171488_(-1.34F, 0.243F, -1.0F, 3.0F, 0.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(16, 24).m_171488_(-2.4F, -2.747F, -1.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-4.75F, -2.0F, 0.0F, 0.0F, 0.0F, 0.9599F));

        PartDefinition leftarmoverall = body.m_171599_("leftarmoverall", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 3.0F, 0.0F));
        PartDefinition leftarm = leftarmoverall.m_171599_("leftarm", CubeListBuilder.m_171558_().m_171514_(0, 24).m_171488_(-1.0F, -0.5F, -1.0F, 5.0F, 0.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.5F, 1.0F, -1.0F, 0.0F, 0.0F, -0.3054F));
        leftarm.m_171599_("leftarm2", CubeListBuilder.m_171558_().m_171514_(24, 9).m_171488_(-3.0F, 0.243F, -1.0F, 3.0F, 0.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(24, 3).m_171488_(-0.6F, -2.747F, -1.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.75F, -2.0F, 0.0F, 0.0F, 0.0F, -0.9599F));

        // The texture sheet is declared as 41 by 41.
        return LayerDefinition.m_171565_(meshdefinition, 41, 41);
    }

    /**
     * Fields written on an earlier call stay set, so resetPose runs first and no pose from a
     * previous frame leaks into this one.
     */
    @Override
    public void m_6973_(BonkChoyEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetPose();

        int punchType = entity.getPunchType();
        // The fraction of the current tick is ageInTicks minus entity.f_19797_, clamped into 0..1
        // and fed to both progress getters. A progress above zero marks that arm as punching.
        float partialTick = Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
        float rightProgress = entity.getRightPunchProgress(partialTick);
        float leftProgress = entity.getLeftPunchProgress(partialTick);
        boolean rightPunching = rightProgress > 0.0F;
        boolean leftPunching = leftProgress > 0.0F;

        // Idle runs only when neither arm punches, and the early return skips the punch code. At
        // the idle peak (amount 1), body f_233554_ is 0.92, body f_104201_ is 20.25 and head
        // f_104201_ is 4.08. The two arms' f_104205_ each move outward by 0.008726646.
        if (!rightPunching && !leftPunching) {
            float idleAmount = getLinearIdleAmount(ageInTicks);
            this.body.f_233554_ = 1.0F - 0.08F * idleAmount;
            this.body.f_104201_ = 20.0F + 0.25F * idleAmount;
            this.head.f_104201_ = 4.0F + 0.08F * idleAmount;
            this.leftarm.f_104205_ = -0.3054F - 0.008726646F * idleAmount;
            this.rightarm.f_104205_ = 0.3054F + 0.008726646F * idleAmount;
            return;
        }

        // Both punch methods write body.f_104204_, so the later call wins. With punchType 1 the
        // right punch's body twist overrides the left's; otherwise the left's does.
        if (punchType == 1) {
            if (leftPunching) {
                applyLeftPunch(leftProgress);
            }
            if (rightPunching) {
                applyRightPunch(rightProgress);
            }
        } else {
            if (rightPunching) {
                applyRightPunch(rightProgress);
            }
            if (leftPunching) {
                applyLeftPunch(leftProgress);
            }
        }
    }

    /**
     * Writes the rest values from createBodyLayer back into body, head, both arm pivots, the arms
     * and the arm tips, and sets their f_233553_ to f_233555_ fields to 1.0.
     */
    private void resetPose() {
        this.body.f_104200_ = 0.0F;
        this.body.f_104201_ = 20.0F;
        this.body.f_104202_ = -0.5F;
        this.body.f_104203_ = 0.0F;
        this.body.f_104204_ = 0.0F;
        this.body.f_104205_ = 0.0F;
        this.body.f_233553_ = 1.0F;
        this.body.f_233554_ = 1.0F;
        this.body.f_233555_ = 1.0F;

        this.head.f_104200_ = 0.0F;
        this.head.f_104201_ = 4.0F;
        this.head.f_104202_ = 0.5F;
        this.head.f_104203_ = 0.0F;
        this.head.f_104204_ = 0.0F;
        this.head.f_104205_ = 0.0F;

        this.rightarmoverall.f_104200_ = -5.0F;
        this.rightarmoverall.f_104201_ = 3.0F;
        this.rightarmoverall.f_104202_ = 0.0F;
        this.rightarmoverall.f_104203_ = 0.0F;
        this.rightarmoverall.f_104204_ = 0.0F;
        this.rightarmoverall.f_104205_ = 0.0F;
        this.rightarmoverall.f_233553_ = 1.0F;
        this.rightarmoverall.f_233554_ = 1.0F;
        this.rightarmoverall.f_233555_ = 1.0F;

        this.leftarmoverall.f_104200_ = 5.0F;
        this.leftarmoverall.f_104201_ = 3.0F;
        this.leftarmoverall.f_104202_ = 0.0F;
        this.leftarmoverall.f_104203_ = 0.0F;
        this.leftarmoverall.f_104204_ = 0.0F;
        this.leftarmoverall.f_104205_ = 0.0F;
        this.leftarmoverall.f_233553_ = 1.0F;
        this.leftarmoverall.f_233554_ = 1.0F;
        this.leftarmoverall.f_233555_ = 1.0F;

        this.rightarm.f_104200_ = 1.5F;
        this.rightarm.f_104201_ = 1.0F;
        this.rightarm.f_104202_ = -1.0F;
        this.rightarm.f_104203_ = 0.0F;
        this.rightarm.f_104204_ = 0.0F;
        this.rightarm.f_104205_ = 0.3054F;
        this.rightarm.f_233553_ = 1.0F;
        this.rightarm.f_233554_ = 1.0F;
        this.rightarm.f_233555_ = 1.0F;

        this.leftarm.f_104200_ = -1.5F;
        this.leftarm.f_104201_ = 1.0F;
        this.leftarm.f_104202_ = -1.0F;
        this.leftarm.f_104203_ = 0.0F;
        this.leftarm.f_104204_ = 0.0F;
        this.leftarm.f_104205_ = -0.3054F;
        this.leftarm.f_233553_ = 1.0F;
        this.leftarm.f_233554_ = 1.0F;
        this.leftarm.f_233555_ = 1.0F;

        this.rightarm2.f_233553_ = 1.0F;
        this.rightarm2.f_233554_ = 1.0F;
        this.rightarm2.f_233555_ = 1.0F;
        this.rightarm2.f_104200_ = -4.75F;
        this.rightarm2.f_104201_ = -2.0F;
        this.rightarm2.f_104202_ = 0.0F;
        this.rightarm2.f_104203_ = 0.0F;
        this.rightarm2.f_104204_ = 0.0F;
        this.rightarm2.f_104205_ = 0.9599F;

        this.leftarm2.f_233553_ = 1.0F;
        this.leftarm2.f_233554_ = 1.0F;
        this.leftarm2.f_233555_ = 1.0F;
        this.leftarm2.f_104200_ = 4.75F;
        this.leftarm2.f_104201_ = -2.0F;
        this.leftarm2.f_104202_ = 0.0F;
        this.leftarm2.f_104203_ = 0.0F;
        this.leftarm2.f_104204_ = 0.0F;
        this.leftarm2.f_104205_ = -0.9599F;
    }

    /**
     * Right punch windows over progress 0..1: windup from 0 to 0.25, impact from 0.25 to 0.5,
     * squash from 0.5 to about 0.583, and recover from 0.75 to 1. The pose holds between about
     * 0.583 and 0.75. Example at progress 0.375: impact raw is 0.5 and smoothstep keeps it at 0.5,
     * so rightarmoverall f_104202_ becomes -3.0.
     */
    private void applyRightPunch(float progress) {
        float windup = smoothstep(Mth.m_14036_(progress / 0.25F, 0.0F, 1.0F));
        float impact = smoothstep(Mth.m_14036_((progress - 0.25F) / 0.25F, 0.0F, 1.0F));
        float squash = smoothstep(Mth.m_14036_((progress - 0.50F) / 0.0833F, 0.0F, 1.0F));
        float recover = smoothstep(Mth.m_14036_((progress - 0.75F) / 0.25F, 0.0F, 1.0F));

        // The body twist runs on its own windows: it rises toward 1.1693705 over 0 to 0.3333 and
        // returns to 0 over 0.3333 to 0.6667. At progress 0.375, bodyReturn raw is about 0.125 and
        // smooths to about 0.043, giving f_104204_ of about 1.119.
        float bodyTwist = smoothstep(Mth.m_14036_(progress / 0.3333F, 0.0F, 1.0F));
        float bodyReturn = smoothstep(Mth.m_14036_((progress - 0.3333F) / 0.3334F, 0.0F, 1.0F));
        this.body.f_104204_ = blend(blend(0.0F, 1.1693705F, bodyTwist), 0.0F, bodyReturn);

        this.rightarmoverall.f_104200_ = blend(-5.0F, -4.0F, impact);
        this.rightarmoverall.f_104201_ = blend(3.0F, 5.0F, impact);
        this.rightarmoverall.f_104202_ = blend(0.0F, -6.0F, impact);
        // Nested blend: windup brings the value from 0 toward 1.0035644, then impact carries that
        // result on toward 1.4240751, so at impact 1 the windup value no longer matters.
        this.rightarmoverall.f_104203_ = blend(blend(0.0F, 1.0035644F, windup), 1.4240751F, impact);
        this.rightarmoverall.f_104204_ = blend(0.0F, -0.2200581F, impact);
        this.rightarmoverall.f_104205_ = blend(0.0F, 0.14298785F, impact);
        // f_233554_ goes from 1.0 to 6.1 over impact, then on to 7.9 over the short squash window,
        // and stays there until recover.
        this.rightarmoverall.f_233554_ = blend(blend(1.0F, 6.1F, impact), 7.9F, squash);

        // Recover stays at zero until progress passes 0.75. The reset then blends every touched
        // value toward rest and reaches it exactly at progress 1.
        if (recover > 0.0F) {
            resetRightPunchPose(recover);
        }
    }

    /**
     * Left punch windows: charge from 0 to 0.25, impact from 0.25 to 0.5, and recover from 0.75 to
     * 1, with the pose holding between 0.5 and 0.75. Charge twists the body toward -0.9599311 and
     * impact untwists it, so the body is back at 0 by progress 0.5.
     */
    private void applyLeftPunch(float progress) {
        float charge = smoothstep(Mth.m_14036_(progress / 0.25F, 0.0F, 1.0F));
        float impact = smoothstep(Mth.m_14036_((progress - 0.25F) / 0.25F, 0.0F, 1.0F));
        float recover = smoothstep(Mth.m_14036_((progress - 0.75F) / 0.25F, 0.0F, 1.0F));

        // leftarm f_104202_ is the only lower-arm value this punch moves, going from -1.0 to 0.0
        // over impact.
        this.leftarm.f_104202_ = blend(-1.0F, 0.0F, impact);
        this.body.f_104204_ = blend(blend(0.0F, -0.9599311F, charge), 0.0F, impact);

        this.leftarmoverall.f_104200_ = blend(blend(5.0F, 4.75F, charge), 3.75F, impact);
        // f_104201_ and f_104202_ follow charge alone, so they stay at 4.0 and -3.75 from progress
        // 0.25 until recover.
        this.leftarmoverall.f_104201_ = blend(3.0F, 4.0F, charge);
        this.leftarmoverall.f_104202_ = blend(0.0F, -3.75F, charge);
        this.leftarmoverall.f_104203_ = blend(blend(0.0F, 1.1750517F, charge), 1.1695452F, impact);
        this.leftarmoverall.f_104204_ = blend(blend(0.0F, -0.12088324F, charge), 0.20132023F, impact);
        this.leftarmoverall.f_104205_ = blend(blend(0.0F, 0.05033704F, charge), -0.0846345F, impact);
        // Runs from 1.0 to 1.7 over charge, then on to 6.1 over impact.
        this.leftarmoverall.f_233554_ = blend(blend(1.0F, 1.7F, charge), 6.1F, impact);

        if (recover > 0.0F) {
            resetLeftPunchPose(recover);
        }
    }

    /**
     * Blends each value from whatever the punch set toward its rest value. rightarm and rightarm2
     * still hold their resetPose values here, so blending them keeps them at rest. Body rotations
     * are also eased back to 0.
     */
    private void resetRightPunchPose(float amount) {
        this.rightarmoverall.f_104200_ = blend(this.rightarmoverall.f_104200_, -5.0F, amount);
        this.rightarmoverall.f_104201_ = blend(this.rightarmoverall.f_104201_, 3.0F, amount);
        this.rightarmoverall.f_104202_ = blend(this.rightarmoverall.f_104202_, 0.0F, amount);
        this.rightarmoverall.f_104203_ = blend(this.rightarmoverall.f_104203_, 0.0F, amount);
        this.rightarmoverall.f_104204_ = blend(this.rightarmoverall.f_104204_, 0.0F, amount);
        this.rightarmoverall.f_104205_ = blend(this.rightarmoverall.f_104205_, 0.0F, amount);
        this.rightarmoverall.f_233553_ = blend(this.rightarmoverall.f_233553_, 1.0F, amount);
        this.rightarmoverall.f_233554_ = blend(this.rightarmoverall.f_233554_, 1.0F, amount);

        this.rightarm.f_104200_ = blend(this.rightarm.f_104200_, 1.5F, amount);
        this.rightarm.f_104201_ = blend(this.rightarm.f_104201_, 1.0F, amount);
        this.rightarm.f_104202_ = blend(this.rightarm.f_104202_, -1.0F, amount);
        this.rightarm.f_104203_ = blend(this.rightarm.f_104203_, 0.0F, amount);
        this.rightarm.f_104204_ = blend(this.rightarm.f_104204_, 0.0F, amount);
        this.rightarm.f_104205_ = blend(this.rightarm.f_104205_, 0.3054F, amount);
        this.rightarm.f_233553_ = blend(this.rightarm.f_233553_, 1.0F, amount);

        this.rightarm2.f_104200_ = blend(this.rightarm2.f_104200_, -4.75F, amount);
        this.rightarm2.f_104201_ = blend(this.rightarm2.f_104201_, -2.0F, amount);
        this.rightarm2.f_104205_ = blend(this.rightarm2.f_104205_, 0.9599F, amount);
        this.rightarm2.f_233553_ = blend(this.rightarm2.f_233553_, 1.0F, amount);

        this.body.f_104203_ = blend(this.body.f_104203_, 0.0F, amount);
        this.body.f_104204_ = blend(this.body.f_104204_, 0.0F, amount);
        this.body.f_104205_ = blend(this.body.f_104205_, 0.0F, amount);
    }

    /**
     * Same easing for the left side. leftarm f_104202_, moved to 0.0 at impact, returns here to
     * -1.0, and leftarm2 gets its f_233554_ eased to 1.0 as well.
     */
    private void resetLeftPunchPose(float amount) {
        this.leftarmoverall.f_104200_ = blend(this.leftarmoverall.f_104200_, 5.0F, amount);
        this.leftarmoverall.f_104201_ = blend(this.leftarmoverall.f_104201_, 3.0F, amount);
        this.leftarmoverall.f_104202_ = blend(this.leftarmoverall.f_104202_, 0.0F, amount);
        this.leftarmoverall.f_104203_ = blend(this.leftarmoverall.f_104203_, 0.0F, amount);
        this.leftarmoverall.f_104204_ = blend(this.leftarmoverall.f_104204_, 0.0F, amount);
        this.leftarmoverall.f_104205_ = blend(this.leftarmoverall.f_104205_, 0.0F, amount);
        this.leftarmoverall.f_233553_ = blend(this.leftarmoverall.f_233553_, 1.0F, amount);
        this.leftarmoverall.f_233554_ = blend(this.leftarmoverall.f_233554_, 1.0F, amount);

        this.leftarm.f_104200_ = blend(this.leftarm.f_104200_, -1.5F, amount);
        this.leftarm.f_104201_ = blend(this.leftarm.f_104201_, 1.0F, amount);
        this.leftarm.f_104202_ = blend(this.leftarm.f_104202_, -1.0F, amount);
        this.leftarm.f_104203_ = blend(this.leftarm.f_104203_, 0.0F, amount);
        this.leftarm.f_104204_ = blend(this.leftarm.f_104204_, 0.0F, amount);
        this.leftarm.f_104205_ = blend(this.leftarm.f_104205_, -0.3054F, amount);
        this.leftarm.f_233553_ = blend(this.leftarm.f_233553_, 1.0F, amount);

        this.leftarm2.f_104200_ = blend(this.leftarm2.f_104200_, 4.75F, amount);
        this.leftarm2.f_104201_ = blend(this.leftarm2.f_104201_, -2.0F, amount);
        this.leftarm2.f_104205_ = blend(this.leftarm2.f_104205_, -0.9599F, amount);
        this.leftarm2.f_233553_ = blend(this.leftarm2.f_233553_, 1.0F, amount);
        this.leftarm2.f_233554_ = blend(this.leftarm2.f_233554_, 1.0F, amount);

        this.body.f_104203_ = blend(this.body.f_104203_, 0.0F, amount);
        this.body.f_104204_ = blend(this.body.f_104204_, 0.0F, amount);
        this.body.f_104205_ = blend(this.body.f_104205_, 0.0F, amount);
    }

    /**
     * Delegates to Mth.m_14179_ with amount passed first. Every caller passes a smoothstep result
     * of clamped input, so the amount always lies in 0..1.
     */
    private static float blend(float start, float end, float amount) {
        return Mth.m_14179_(amount, start, end);
    }

    /**
     * Cubic ease 3v² - 2v³: it maps 0 to 0, 0.5 to 0.5 and 1 to 1, with a flat slope at both ends
     * so each phase starts and stops without a jump in speed. Example: 0.25 gives 0.15625.
     */
    private static float smoothstep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Triangle wave over the 50-tick cycle. ageInTicks 60 gives cycle 10 and an amount of 0.4;
     * ageInTicks 85 gives cycle 35 and an amount of 1 - 10/25 = 0.6.
     */
    private static float getLinearIdleAmount(float ageInTicks) {
        float cycle = ageInTicks % IDLE_LENGTH_TICKS;
        if (cycle <= IDLE_MID_TICKS) {
            return cycle / IDLE_MID_TICKS;
        }
        return 1.0F - ((cycle - IDLE_MID_TICKS) / IDLE_MID_TICKS);
    }

    /**
     * Draws only body. Head, hair and arms are all built as its descendants in createBodyLayer,
     * and the light, overlay and colour arguments pass straight through.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        this.body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
