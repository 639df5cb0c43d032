package dev.meltenor;

/**
 * Mountain ore placement rules, kept free of Minecraft types.
 */
public final class MountainOreRules {
    private MountainOreRules() {}

    /**
     * Triangular height distribution between {@code minY + 8} and {@code maxY - 8}, peaking at y 300
     * (clamped into that range); {@code u} picks the point along the distribution.
     */
    public static int infusedY(int minY, int maxY, double u) {
        // Example with minY -64 and maxY 320: bottom -56, top 312, peak 300.
        int bottom = minY + 8, top = maxY - 8;
        if (top <= bottom) return bottom;
        int peak = Math.max(bottom, Math.min(top, 300));
        // Inverse of the triangular distribution; below u = 356 / 368 ≈ 0.967 the rising side is
        // used.
        int y = u < (double) (peak - bottom) / (top - bottom)
                ? (int) (bottom + Math.sqrt(u * (top - bottom) * (peak - bottom)))
                : (int) (top - Math.sqrt((1 - u) * (top - bottom) * (top - peak)));
        // Result stays in bottom .. top - 1 even for u at 1.
        return Math.max(bottom, Math.min(top - 1, y));
    }

    /** Placement attempts for a vein count: ten per vein when dense, about one and a half otherwise. */
    public static int attempts(int count, boolean dense) {
        // Non-dense rounds count * 1.5 up: 3 veins give 5 attempts, 1 vein gives 2.
        return dense ? count * 10 : (count * 3 + 1) / 2;
    }
}
