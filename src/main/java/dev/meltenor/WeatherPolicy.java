/*
 * Stateless helpers that split the day into three phases, decide when forecast weather may
 * override manually set weather, and recognise player weather commands.
 */
package dev.meltenor;

import java.util.regex.Pattern;

public final class WeatherPolicy {
    private WeatherPolicy() {}

    public static int phase(long dayTime) {
        long t = Math.floorMod(dayTime, 24_000L);
        // Phase boundaries at ticks 4800 and 21600 of each 24000-tick day; floorMod maps dayTime
        // -1000 to 23000, phase 2 with 1000 ticks left.
        return t < 4_800L ? 0 : t < 21_600L ? 1 : 2;
    }

    public static int remaining(long dayTime) {
        long t = Math.floorMod(dayTime, 24_000L);
        return (int)(t < 4_800L ? 4_800L - t : t < 21_600L ? 21_600L - t : 24_000L - t);
    }

    public static boolean shouldApply(int current, int target, boolean manual, int protectedRemaining) {
        return manual ? protectedRemaining <= 0 : current != target;
    }

    public static int manualRemaining(boolean rain, boolean thunder, boolean forecastRain,
            boolean forecastThunder, int forecastRemaining, int rainRemaining, int thunderRemaining) {
        if (rain != forecastRain || thunder != forecastThunder) return 0;
        return Math.max(0, rain ? thunder ? Math.min(rainRemaining, thunderRemaining)
                : rainRemaining : forecastRemaining);
    }

    public static boolean weatherCommand(String command) {
        String value = command.trim();
        if (value.startsWith("/")) value = value.substring(1);
        if (!value.startsWith("weather ") && !value.startsWith("minecraft:weather ")
                && !value.startsWith("execute ")) return false;
        // Matches a direct command or one after "run", with at most one trailing argument:
        // "/execute as @a run weather rain 600" matches, "weather clear 100 x" does not.
        return Pattern.compile("(?:^|\\srun\\s+)(?:minecraft:)?weather"
                + "\\s+(?:clear|rain|thunder)(?:\\s+\\S+)?\\s*$").matcher(value).find();
    }
}
