/*
 * Builds the gloom-shroom's part tree and animates it by rewriting fields on the ModelPart objects
 * kept in this class's fields. A body root holds a lower head and an upper head, and the upper
 * head holds a cap cube and eight copies of one eye shape spaced around it. Each animation call
 * first resets the parts, then writes either the attack timeline or the idle breathing into
 * body.f_233554_, and finally adds a short pulse to each eye's f_104203_, staggered so that it
 * moves from eye to eye. Drawing starts at body, which carries every other part.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.ToxicGloomShroomEntity;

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

public class ToxicGloomShroomModel extends EntityModel<ToxicGloomShroomEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("pvz_endless_war", "toxic_gloom_shroom"), "main");

    private final ModelPart body;
    private final ModelPart lowerhead;
    private final ModelPart upperhead;
    private final ModelPart bone3;
    private final ModelPart bone4;
    private final ModelPart bone5;
    private final ModelPart bone6;
    private final ModelPart bone7;
    private final ModelPart bone8;
    private final ModelPart bone9;
    private final ModelPart bone10;

    private static final float IDLE_LENGTH_TICKS = 40.0F;
    /**
     * Each eye repeats its pulse on this cycle, but the pulse is non-zero only for the first 10
     * ticks of it.
     */
    private static final float EYE_PULSE_LENGTH_TICKS = 45.0F;
    /**
     * Spray keyframes: body.f_233554_ goes from 1.0 to 1.3 by tick 4.116 and then to 0.7 by tick
     * 8.916; SPRAY_LENGTH_TICKS is past both, so passing it always gives the held 0.7.
     */
    private static final float SPRAY_FIRST_KEY_TICKS = 4.116F;
    private static final float SPRAY_SECOND_KEY_TICKS = 8.916F;
    private static final float SPRAY_LENGTH_TICKS = 12.346F;

    /**
     * The child names looked up here must match the ones created in createBodyLayer; bone11 is not
     * looked up, so it only moves with upperhead.
     */
    public ToxicGloomShroomModel(ModelPart root) {
        this.body = root.m_171324_("body");
        this.lowerhead = this.body.m_171324_("lowerhead");
        this.upperhead = this.body.m_171324_("upperhead");
        this.bone3 = this.upperhead.m_171324_("bone3");
        this.bone4 = this.upperhead.m_171324_("bone4");
        this.bone5 = this.upperhead.m_171324_("bone5");
        this.bone6 = this.upperhead.m_171324_("bone6");
        this.bone7 = this.upperhead.m_171324_("bone7");
        this.bone8 = this.upperhead.m_171324_("bone8");
        this.bone9 = this.upperhead.m_171324_("bone9");
        this.bone10 = this.upperhead.m_171324_("bone10");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.m_171576_();

        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        PartDefinition lowerhead = body.m_171599_("lowerhead",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 51)
                        .m_171488_(-4.0F, -2.75F, -3.0F, 8.0F, 5.0F, 8.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -2.0F, -1.0F));

        lowerhead.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -2.0F, 1.0F));
        lowerhead.m_171599_("bone2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -2.0F, 1.0F));

        PartDefinition upperhead = body.m_171599_("upperhead",
                CubeListBuilder.m_171558_()
                        .m_171514_(20, 0)
                        .m_171488_(-5.5F, -5.5F, 2.5F, 11.0F, 7.0F, 11.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -4.0F, -8.0F));

        upperhead.m_171599_("bone11",
                CubeListBuilder.m_171558_()
                        .m_171514_(5, 21)
                        .m_171488_(-4.5F, -7.5F, -4.5F, 9.0F, 6.0F, 9.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -1.0F, 8.0F));

        // One eye shape is placed eight times around upperhead: bone3 at z=1, bone6 at z=15 turned
        // by about π, bone9 and bone10 at x=7 and x=-7 turned a quarter turn in opposite
        // directions, and the other four in between.
        upperhead.m_171599_("bone3", eyeBuilder(), PartPose.m_171419_(0.0F, -1.0F, 1.0F));
        upperhead.m_171599_("bone6", eyeBuilder(), PartPose.m_171423_(0.0F, -1.0F, 15.0F, 0.0F, 3.1416F, 0.0F));
        upperhead.m_171599_("bone9", eyeBuilder(), PartPose.m_171423_(7.0F, -1.0F, 8.0F, 0.0F, -1.5708F, 0.0F));
        upperhead.m_171599_("bone10", eyeBuilder(), PartPose.m_171423_(-7.0F, -1.0F, 8.0F, 0.0F, 1.5708F, 0.0F));
        upperhead.m_171599_("bone8", eyeBuilder(), PartPose.m_171423_(5.5F, -1.0F, 13.5F, 0.0F, -2.4435F, 0.0F));
        upperhead.m_171599_("bone7", eyeBuilder(), PartPose.m_171423_(-5.5F, -1.0F, 13.5F, 0.0F, 2.3126F, 0.0F));
        upperhead.m_171599_("bone4", eyeBuilder(), PartPose.m_171423_(-5.5F, -1.0F, 2.25F, 0.0F, 0.7418F, 0.0F));
        upperhead.m_171599_("bone5", eyeBuilder(), PartPose.m_171423_(5.75F, -1.0F, 2.75F, 0.0F, -0.8727F, 0.0F));

        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    /**
     * A new builder on each call gives every eye its own cubes: a 5×5×1 plate and a 3×3×2 block
     * that starts in z where the plate ends.
     */
    private static CubeListBuilder eyeBuilder() {
        return CubeListBuilder.m_171558_()
                .m_171514_(52, 25)
                .m_171488_(-2.5F, -2.5F, -1.5F, 5.0F, 5.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(54, 47)
                .m_171488_(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 2.0F, new CubeDeformation(0.0F));
    }

    @Override
    public void m_6973_(ToxicGloomShroomEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Fields keep what the previous call left in them, and applyEyePulse adds to the eye tilt.
        // Without this reset the tilt would keep growing frame after frame.
        resetParts();

        if (entity.isFiring()) {
            // Subtracting f_19797_ from ageInTicks gives the value used as partialTick; for
            // example, 105.4 minus 105 gives 0.4. The clamp keeps it between 0 and 1 whatever the
            // difference is.
            float partialTick = Math.max(0.0F, Math.min(1.0F, ageInTicks - entity.f_19797_));
            applyAttackAnimation(entity.getAttackAnimationAge(partialTick), ageInTicks);
        } else {
            applyFumeIdle(ageInTicks);
        }

        applyEyePulse(ageInTicks);
    }

    /**
     * Writes back the offsets from createBodyLayer (body 0, 24, 0; lowerhead 0, -2, -1; upperhead
     * 0, -4, -8) and clears every field that the animation methods change, so each frame starts
     * from the same pose.
     */
    private void resetParts() {
        this.body.f_104201_ = 24.0F;
        this.body.f_104200_ = 0.0F;
        this.body.f_104202_ = 0.0F;
        this.body.f_104203_ = 0.0F;
        this.body.f_104204_ = 0.0F;
        this.body.f_104205_ = 0.0F;
        this.body.f_233553_ = 1.0F;
        this.body.f_233554_ = 1.0F;
        this.body.f_233555_ = 1.0F;

        this.lowerhead.f_104201_ = -2.0F;
        this.lowerhead.f_104200_ = 0.0F;
        this.lowerhead.f_104202_ = -1.0F;
        this.upperhead.f_104200_ = 0.0F;
        this.upperhead.f_104201_ = -4.0F;
        this.upperhead.f_104202_ = -8.0F;
        this.upperhead.f_104205_ = 0.0F;

        for (ModelPart eye : new ModelPart[]{bone3, bone4, bone5, bone6, bone7, bone8, bone9, bone10}) {
            eye.f_104203_ = 0.0F;
        }
    }

    private void applyFumeIdle(float ageInTicks) {
        // Triangle wave: phase is 0.5 at tick 10, peaks at 1 at tick 20 and is back to 0.5 at tick
        // 30, so body.f_233554_ runs 1.0, 0.9, 0.8, 0.9 and returns to 1.0 at tick 40.
        float loopTime = ageInTicks % IDLE_LENGTH_TICKS;
        float phase = loopTime <= (IDLE_LENGTH_TICKS / 2.0F)
                ? loopTime / (IDLE_LENGTH_TICKS / 2.0F)
                : 1.0F - (loopTime - (IDLE_LENGTH_TICKS / 2.0F)) / (IDLE_LENGTH_TICKS / 2.0F);
        this.body.f_233554_ = 1.0F - 0.2F * phase;
    }

    /**
     * attackAge falls into one of three windows built from the entity's timing constants: windup
     * plays the spray keyframes, hold keeps 0.7 and adds a shake, and recovery blends back toward
     * idle.
     */
    private void applyAttackAnimation(float attackAge, float ageInTicks) {
        float sprayEnd = ToxicGloomShroomEntity.SPRAY_WINDUP_TICKS + ToxicGloomShroomEntity.SPRAY_HOLD_TICKS;

        if (attackAge < ToxicGloomShroomEntity.SPRAY_WINDUP_TICKS) {
            applySprayPose(Math.min(attackAge, SPRAY_LENGTH_TICKS));
        } else if (attackAge < sprayEnd) {
            applySprayPose(SPRAY_LENGTH_TICKS);
        } else {
            // Blend from the squashed spray pose back into the idle breathing
            float recover = (attackAge - sprayEnd) / ToxicGloomShroomEntity.SPRAY_RECOVERY_TICKS;
            recover = Math.max(0.0F, Math.min(1.0F, recover));
            recover = smoothstep(recover);

            applySprayPose(SPRAY_LENGTH_TICKS);

            // The blend aims at getIdleScale rather than 1.0, so the end of recovery joins the
            // breathing wave at its current point without a jump.
            this.body.f_233554_ = Mth.m_14179_(recover, 0.7F, getIdleScale(ageInTicks));
            this.body.f_104205_ = Mth.m_14179_(recover, this.body.f_104205_, 0.0F);
            this.upperhead.f_104205_ = Mth.m_14179_(recover, this.upperhead.f_104205_, 0.0F);
        }

        // Only during hold: body and upperhead get the same f_104205_ value, an oscillation driven
        // by ageInTicks times 3.1 and scaled by 0.025, in place of the 0 that resetParts wrote.
        if (attackAge >= ToxicGloomShroomEntity.SPRAY_WINDUP_TICKS && attackAge < sprayEnd) {
            float shake = Mth.m_14031_(ageInTicks * 3.1F) * 0.025F;
            this.body.f_104205_ = shake;
            this.upperhead.f_104205_ = shake;
        }
    }

    private void applySprayPose(float timeInSpray) {
        // Piecewise-linear keyframes. Example: at 6.516 ticks, delta is (6.516 - 4.116) / 4.8 =
        // 0.5, halfway from 1.3 to 0.7, which gives 1.0.
        if (timeInSpray <= SPRAY_FIRST_KEY_TICKS) {
            float delta = timeInSpray / SPRAY_FIRST_KEY_TICKS;
            this.body.f_233554_ = Mth.m_14179_(delta, 1.0F, 1.3F);
        } else if (timeInSpray <= SPRAY_SECOND_KEY_TICKS) {
            float delta = (timeInSpray - SPRAY_FIRST_KEY_TICKS) / (SPRAY_SECOND_KEY_TICKS - SPRAY_FIRST_KEY_TICKS);
            this.body.f_233554_ = Mth.m_14179_(delta, 1.3F, 0.7F);
        } else {
            this.body.f_233554_ = 0.7F;
        }
    }

    private float getIdleScale(float ageInTicks) {
        float loopTime = ageInTicks % IDLE_LENGTH_TICKS;
        float phase = loopTime <= (IDLE_LENGTH_TICKS / 2.0F)
                ? loopTime / (IDLE_LENGTH_TICKS / 2.0F)
                : 1.0F - (loopTime - (IDLE_LENGTH_TICKS / 2.0F)) / (IDLE_LENGTH_TICKS / 2.0F);
        return 1.0F - 0.2F * phase;
    }

    private static float smoothstep(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * The start offsets follow the eyes' placement around upperhead (bone3 at x=0, z=1, then the
     * +x side, bone6 at the back, then the -x side), so the pulse travels round the ring. bone4's
     * window, ticks 40 to 50, runs past 45 and overlaps bone3's next window.
     */
    private void applyEyePulse(float ageInTicks) {
        this.bone3.f_104203_ += pulse(ageInTicks, 0.0F);
        this.bone5.f_104203_ += pulse(ageInTicks, 10.0F);
        this.bone9.f_104203_ += pulse(ageInTicks, 15.0F);
        this.bone8.f_104203_ += pulse(ageInTicks, 20.0F);
        this.bone6.f_104203_ += pulse(ageInTicks, 25.0F);
        this.bone7.f_104203_ += pulse(ageInTicks, 30.0F);
        this.bone10.f_104203_ += pulse(ageInTicks, 35.0F);
        this.bone4.f_104203_ += pulse(ageInTicks, 40.0F);
    }

    private static float pulse(float ageInTicks, float startTick) {
        float local = (ageInTicks - startTick) % EYE_PULSE_LENGTH_TICKS;
        // Java's % keeps the sign of ageInTicks - startTick, so early ages give negative values;
        // adding 45 puts them back in the cycle. For example, age 3 with start 10 gives -7, then
        // 38, which is past 10 and returns 0.
        if (local < 0.0F) {
            local += EYE_PULSE_LENGTH_TICKS;
        }
        if (local > 10.0F) {
            return 0.0F;
        }
        // Rises for 5 ticks and falls for 5: local 2.5 gives 0.5 and local 8 gives 0.4, and the
        // value is then scaled to the -10 degree peak.
        float value;
        if (local <= 5.0F) {
            value = local / 5.0F;
        } else {
            value = 1.0F - (local - 5.0F) / 5.0F;
        }
        // Up to -10 degrees, in radians
        return -0.17453292F * value;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                               int packedOverlay, float red, float green, float blue, float alpha) {
        this.body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
