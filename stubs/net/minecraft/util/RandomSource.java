// Stand-in for Minecraft's net.minecraft.util.RandomSource: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    boolean m_188499_();

    /** nextDouble in [0, 1) */
    double m_188500_();

    /** nextFloat in [0, 1) */
    float m_188501_();

    /** nextInt in [0, bound) */
    int m_188503_(int bound);

    double nextGaussian();

    /** A source with a fresh seed. */
    static RandomSource create() {
        return new JavaRandomSource(new Random());
    }

    /** The implementation: every draw comes from a java.util.Random. */
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        public JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
