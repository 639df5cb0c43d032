/*
 * Declares the mod's Forge config spec in one static block. It holds three switches, all on by
 * default: weather management, winter worldgen and long night. It also holds the seconds needed
 * per primal vis charge, which defaults to 5 and is limited to 1 through 60.
 */
package dev.meltenor;

import net.minecraftforge.common.ForgeConfigSpec;

public final class WinterConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue CHARGE_SECONDS;
    public static final ForgeConfigSpec.BooleanValue WEATHER;
    public static final ForgeConfigSpec.BooleanValue SNOW;
    public static final ForgeConfigSpec.BooleanValue LONG_NIGHT;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        WEATHER = b.comment("80% snowy cycle; manual weather duration and disabled weather cycle take priority.").define("manageWeather", true);
        SNOW = b.define("winterWorldgen", true);
        LONG_NIGHT = b.comment("Difficulty-based day/night ratio; full cycle stays 20 minutes. Sleep, time commands and disabled daylight cycle take priority.").define("longNight", true);
        CHARGE_SECONDS = b.comment("Active seconds per 1 primal vis; movement includes jumps and falls, with 3 seconds grace.").defineInRange("chargeIntervalSeconds", 5, 1, 60);
        // SPEC is built after every define call, so an entry defined after this line would not be
        // part of the spec.
        SPEC = b.build();
    }
}
