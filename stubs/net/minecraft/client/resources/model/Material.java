// Stand-in for Minecraft's net.minecraft.client.resources.model.Material: a stand-in naming a texture on an atlas.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public record Material(ResourceLocation atlas, ResourceLocation texture) {
    /** Host: the buffer that draws this texture with the given kind of render type. */
    public VertexConsumer buffer(MultiBufferSource buffers, Function<ResourceLocation, RenderType> renderType) {
        return buffers.m_6299_(renderType.apply(texture));
    }
}
