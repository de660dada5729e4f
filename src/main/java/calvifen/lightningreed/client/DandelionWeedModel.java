/*
 * Builds and animates the client-side model for DandelionWeedEntity. createBodyLayer defines a
 * part tree under main_body, and the constructor looks up the animated parts by those same names.
 * m_6973_ poses the parts each frame, and m_7695_ then draws the tree from mainBody. Each frame
 * the pose is reset to the layer values. A fixed scale, an idle bob and a leg stride follow, then
 * optional high-jump, head aim, summon and explode layers driven by the entity's tick counters.
 * Most layers add to or multiply the current values, so their order shapes the result.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.DandelionWeedEntity;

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
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DandelionWeedModel extends EntityModel<DandelionWeedEntity> {

	/**
	 * Key shared with DandelionWeedRenderer, which passes it to the renderer context to obtain the
	 * root part handed to the constructor.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			new ResourceLocation("pvz_endless_war", "dandelion_weed"), "main");
	/**
	 * Only parts that the animation code touches are kept as fields; the arms and legs grouping
	 * parts stay local to the constructor.
	 */
	private final ModelPart mainBody;
	private final ModelPart upperbody;
	private final ModelPart rotationneck;
	private final ModelPart mainhead;
	private final ModelPart leftArmHelper;
	private final ModelPart rightArmHelper;
	private final ModelPart leftLeg;
	private final ModelPart leftLeg2;
	private final ModelPart rightLeg;
	private final ModelPart rightLeg2;

	/**
	 * Walks the same hierarchy that createBodyLayer builds, so each child name here must match the
	 * name given there exactly, and a part moved under another parent must be looked up through
	 * that new parent.
	 */
	public DandelionWeedModel(ModelPart root) {
		super(RenderType::m_110473_);
		this.mainBody = root.m_171324_("main_body");
		this.upperbody = this.mainBody.m_171324_("upperbody");
		this.rotationneck = this.upperbody.m_171324_("rotationneck");
		this.mainhead = this.rotationneck.m_171324_("mainhead");
		ModelPart arms = this.upperbody.m_171324_("arms");
		this.leftArmHelper = arms.m_171324_("left_armhelper");
		this.rightArmHelper = arms.m_171324_("right_armhelper");
		ModelPart legs = this.mainBody.m_171324_("legs");
		this.leftLeg = legs.m_171324_("left_leg");
		this.leftLeg2 = legs.m_171324_("left_leg2");
		this.rightLeg = legs.m_171324_("right_leg");
		this.rightLeg2 = legs.m_171324_("right_leg2");
	}

	/**
	 * Every part hangs under main_body, which is why rendering mainBody alone draws the whole
	 * model. The pose numbers set here for animated parts are repeated in resetPose, so changing
	 * one without the other makes the rest pose jump as soon as animation runs.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		PartDefinition mainBody = partdefinition.m_171599_("main_body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 3.0F));

		PartDefinition upperbody = mainBody.m_171599_("upperbody", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 19.0F, 0.0F));

		PartDefinition rotationneck = upperbody.m_171599_("rotationneck", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -7.0F, 0.75F));

		PartDefinition mainhead = rotationneck.m_171599_("mainhead", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -12.0F, -2.0F));

		mainhead.m_171599_("head5", CubeListBuilder.m_171558_().m_171514_(0, 44).m_171488_(-5.75F, -10.0F, -7.0F, 12.0F, 11.0F, 13.0F,
				new CubeDeformation(0.0F)).m_171514_(55, 34).m_171488_(-7.75F, -12.0F, -9.0F, 16.0F, 15.0F, 17.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);

		mainhead.m_171599_("head2", CubeListBuilder.m_171558_().m_171514_(122, 95).m_171488_(-3.75F, -6.0F, -4.0F, 8.0F, 6.0F, 9.0F,
				new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 3.0F, 0.0F, 0.1309F, 0.0F, 0.0F));

		rotationneck.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(216, 0).m_171488_(-1.0F, -11.3886F, -0.5481F, 3.0F, 11.0F, 3.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, -1.0F, -2.5F, 0.1309F, 0.0F, 0.0F));

		PartDefinition body2 = upperbody.m_171599_("body2", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.5F, -0.9F, -0.4363F, 0.0F, 0.0F));

		body2.m_171599_("body_r1", CubeListBuilder.m_171558_().m_171514_(216, 50).m_171488_(-1.0F, -14.0F, 0.0F, 3.0F, 9.0F, 3.0F,
				new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 5.0233F, 0.8488F, 0.4363F, 0.0F, 0.0F));

		PartDefinition arms = upperbody.m_171599_("arms", CubeListBuilder.m_171558_(), PartPose.m_171419_(2.0F, -9.0F, 0.0F));

		PartDefinition left_armhelper = arms.m_171599_("left_armhelper", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 4.0F, -0.25F, 1.2828F, 0.103F, 0.3341F));

		PartDefinition left_arm = left_armhelper.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(61, 120).m_171480_().m_171488_(-0.3302F, 1.0818F, -1.2808F, 2.0F, 6.0F, 2.0F,
				new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.9955F, -0.6855F, -2.9969F));

		PartDefinition left_arm2 = left_arm.m_171599_("left_arm2", CubeListBuilder.m_171558_().m_171514_(220, 94).m_171480_().m_171488_(-0.0449F, -0.2427F, -0.8025F, 2.0F, 8.0F,
				2.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.6698F, 7.0818F, -0.0308F, -3.1355F, 0.0039F, 2.617F));

		left_arm2.m_171599_("left_armholder", CubeListBuilder.m_171558_().m_171514_(39, 28).m_171480_().m_171488_(-2.0F, -3.0F, -2.0F, 4.0F,
				5.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(0.9551F, 9.7573F, 0.1975F));

		PartDefinition right_armhelper = arms.m_171599_("right_armhelper", CubeListBuilder.m_171558_(), PartPose.m_171423_(-3.25F, 3.0F, -0.25F, 1.2117F, -0.1624F, -0.4068F));

		PartDefinition right_arm = right_armhelper.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(220, 120).m_171488_(-0.8716F, 0.207F, -1.4754F, 2.0F, 6.0F,
				2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.9955F, 0.6855F, 2.9969F));

		PartDefinition right_arm2 = right_arm.m_171599_("right_arm2", CubeListBuilder.m_171558_().m_171514_(50, 98).m_171488_(-1.6759F, 0.29F, -0.9565F, 2.0F, 8.0F, 2.0F,
				new CubeDeformation(0.0F)), PartPose.m_171423_(-0.6216F, 5.707F, -0.4754F, 3.1312F, -0.0174F, -2.6398F));

		right_arm2.m_171599_("right_armholder", CubeListBuilder.m_171558_().m_171514_(40, 17).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F,
				4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-0.6759F, 10.29F, 0.0435F));

		right_arm2.m_171599_("right_armholder2", CubeListBuilder.m_171558_().m_171514_(40, 17).m_171488_(-2.0F, -3.0F, -2.0F, 4.0F, 5.0F,
				4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-0.6759F, 10.29F, 0.0435F));

		PartDefinition legs = mainBody.m_171599_("legs", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, -3.0F));

		legs.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(128, 121).m_171480_().m_171488_(-1.9F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F,
				new CubeDeformation(0.0F)).m_171555_(false).m_171514_(160, 0).m_171480_().m_171488_(4.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F,
				new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.9F, 18.0F, 0.0F, 0.0F, 0.5236F, -0.5236F));

		legs.m_171599_("left_leg2", CubeListBuilder.m_171558_().m_171514_(128, 121).m_171480_().m_171488_(-1.9F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F,
				new CubeDeformation(0.0F)).m_171555_(false).m_171514_(178, 41).m_171480_().m_171488_(4.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F,
				new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.9F, 18.0F, 6.0F, 0.0F, -0.5236F, -0.5236F));

		legs.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(160, 121).m_171488_(-5.1F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F,
				new CubeDeformation(0.0F)).m_171514_(178, 103).m_171488_(-5.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.9F, 18.0F, 0.0F, 0.0F, -0.5236F, 0.5236F));

		legs.m_171599_("right_leg2", CubeListBuilder.m_171558_().m_171514_(128, 121).m_171488_(-5.1F, 0.0F, -4.0F, 7.0F, 1.0F, 6.0F,
				new CubeDeformation(0.0F)).m_171514_(125, 78).m_171488_(-5.1F, 0.0F, -4.0F, 1.0F, 10.0F, 6.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-1.9F, 18.0F, 6.0F, 0.0F, 0.5236F, 0.5236F));

		return LayerDefinition.m_171565_(meshdefinition, 228, 128);
	}

	@Override
	public void m_6973_(DandelionWeedEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// resetPose must come first because the steps below use -= and *= on the current values;
		// without it, offsets and scales would compound every frame, and the 0.8 factors alone
		// would shrink the model toward zero.
		this.resetPose();
		this.applyPermanentScale();

		// Fraction of the current tick, recovered from the interpolated age
		float partial = Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
		// A limbSwingAmount of about 0.455 or more saturates move at 1; for example, 0.25 gives
		// 0.55.
		float move = Mth.m_14036_(limbSwingAmount * 2.2F, 0.0F, 1.0F);

		// Idle and walk motions cross-fade: with move 0.55, smoothstep gives about 0.575, so the
		// idle bob runs at 0.425 strength and the stride at 0.575.
		float idleBlend = 1.0F - smoothstep(move);
		// idle cycles from 0 to 1 and back every 20 ticks; at age 10 it is (1 - cos π) * 0.5 = 1,
		// which takes 2 off the mainBody offset and 10% off that scale when not walking.
		float idle = (1.0F - Mth.m_14089_(ageInTicks * 6.2831855F / 20.0F)) * 0.5F;
		this.mainBody.f_104201_ -= 2.0F * idle * idleBlend;
		this.mainBody.f_233554_ *= 1.0F - (0.1F * idle * idleBlend);
		this.leftArmHelper.f_104203_ += 0.1745F * idle * idleBlend;
		this.rightArmHelper.f_104203_ += 0.1745F * idle * idleBlend;

		// stride peaks at 0.5236 once per whole unit of limbSwing. The left legs take the negative
		// and the right legs the positive, so the two sides swing opposite. These are plain
		// assignments that overwrite the reset value of 0.
		float stride = Mth.m_14031_(limbSwing * 6.2831855F) * 0.5236F * smoothstep(move);
		this.leftLeg.f_104203_ = -stride;
		this.leftLeg2.f_104203_ = -stride;
		this.rightLeg.f_104203_ = stride;
		this.rightLeg2.f_104203_ = stride;

		if (entity.getHighJumpTicks() > 0) {
			// jumpProgress runs from 0 when 19 ticks remain to 1 when none remain; with 10 ticks
			// and partial 0.5, (10 - 0.5) / 19 = 0.5 gives progress 0.5, the peak of the lift.
			float jumpProgress = 1.0F - Mth.m_14036_((entity.getHighJumpTicks() - partial) / 19.0F, 0.0F, 1.0F);
			this.applyHighJump(jumpProgress);
		}
		// Aim assigns its two rotations rather than adding to them, and no other step touches
		// them, so only resetPose affects its result.
		this.applyAim(netHeadYaw, headPitch);
		if (entity.getSummonTicks() > 0) {
			// Same countdown mapping as the jump, spread over 22 ticks.
			float progress = 1.0F - Mth.m_14036_((entity.getSummonTicks() - partial) / 22.0F, 0.0F, 1.0F);
			this.applySummon(progress);
		}
		// Explode runs last because it blends mainBody's scale from whatever the earlier steps
		// left toward its own targets.
		if (entity.getExplodeTicks() > 0) {
			float progress = 1.0F - Mth.m_14036_((entity.getExplodeTicks() - partial) / 15.0F, 0.0F, 1.0F);
			this.applyExplode(progress, ageInTicks);
		}
	}

	/**
	 * Degrees are clamped to ±35 and then converted to radians; for example, a yaw of 50 becomes
	 * 35 and then about 0.611. Yaw turns the neck and pitch tilts only the head, so the body stays
	 * put.
	 */
	private void applyAim(float yaw, float pitch) {
		this.rotationneck.f_104204_ = Mth.m_14036_(yaw, -35.0F, 35.0F) * 0.017453292F;
		this.mainhead.f_104203_ = Mth.m_14036_(pitch, -35.0F, 35.0F) * 0.017453292F;
	}

	/**
	 * Runs right after resetPose each frame. Reset puts mainBody's third offset at 3, so
	 * subtracting 3 brings it to 0, and the 0.8 factors only hold because reset restored each
	 * scale to 1 first.
	 */
	private void applyPermanentScale() {
		this.mainBody.f_104201_ -= 5.0F;
		this.mainBody.f_104202_ -= 3.0F;
		this.mainBody.f_233553_ *= 0.8F;
		this.mainBody.f_233554_ *= 0.8F;
		this.mainBody.f_233555_ *= 0.8F;
	}

	/**
	 * The offset change starts at -38 and eases to 0 while mainBody makes one full turn. After
	 * progress 0.58, a sine bump of up to 5 is added. At 0.79, (0.79 - 0.58) / 0.42 = 0.5;
	 * smoothstep keeps 0.5, and sin(π/2) gives the full 5, which falls back to 0 at progress 1.
	 */
	private void applySummon(float progress) {
		float eased = smoothstep(progress);
		this.mainBody.f_104201_ += Mth.m_14179_(eased, -38.0F, 0.0F);
		this.mainBody.f_104204_ -= eased * 6.2831855F;
		if (progress > 0.58F) {
			float settle = smoothstep((progress - 0.58F) / 0.42F);
			this.mainBody.f_104201_ += Mth.m_14031_(settle * 3.1415927F) * 5.0F;
		}
	}

	/**
	 * lift peaks at progress 0.5 for a change of 10. squash runs one full sine cycle: the scale is
	 * multiplied by 0.78 at progress 0.25 and by 1.22 at 0.75, with no change at the start, middle
	 * or end.
	 */
	private void applyHighJump(float progress) {
		float lift = Mth.m_14031_(progress * 3.1415927F);
		this.mainBody.f_104201_ -= 10.0F * lift;
		float squash = Mth.m_14031_(progress * 3.1415927F * 2.0F);
		this.mainBody.f_233554_ *= 1.0F - (0.22F * squash);
	}

	/**
	 * Head scales are assigned outright, reaching 1.7, 1.8 and 2.1 at progress 1. Only two of
	 * mainBody's scale values are blended, each starting from the value already set this frame.
	 * The offset bounce uses raw progress over three half-waves of amplitude 4. The arm shake
	 * repeats every 3 ticks and grows with eased progress up to 0.52.
	 */
	private void applyExplode(float progress, float ageInTicks) {
		float eased = smoothstep(progress);
		this.mainhead.f_233553_ = Mth.m_14179_(eased, 1.0F, 1.7F);
		this.mainhead.f_233554_ = Mth.m_14179_(eased, 1.0F, 1.8F);
		this.mainhead.f_233555_ = Mth.m_14179_(eased, 1.0F, 2.1F);
		this.mainBody.f_233553_ = Mth.m_14179_(eased, this.mainBody.f_233553_, 1.4F);
		this.mainBody.f_233554_ = Mth.m_14179_(eased, this.mainBody.f_233554_, 1.3F);
		this.mainBody.f_104201_ += Mth.m_14031_(progress * 3.1415927F * 3.0F) * 4.0F;

		float shake = Mth.m_14031_(ageInTicks * 6.2831855F / 3.0F) * 0.52F * eased;
		this.leftArmHelper.f_104203_ += shake;
		this.rightArmHelper.f_104203_ += shake;
	}

	/**
	 * Restores the values createBodyLayer gives the animated parts, for example the left arm
	 * helper's 0, 4, -0.25 and 1.2828, 0.103, 0.3341.
	 */
	private void resetPose() {
		this.mainBody.f_104200_ = 0.0F;
		this.mainBody.f_104201_ = 0.0F;
		this.mainBody.f_104202_ = 3.0F;
		this.mainBody.f_104203_ = 0.0F;
		this.mainBody.f_104204_ = 0.0F;
		this.mainBody.f_104205_ = 0.0F;
		this.mainBody.f_233553_ = 1.0F;
		this.mainBody.f_233554_ = 1.0F;
		this.mainBody.f_233555_ = 1.0F;
		this.upperbody.f_104203_ = 0.0F;
		this.upperbody.f_104204_ = 0.0F;
		this.upperbody.f_104205_ = 0.0F;
		this.rotationneck.f_104203_ = 0.0F;
		this.rotationneck.f_104204_ = 0.0F;
		this.rotationneck.f_104205_ = 0.0F;
		this.mainhead.f_104203_ = 0.0F;
		this.mainhead.f_104204_ = 0.0F;
		this.mainhead.f_104205_ = 0.0F;
		this.mainhead.f_233553_ = 1.0F;
		this.mainhead.f_233554_ = 1.0F;
		this.mainhead.f_233555_ = 1.0F;
		this.leftArmHelper.f_104203_ = 1.2828F;
		this.leftArmHelper.f_104204_ = 0.103F;
		this.leftArmHelper.f_104205_ = 0.3341F;
		this.leftArmHelper.f_104200_ = 0.0F;
		this.leftArmHelper.f_104201_ = 4.0F;
		this.leftArmHelper.f_104202_ = -0.25F;
		this.rightArmHelper.f_104203_ = 1.2117F;
		this.rightArmHelper.f_104204_ = -0.1624F;
		this.rightArmHelper.f_104205_ = -0.4068F;
		this.rightArmHelper.f_104200_ = -3.25F;
		this.rightArmHelper.f_104201_ = 3.0F;
		this.rightArmHelper.f_104202_ = -0.25F;
		this.leftLeg.f_104203_ = 0.0F;
		this.leftLeg.f_104204_ = 0.5236F;
		this.leftLeg.f_104205_ = -0.5236F;
		this.leftLeg2.f_104203_ = 0.0F;
		this.leftLeg2.f_104204_ = -0.5236F;
		this.leftLeg2.f_104205_ = -0.5236F;
		this.rightLeg.f_104203_ = 0.0F;
		this.rightLeg.f_104204_ = -0.5236F;
		this.rightLeg.f_104205_ = 0.5236F;
		this.rightLeg2.f_104203_ = 0.0F;
		this.rightLeg2.f_104204_ = 0.5236F;
		this.rightLeg2.f_104205_ = 0.5236F;
	}

	/**
	 * Clamps to [0, 1] and then computes 3x² - 2x³. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, with
	 * zero slope at both ends so motions start and stop without a jerk. Because of the clamp,
	 * callers can pass raw ratios.
	 */
	private static float smoothstep(float value) {
		float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
		return clamped * clamped * (3.0F - 2.0F * clamped);
	}

	/**
	 * Draws only mainBody, which is the single child of the mesh root, so every part is rendered
	 * through it.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		mainBody.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
