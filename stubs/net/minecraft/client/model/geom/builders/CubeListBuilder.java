// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects boxes in add order; each box takes the texture offset and mirror flag current when it
 * is added, so set those before adding it.
 */
public class CubeListBuilder {
    private static final CubeDeformation NONE = new CubeDeformation(0.0F);
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder m_171480_() {
        return m_171555_(true);
    }

    /** mirror(flag) */
    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    /** addBox with a deformation */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        cubes.add(new CubeDefinition(x, y, z, width, height, depth, deformation, texU, texV, mirror));
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return m_171488_(x, y, z, width, height, depth, NONE);
    }

    /** Host: the boxes added so far. */
    public List<CubeDefinition> cubes() {
        return Collections.unmodifiableList(cubes);
    }
}
