// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * A baked part: its cubes, its named children and its live pose. Units are model pixels (1/16 block);
 * rotations are radians applied Z, then Y, then X about the pivot.
 */
public final class ModelPart {
    /** x, y, z: pivot */
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    /** xRot, yRot, zRot */
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    /** xScale, yScale, zScale */
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    /** Host: a hidden part and its children draw nothing. */
    public boolean visible = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        return children.get(name);
    }

    /** Moves the pose to this part's pivot, turns and scales it. */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_85837_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) {
            poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    /** render in white */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        m_104306_(poseStack, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** This part's cubes, then its children, each through the pose. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                          float red, float green, float blue, float alpha) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (Cube cube : cubes) {
            cube.compile(pose, consumer, light, overlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, light, overlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** Host: sets the rest pose and moves the part to it. */
    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
        resetPose();
    }

    /** Host: back to the rest pose from the layer definition, scale 1. */
    public void resetPose() {
        f_104200_ = initialPose.x;
        f_104201_ = initialPose.y;
        f_104202_ = initialPose.z;
        f_104203_ = initialPose.xRot;
        f_104204_ = initialPose.yRot;
        f_104205_ = initialPose.zRot;
        f_233553_ = 1.0F;
        f_233554_ = 1.0F;
        f_233555_ = 1.0F;
    }

    public List<Cube> cubes() {
        return Collections.unmodifiableList(cubes);
    }

    public Map<String, ModelPart> children() {
        return Collections.unmodifiableMap(children);
    }

    /** One box, kept as six textured quads. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        private final Polygon[] polygons = new Polygon[6];

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            minX = x - growX;
            minY = y - growY;
            minZ = z - growZ;
            maxX = x + width + growX;
            maxY = y + height + growY;
            maxZ = z + depth + growZ;
            float x0 = mirror ? maxX : minX;
            float x1 = mirror ? minX : maxX;
            Vector3f c0 = new Vector3f(x0, minY, minZ);
            Vector3f c1 = new Vector3f(x1, minY, minZ);
            Vector3f c2 = new Vector3f(x1, maxY, minZ);
            Vector3f c3 = new Vector3f(x0, maxY, minZ);
            Vector3f c4 = new Vector3f(x0, minY, maxZ);
            Vector3f c5 = new Vector3f(x1, minY, maxZ);
            Vector3f c6 = new Vector3f(x1, maxY, maxZ);
            Vector3f c7 = new Vector3f(x0, maxY, maxZ);
            // Box unwrap of the texture: top row holds the two caps, bottom row the four sides.
            float u0 = texU, u1 = texU + depth, u2 = u1 + width, u3 = u2 + width, u4 = u2 + depth, u5 = u4 + width;
            float v0 = texV, v1 = texV + depth, v2 = v1 + height;
            float side = mirror ? -1.0F : 1.0F;
            polygons[0] = new Polygon(new Vector3f[]{c5, c4, c0, c1}, u1, v0, u2, v1, texWidth, texHeight, mirror, 0, -1, 0);
            polygons[1] = new Polygon(new Vector3f[]{c2, c3, c7, c6}, u2, v1, u3, v0, texWidth, texHeight, mirror, 0, 1, 0);
            polygons[2] = new Polygon(new Vector3f[]{c0, c4, c7, c3}, u0, v1, u1, v2, texWidth, texHeight, mirror, -side, 0, 0);
            polygons[3] = new Polygon(new Vector3f[]{c1, c0, c3, c2}, u1, v1, u2, v2, texWidth, texHeight, mirror, 0, 0, -1);
            polygons[4] = new Polygon(new Vector3f[]{c5, c1, c2, c6}, u2, v1, u4, v2, texWidth, texHeight, mirror, side, 0, 0);
            polygons[5] = new Polygon(new Vector3f[]{c4, c5, c6, c7}, u4, v1, u5, v2, texWidth, texHeight, mirror, 0, 0, 1);
        }

        /** Sends each face's four corners through the pose to the consumer. */
        public void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                            float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.normal();
            for (Polygon polygon : polygons) {
                Vector3f normal = normalMatrix.transform(new Vector3f(polygon.normal)).normalize();
                for (int i = 0; i < 4; i++) {
                    Vector3f corner = polygon.corners[i];
                    Vector4f pos = matrix.transform(new Vector4f(corner.x() / 16.0F, corner.y() / 16.0F, corner.z() / 16.0F, 1.0F));
                    consumer.vertex(pos.x(), pos.y(), pos.z(), red, green, blue, alpha,
                            polygon.u[i], polygon.v[i], overlay, light, normal.x(), normal.y(), normal.z());
                }
            }
        }
    }

    /** One quad: corners in model units, uv in 0..1 and the outward normal. */
    static final class Polygon {
        final Vector3f[] corners;
        final float[] u = new float[4];
        final float[] v = new float[4];
        final Vector3f normal;

        Polygon(Vector3f[] corners, float uMin, float vMin, float uMax, float vMax, float texWidth, float texHeight,
                boolean mirror, float nx, float ny, float nz) {
            this.corners = corners;
            float a = (mirror ? uMin : uMax) / texWidth;
            float b = (mirror ? uMax : uMin) / texWidth;
            u[0] = a; v[0] = vMin / texHeight;
            u[1] = b; v[1] = vMin / texHeight;
            u[2] = b; v[2] = vMax / texHeight;
            u[3] = a; v[3] = vMax / texHeight;
            this.normal = new Vector3f(nx, ny, nz);
        }
    }
}
