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

    /** Host: the channel's value at a time in seconds; before the first or after the last keyframe it holds. */
    public Vector3f sample(float seconds) {
        if (keyframes.length == 0) {
            return new Vector3f();
        }
        int next = 0;
        while (next < keyframes.length && keyframes[next].timestamp() <= seconds) {
            next++;
        }
        if (next == 0) {
            return new Vector3f(keyframes[0].target());
        }
        if (next == keyframes.length) {
            return new Vector3f(keyframes[keyframes.length - 1].target());
        }
        Keyframe from = keyframes[next - 1];
        Keyframe to = keyframes[next];
        float span = to.timestamp() - from.timestamp();
        float alpha = span <= 0.0F ? 1.0F : (seconds - from.timestamp()) / span;
        return to.interpolation().apply(from.target(), to.target(), alpha);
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
