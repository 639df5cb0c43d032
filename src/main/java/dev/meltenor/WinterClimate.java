/*
 * Turns a biome climate snowy: precipitation on, temperature capped at the given endpoint, no
 * temperature modifier, and downfall raised to at least 0.6.
 */
package dev.meltenor;

import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.world.ClimateSettingsBuilder;

public final class WinterClimate {
    private WinterClimate() {}

    public static void apply(ClimateSettingsBuilder climate, float temperatureModifierEndpoint) {
        climate.setHasPrecipitation(true);
        // Min keeps colder biomes unchanged: with endpoint -0.7, a temperature of 0.8 becomes
        // -0.7, but -1.0 stays -1.0.
        climate.setTemperature(Math.min(climate.getTemperature(), temperatureModifierEndpoint));
        climate.setTemperatureModifier(Biome.TemperatureModifier.NONE);
        climate.setDownfall(Math.max(0.6F, climate.getDownfall()));
    }
}
