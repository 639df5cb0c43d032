/*
 * Maps Y to a cooling offset of −0.06 per block above Y 80, capped at −40 from Y 747. It also
 * gives an aspect tier limit and an extra-aspect count, both stepping every 80 blocks.
 */
package dev.meltenor;

// Stateless altitude rules: cooling and aspect limits by Y.
public final class AltitudeRules {
    public static final int ELDRITCH_MONUMENT_MIN_Y = 300;

    private AltitudeRules() {}

    public static double coolingC(int y) {
        return -Math.min(40.0, Math.max(0, y - 80) * 0.06);
    }

    public static int aspectTierLimit(int y) {
        // Y 96 and below gives 1, Y 97 gives 2, Y 177 gives 3, and the limit caps at 8 from Y 577.
        return y <= 96 ? 1 : Math.min(8, 2 + (y - 97) / 80);
    }

    public static int extraAspects(int y) {
        return 1 + Math.min(4, Math.max(0, y - 96) / 80);
    }
}
