/*
 * Shrinks a base view distance toward fixed storm caps, each weighted by its intensity: snow then
 * fog apply in sequence, while the guardian cap works from the original base and wins only when
 * smaller. The near distance is also always capped at 0.75 of start.
 */
package dev.meltenor;

final class StormVisibility {

    private static final float HEAVY_SNOW_RANGE = 104.0F;
    private static final float DENSE_FOG_RANGE = 43.0F;
    private static final float GUARDIAN_RANGE = 22.0F;

    private StormVisibility() {
    }

    static float far(float base, float heavySnow, float denseFog, float guardian) {
        float value = toward(base, HEAVY_SNOW_RANGE, heavySnow);
        value = toward(value, DENSE_FOG_RANGE, denseFog);
        return Math.min(value, toward(base, GUARDIAN_RANGE, guardian));
    }

    static float near(float base, float start, float heavySnow, float denseFog, float guardian) {
        float value = toward(base, start * 0.42F, heavySnow);
        value = toward(value, 10.0F, denseFog);
        value = Math.min(value, toward(base, 2.0F, guardian));
        return Math.min(value, start * 0.75F);
    }

    /**
     * Blends from base to min(base, limit), so for intensities from 0 to 1 it never raises base;
     * for example, base 200, limit 104 and intensity 0.5 give 200 + (104 − 200) × 0.5 = 152.
     */
    private static float toward(float base, float limit, float intensity) {
        return base + (Math.min(base, limit) - base) * intensity;
    }
}
