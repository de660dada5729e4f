/*
 * Defines two looping keyframe animations that scale only the "head" part along Y, with linear
 * interpolation between keyframes.
 */
package calvifen.lightningreed.client;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

public class BambooShootAnimations {

    /**
     * Loops every 1.5s: the head squashes to 0.9 height at the midpoint and returns to full
     * height, and matching start and end values keep the loop seamless.
     */
    public static final AnimationDefinition IDLE = AnimationDefinition.Builder.m_232275_(1.5f).m_232274_()
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232252_,
                    // 0.0s: scale(1, 1, 1) - 初始状态
                    new Keyframe(0f, KeyframeAnimations.m_253004_(1f, 1f, 1f), AnimationChannel.Interpolations.f_232229_),
                    // 0.75s: scale(1, 0.9, 1) - 压缩状态（竖直方向压缩）
                    new Keyframe(0.75f, KeyframeAnimations.m_253004_(1f, 0.9f, 1f), AnimationChannel.Interpolations.f_232229_),
                    // 1.5s: scale(1, 1, 1) - 回到初始状态
                    new Keyframe(1.5f, KeyframeAnimations.m_253004_(1f, 1f, 1f), AnimationChannel.Interpolations.f_232229_)
            )).m_232282_();

    /**
     * Loops every 0.75s: squash to 0.7, spring past rest to 1.1, then stretch to 1.2; with no
     * keyframe after 0.5833s the stretch holds until the loop restarts at 1.
     */
    public static final AnimationDefinition SHOOTING = AnimationDefinition.Builder.m_232275_(0.75f).m_232274_()
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232252_,
                    // 0.0s: scale(1, 1, 1) - 初始状态
                    new Keyframe(0f, KeyframeAnimations.m_253004_(1f, 1f, 1f), AnimationChannel.Interpolations.f_232229_),
                    // 0.25s: scale(1, 0.7, 1) - 压缩状态
                    new Keyframe(0.25f, KeyframeAnimations.m_253004_(1f, 0.7f, 1f), AnimationChannel.Interpolations.f_232229_),
                    // 0.375s: scale(1, 1.1, 1) - 释放状态（弹起）
                    new Keyframe(0.375f, KeyframeAnimations.m_253004_(1f, 1.1f, 1f), AnimationChannel.Interpolations.f_232229_),
                    // 0.5833s: scale(1, 1.2, 1) - 释放状态（拉长）
                    new Keyframe(0.5833f, KeyframeAnimations.m_253004_(1f, 1.2f, 1f), AnimationChannel.Interpolations.f_232229_)
            )).m_232282_();
}
