/*
 * Two checks on movement and time. moved accepts a vector whose squared length is finite and from
 * 0.01 to 256, that is a length from 0.1 to 16. active accepts a time before the end, or one at
 * most TICKS after a recorded last time.
 */
package dev.meltenor;

public final class ChargeActivity {
    private static final double MIN_TRAIL_DISTANCE_SQUARED = 0.01;
    private static final double MAX_TRAIL_DISTANCE_SQUARED = 256.0;
    private static final long TICKS = 60L;

    private ChargeActivity() {
    }

    public static boolean moved(double x, double y, double z) {
        double distanceSquared = x * x + y * y + z * z;
        return Double.isFinite(distanceSquared) &&
            distanceSquared >= MIN_TRAIL_DISTANCE_SQUARED &&
            distanceSquared <= MAX_TRAIL_DISTANCE_SQUARED;
    }

    /** True before {@code end}, or within {@link #TICKS} ticks after a non-negative {@code last}. */
    public static boolean active(long time, long last, long end) {
        // A negative last means none is recorded. With last 100 and an end already passed, times
        // 100 to 160 pass and 161 fails.
        return time < end ||
           last >= 0 &&
           time >= last &&
           time - last <= TICKS;
    }
}
