// Stand-in for Minecraft's net.minecraft.util.Mth: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.util;

public class Mth {
    /** sin of radians */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    /** cos of radians */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Start + delta * (end - start) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** Start + delta * (end - start) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** atan2(y, x) */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }
}
