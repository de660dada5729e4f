// Stand-in for Minecraft's net.minecraft.client.animation.Keyframe: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.animation;

import org.joml.Vector3f;

/** A target value at a time in seconds, reached with the given interpolation. */
public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {
}
