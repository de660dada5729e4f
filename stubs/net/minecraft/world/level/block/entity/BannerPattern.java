// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPattern: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** One layer pattern of a banner, known by its short hash name in saved data. */
public class BannerPattern {
    public static final BannerPattern BASE = register("base", "b");
    public static final BannerPattern STRIPE_BOTTOM = register("stripe_bottom", "bs");
    public static final BannerPattern STRIPE_TOP = register("stripe_top", "ts");
    public static final BannerPattern STRIPE_LEFT = register("stripe_left", "ls");
    public static final BannerPattern STRIPE_RIGHT = register("stripe_right", "rs");
    public static final BannerPattern STRIPE_CENTER = register("stripe_center", "cs");
    public static final BannerPattern CROSS = register("cross", "cr");
    public static final BannerPattern BORDER = register("border", "bo");
    public static final BannerPattern HALF_HORIZONTAL = register("half_horizontal", "hh");
    public static final BannerPattern CIRCLE = register("circle", "mc");
    public static final BannerPattern CREEPER = register("creeper", "cre");
    public static final BannerPattern FLOWER = register("flower", "flo");
    public static final BannerPattern SKULL = register("skull", "sku");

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
