// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDefinition: a stand-in holding one box as CubeListBuilder describes it.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** One box: origin, size, growth, texture offset and mirror flag. */
public record CubeDefinition(float x, float y, float z, float width, float height, float depth,
                             CubeDeformation deformation, int texU, int texV, boolean mirror) {
    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, x, y, z, width, height, depth,
                deformation.growX, deformation.growY, deformation.growZ, mirror, texWidth, texHeight);
    }
}
