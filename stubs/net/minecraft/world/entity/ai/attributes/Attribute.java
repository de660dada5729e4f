// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;
    private final double min;
    private final double max;

    public Attribute(String name, double min, double max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    /** Clamps a computed value into the attribute's range. */
    public double sanitize(double value) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return name;
    }
}
