// Stand-in for Minecraft's RandomSource; create(seed) gives the same sequence as vanilla's LegacyRandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new Legacy(seed); }

    static RandomSource m_216327_() { return new Legacy(new Random().nextLong()); }

    int m_188503_(int bound);

    double m_188500_();

    float m_188501_();

    boolean m_188499_();

    final class Legacy implements RandomSource {
        private final Random random;

        Legacy(long seed) { random = new Random(seed); }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
    }
}
