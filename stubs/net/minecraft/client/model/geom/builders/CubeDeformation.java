// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.model.geom.builders;

/** How far a cube grows past its box on each axis, in model units. */
public class CubeDeformation {
    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
