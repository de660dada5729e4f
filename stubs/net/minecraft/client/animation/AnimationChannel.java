// Stand-in for Minecraft's net.minecraft.client.animation.AnimationChannel: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.animation;

import java.util.Arrays;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/** What one channel drives on a part, and its keyframes in time order. */
public record AnimationChannel(Target target, Keyframe... keyframes) {
    public AnimationChannel {
        keyframes = keyframes.clone();
        Arrays.sort(keyframes, (a, b) -> Float.compare(a.timestamp(), b.timestamp()));
    }

    /** Applies a sampled value to a part. */
    @FunctionalInterface
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    /** Blends from one keyframe value to the next. */
    @FunctionalInterface
    public interface Interpolation {
        Vector3f apply(Vector3f from, Vector3f to, float alpha);
    }

    public static class Targets {
        /** Scale: sets the part's scale on each axis. */
        public static final Target f_232252_ = (part, value) -> {
            part.f_233553_ = value.x();
            part.f_233554_ = value.y();
            part.f_233555_ = value.z();
        };
    }

    public static class Interpolations {
        /** Linear blend. */
        public static final Interpolation f_232229_ = (from, to, alpha) -> new Vector3f(from).lerp(to, alpha);
    }
}
