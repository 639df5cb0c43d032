// Stand-in for Minecraft's net.minecraft.util.RandomSource: a seeded 48-bit linear congruential generator.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new Lcg(seed); }

    int next(int bits);
    double m_188583_();
    default int m_188502_() { return next(32); }
    default int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
        int bits, value;
        do { bits = next(31); value = bits % bound; } while (bits - value + (bound - 1) < 0);
        return value;
    }
    default int m_216332_(int min, int max) { return m_188503_(max - min + 1) + min; }
    default long m_188505_() { return ((long) next(32) << 32) + next(32); }
    default boolean m_188499_() { return next(1) != 0; }
    default float m_188501_() { return next(24) * 5.9604645E-8F; }
    default double m_188500_() { return (((long) next(26) << 27) + next(27)) * 0x1.0p-53; }

    final class Lcg implements RandomSource {
        private long seed;
        private double nextGaussian;
        private boolean haveGaussian;
        Lcg(long seed) { this.seed = (seed ^ 0x5DEECE66DL) & 0xFFFFFFFFFFFFL; }
        /**
         * Synchronized, so concurrent calls just wait; the game's legacy random instead throws
         * when two threads advance it at once.
         */
        @Override public synchronized int next(int bits) { seed = seed * 0x5DEECE66DL + 11L & 0xFFFFFFFFFFFFL; return (int) (seed >> 48 - bits); }
        @Override public synchronized double m_188583_() {
            if (haveGaussian) { haveGaussian = false; return nextGaussian; }
            double a, b, s;
            do { a = 2 * m_188500_() - 1; b = 2 * m_188500_() - 1; s = a * a + b * b; } while (s >= 1 || s == 0);
            double m = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
            nextGaussian = b * m; haveGaussian = true;
            return a * m;
        }
    }
}
