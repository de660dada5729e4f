/*
 * Builds and poses a mushroom mesh for any entity that implements FiringPlantEntity. The body part
 * holds a lowerhead and an upperhead. Each frame m_6973_ resets every part to its base pose. While
 * isFiring() is true, it plays a repeating spray cycle that stretches and shakes the body.
 * Otherwise it runs a 40-tick squash loop. Only body is drawn, and its children come along with
 * it.
 */
package calvifen.lightningreed.client;

import calvifen.lightningreed.entity.FiringPlantEntity;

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
import net.minecraft.world.entity.Entity;

/**
 * The intersection bound lets m_6973_ call isFiring() on the entity while it still works as an
 * EntityModel entity type.
 */
public class FumeShroomModel<T extends Entity & FiringPlantEntity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("pvz_endless_war", "fume_shroom"), "main");

    private final ModelPart body;
    private final ModelPart lowerhead;
    private final ModelPart upperhead;

    private static final float IDLE_LENGTH_TICKS = 40.0F;
    private static final float IDLE_MID_TICKS = 20.0F;
    /**
     * Key times within one spray cycle of 12.346 ticks: the scale peaks at the first, bottoms out
     * at the second and holds until the cycle wraps.
     */
    private static final float SPRAY_FIRST_KEY_TICKS = 4.116F;
    private static final float SPRAY_SECOND_KEY_TICKS = 8.916F;
    private static final float SPRAY_LENGTH_TICKS = 12.346F;

    public FumeShroomModel(ModelPart root) {
        this.body = root.m_171324_("body");
        this.lowerhead = this.body.m_171324_("lowerhead");
        this.upperhead = this.body.m_171324_("upperhead");
    }

    /**
     * The part names must match the constructor's lookups, and the poses here are the values
     * m_6973_ restores each frame.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        PartDefinition body = partdefinition.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        PartDefinition lowerhead = body.m_171599_("lowerhead", CubeListBuilder.m_171558_().m_171514_(0, 49).m_171488_(-4.0F, -3.75F, -3.0F, 8.0F, 7.0F, 8.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -3.0F, -1.0F));
        PartDefinition bone = lowerhead.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -1.0F, 1.0F));
        bone.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(2, 43).m_171488_(-2.0F, 0.0F, -1.0F, 4.0F, 1.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0F, -2.0F, -3.25F, 0.0F, 0.0F, -0.2618F));
        PartDefinition bone2 = lowerhead.m_171599_("bone2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -1.0F, 1.0F));
        bone2.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(2, 23).m_171488_(-2.0F, 0.0F, 0.0F, 4.0F, 1.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -2.0F, -4.25F, 0.0F, 0.0F, 0.2618F));
        body.m_171599_("upperhead", CubeListBuilder.m_171558_().m_171514_(20, 0).m_171488_(-5.5F, -4.5F, 2.5F, 11.0F, 7.0F, 11.0F, new CubeDeformation(0.0F))
                .m_171514_(54, 47).m_171488_(-1.5F, -1.5F, 0.5F, 3.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(52, 25).m_171488_(-2.5F, -2.5F, -0.5F, 5.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -8.0F, -8.0F));
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The reset is needed because applySprayAnimation adds to f_104200_ with +=, so without it
        // the shake offset would build up frame after frame.
        this.body.f_104201_ = 24.0F;
        this.body.f_104200_ = 0.0F;
        this.body.f_104202_ = 0.0F;
        this.body.f_104203_ = 0.0F;
        this.body.f_104204_ = 0.0F;
        this.body.f_104205_ = 0.0F;
        this.body.f_233553_ = 1.0F;
        this.body.f_233554_ = 1.0F;
        this.body.f_233555_ = 1.0F;
        this.lowerhead.f_104201_ = -3.0F;
        this.lowerhead.f_104200_ = 0.0F;
        this.lowerhead.f_104202_ = -1.0F;
        this.lowerhead.f_104203_ = 0.0F;
        this.lowerhead.f_104204_ = 0.0F;
        this.lowerhead.f_104205_ = 0.0F;
        this.lowerhead.f_233553_ = 1.0F;
        this.lowerhead.f_233554_ = 1.0F;
        this.lowerhead.f_233555_ = 1.0F;
        this.upperhead.f_104200_ = 0.0F;
        this.upperhead.f_104201_ = -8.0F;
        this.upperhead.f_104202_ = -8.0F;
        this.upperhead.f_104203_ = 0.0F;
        this.upperhead.f_104204_ = 0.0F;
        this.upperhead.f_104205_ = 0.0F;
        this.upperhead.f_233553_ = 1.0F;
        this.upperhead.f_233554_ = 1.0F;
        this.upperhead.f_233555_ = 1.0F;

        if (entity.isFiring()) {
            this.applySprayAnimation(ageInTicks);
            return;
        }

        float idle = getLinearIdleAmount(ageInTicks);
        this.body.f_233554_ = 1.0F - 0.2F * idle;
    }

    private void applySprayAnimation(float ageInTicks) {
        // Example: at time 6.516 the middle segment applies, progress is (6.516−4.116)/4.8 = 0.5,
        // and that is passed to Mth.m_14179_ between the 1.3 and 0.7 keys. After 8.916 the scale
        // stays at 0.7 until the cycle wraps back to the 1.0 start.
        float time = ageInTicks % SPRAY_LENGTH_TICKS;
        float bodyScale;
        if (time <= SPRAY_FIRST_KEY_TICKS) {
            float progress = time / SPRAY_FIRST_KEY_TICKS;
            bodyScale = Mth.m_14179_(progress, 1.0F, 1.3F);
        } else if (time <= SPRAY_SECOND_KEY_TICKS) {
            float progress = (time - SPRAY_FIRST_KEY_TICKS) / (SPRAY_SECOND_KEY_TICKS - SPRAY_FIRST_KEY_TICKS);
            bodyScale = Mth.m_14179_(progress, 1.3F, 0.7F);
        } else {
            bodyScale = 0.7F;
        }

        // The two sines use different rates so the sideways and rotational shake don't line up.
        float shakeX = Mth.m_14031_(ageInTicks * 2.7F) * 0.035F;
        float shakeRot = Mth.m_14031_(ageInTicks * 3.3F) * 0.02F;
        this.body.f_233554_ = bodyScale;
        this.body.f_104200_ += shakeX;
        this.body.f_104205_ = shakeRot;
        // upperhead is a child of body, so its own shake adds to the shake it already takes from
        // body.
        this.upperhead.f_104200_ += shakeX;
        this.upperhead.f_104205_ = shakeRot;
    }

    /**
     * Triangle wave that rises from 0 at tick 0 to 1 at tick 20 and falls back to 0 at 40. At tick
     * 30 it returns 0.5, which sets body f_233554_ to 0.9.
     */
    private static float getLinearIdleAmount(float ageInTicks) {
        float time = ageInTicks % IDLE_LENGTH_TICKS;
        if (time <= IDLE_MID_TICKS) {
            return time / IDLE_MID_TICKS;
        }
        return 1.0F - (time - IDLE_MID_TICKS) / IDLE_MID_TICKS;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // lowerhead and upperhead are not drawn separately, because they are reached as children
        // of body.
        this.body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
