// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** Maximum health. */
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 1.0D, 1024.0D);
    /** How far a mob looks for targets. */
    public static final Attribute f_22277_ = new Attribute("generic.follow_range", 0.0D, 2048.0D);
    /** Share of knockback that is ignored, 0 to 1. */
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0.0D, 1.0D);
    /** Walking speed; navigation walks at 0.4 times this times its speed modifier, in blocks per tick. */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.0D, 1024.0D);
    /** Melee damage. */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 0.0D, 2048.0D);
}
