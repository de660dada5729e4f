// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BannerRenderer: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;

public class BannerRenderer {
    /**
     * renderPatterns: draws the flag once with the base material, then once per pattern with that pattern's
     * texture tinted by its dye colour. A pattern without a registry key draws with the base texture.
     */
    public static void m_112065_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay,
                                 ModelPart flag, Material base, boolean banner,
                                 List<Pair<Holder<BannerPattern>, DyeColor>> patterns) {
        flag.render(poseStack, base.buffer(buffers, RenderType::entityCutoutNoCull), packedLight, packedOverlay);
        for (Pair<Holder<BannerPattern>, DyeColor> pattern : patterns) {
            float[] color = pattern.getSecond().diffuseColors();
            ResourceLocation texture = pattern.getFirst().m_203543_()
                    .map(key -> new ResourceLocation(key.location().m_135827_(),
                            (banner ? "entity/banner/" : "entity/shield/") + key.location().m_135815_()))
                    .orElse(base.texture());
            Material material = new Material(base.atlas(), texture);
            flag.m_104306_(poseStack, material.buffer(buffers, RenderType::m_110473_), packedLight, packedOverlay,
                    color[0], color[1], color[2], 1.0F);
        }
    }
}
