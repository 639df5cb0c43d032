package dev.meltenor;

/** Pure climate policy, independent of live entities. */
public final class ClimatePolicy {
    public static final int MIN_ROOM_TARGET = -80;
    public static final int MAX_ROOM_TARGET = 80;

    private ClimatePolicy() {}

    /**
     * Non-finite targets fall back to 22. All others are clamped to ±80.
     */
    public static double roomTarget(double target) {
        return Double.isFinite(target)
                ? Math.max(MIN_ROOM_TARGET, Math.min(MAX_ROOM_TARGET, target))
                : 22.0;
    }

    /** Extra operating load only beyond the ordinary indoor-heating band. */
    public static int roomExposure(double temp) {
        double distance = Math.abs(temp);
        // Load is 1 at a distance of 65 and grows by 1 every 5 degrees, up to 4. For example, 72
        // gives 2, and the ±80 clamp gives exactly 4. The sign follows the temperature.
        if (distance < 65.0 || !Double.isFinite(temp)) return 0;
        int load = (int) Math.min(4.0,
                1.0 + Math.floor((distance - 65.0) / 5.0));
        return temp > 0.0 ? load : -load;
    }

    /**
     * Lining levels 1 to 4 map to degrees, with a larger step at 4. Any other level gives 0.
     */
    public static double lining(int level) {
        return switch (level) {
            case 1 -> 2.0;
            case 2 -> 4.0;
            case 3 -> 6.0;
            case 4 -> 9.0;
            default -> 0.0;
        };
    }

    /**
     * Two degrees per level, reaching the cap of 16 at level 8. Negative levels count as 0.
     */
    public static double enchantDegrees(int protectionLevel) {
        return Math.min(16, Math.max(0, protectionLevel) * 2);
    }

    /**
     * Zero inside the band. Outside it, the rate is 0.20 plus 1/40 per degree outside, divided
     * down by warmth. For example, 8 below the band with a total of 16 gives 0.4 / 2 = 0.2.
     */
    public static double personalRate(double background, double low, double high, double total) {
        double outside = Math.max(low - background, background - high);
        if (outside <= 0) return 0.0;
        double base = 0.20 + outside / 40.0;
        return base / (1.0 + Math.max(0.0, total) / 16.0);
    }

    public static double harnessHeatingRate(double background, double low, boolean coldWaveSurcharge) {
        return background < low ? (coldWaveSurcharge ? 20.0 : 10.0) : 0.0;
    }

    /**
     * If low exceeds high, low wins.
     */
    public static double comfort(double outside, double low, double high) {
        return Math.max(low, Math.min(high, outside));
    }

    public static double passiveLimit(boolean covered) {
        return covered ? 25.0 : 45.0;
    }

    public static double passiveTarget(double freeCooling, boolean covered) {
        return Math.min(20.0, freeCooling + passiveLimit(covered));
    }

    /** Net heat flow across one room's shell.  Positive warms the room. */
    public static double roomDemand(double room, double target, double gain, double loss, int span) {
        // Span counts at least 1. For example, a room 10 below target with a span of 90 adds 10 ×
        // 90 / 900 = 1.0.
        return gain - loss + (target - room) * Math.max(1, span) / 900.0;
    }

    public static double moveRoom(double current, double outside, double gain,
            double loss, int span) {
        // Span counts at least 25. The result is clamped to ±150.
        return Math.max(-150.0, Math.min(150.0,
                current + (gain - loss) * 45.0 / Math.max(25, span)));
    }
}
