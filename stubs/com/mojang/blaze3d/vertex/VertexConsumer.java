// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer: a plain replacement of the host class, holding only what the mod uses.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** Starts a vertex at this position */
    VertexConsumer vertex(double x, double y, double z);

    /** 0..255 */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    /** Packed */
    VertexConsumer m_86008_(int overlay);

    /** Packed light */
    VertexConsumer m_85969_(int light);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    /** vertex through a pose matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f pos = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(pos.x(), pos.y(), pos.z());
    }

    /** 0..1 */
    default VertexConsumer color(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** Host: one whole vertex, as ModelPart sends each cube corner. */
    default void vertex(float x, float y, float z, float red, float green, float blue, float alpha,
                        float u, float v, int overlay, int light, float nx, float ny, float nz) {
        vertex(x, y, z);
        color(red, green, blue, alpha);
        m_7421_(u, v);
        m_86008_(overlay);
        m_85969_(light);
        m_5601_(nx, ny, nz);
        m_5752_();
    }
}
