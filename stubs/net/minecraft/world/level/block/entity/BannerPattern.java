// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPattern: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** One layer pattern of a banner, known by its short hash name in saved data. */
public class BannerPattern {
    public static final BannerPattern BASE = register("base", "b");
    public static final BannerPattern STRIPE_BOTTOM = register("stripe_bottom", "bs");
    public static final BannerPattern CROSS = register("cross", "cr");

    private final String hashName;

    public BannerPattern(String hashName) {
        this.hashName = hashName;
    }

    private static BannerPattern register(String name, String hash) {
        return BuiltInRegistries.BANNER_PATTERN.register(new ResourceLocation("minecraft", name), new BannerPattern(hash));
    }

    /** The registered pattern with this hash name, or null. */
    public static BannerPattern byHash(String hash) {
        for (BannerPattern p : BuiltInRegistries.BANNER_PATTERN) {
            if (p.hashName.equals(hash)) return p;
        }
        return null;
    }
}
