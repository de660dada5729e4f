// Stand-in for Mojang's com.mojang.math.Axis: a plain replacement of the host class, holding only what the mod uses.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** The positive Y axis. */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    /** rotation in radians */
    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
