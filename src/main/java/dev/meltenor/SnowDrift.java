package dev.meltenor;

public final class SnowDrift {
    private SnowDrift() {}

    public static int layers(long seed, int x, int z) {
        // Mix the seed to offset the drift wave pattern
        long m = (seed ^ (seed >>> 33)) * 0xFF51AFD7ED558CCDL;
        m ^= m >>> 33;
        double wave = Math.sin((x + (m & 0xFFFF) / 7.0) * 0.075)
                    * Math.cos((z + ((m >>> 16) & 0xFFFF) / 11.0) * 0.09);
        // Wave lies in -1..1: crests above 0.40 give 7, troughs below -0.35 give 4, else 5.
        return wave > 0.40 ? 7 : wave < -0.35 ? 4 : 5;
    }
}
