// Stand-in for Minecraft's net.minecraft.client.animation.KeyframeAnimations: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.animation;

import org.joml.Vector3f;

public class KeyframeAnimations {
    /** A scale keyframe value per axis (1 = unscaled). */
    public static Vector3f m_253004_(double x, double y, double z) {
        return new Vector3f((float) x, (float) y, (float) z);
    }
}
