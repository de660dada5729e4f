// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBakery: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    /** The banner atlas. */
    public static final ResourceLocation BANNER_SHEET = new ResourceLocation("minecraft", "textures/atlas/banner_patterns.png");
    /** BANNER_BASE: the cloth under every banner's patterns */
    public static final Material f_119224_ = new Material(BANNER_SHEET, new ResourceLocation("minecraft", "entity/banner_base"));
}
