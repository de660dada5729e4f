// Stand-in for Minecraft's net.minecraft.client.animation.KeyframeAnimations: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

public class KeyframeAnimations {
    /** A scale keyframe value per axis (1 = unscaled). */
    public static Vector3f m_253004_(double x, double y, double z) {
        return new Vector3f((float) x, (float) y, (float) z);
    }

    /**
     * Host: poses the parts below root named by the definition's channels at the given time. A looping
     * animation wraps the time; a part the model does not have is skipped.
     */
    public static void animate(ModelPart root, AnimationDefinition definition, float seconds) {
        float time = definition.looping() && definition.lengthInSeconds() > 0.0F
                ? seconds % definition.lengthInSeconds()
                : Math.min(seconds, definition.lengthInSeconds());
        for (Map.Entry<String, List<AnimationChannel>> bone : definition.boneAnimations().entrySet()) {
            ModelPart part = root.find(bone.getKey());
            if (part == null) {
                continue;
            }
            for (AnimationChannel channel : bone.getValue()) {
                channel.target().apply(part, channel.sample(time));
            }
        }
    }
}
