// Stand-in for Forge's net.minecraftforge.common.world.ClimateSettingsBuilder: only what the mod calls.
package net.minecraftforge.common.world;

import net.minecraft.world.level.biome.Biome;

public class ClimateSettingsBuilder {
    private boolean hasPrecipitation;
    private float temperature, downfall;
    private Biome.TemperatureModifier temperatureModifier;
    private ClimateSettingsBuilder(boolean hasPrecipitation, float temperature, Biome.TemperatureModifier modifier, float downfall) {
        this.hasPrecipitation = hasPrecipitation; this.temperature = temperature; this.temperatureModifier = modifier; this.downfall = downfall;
    }
    /**
     * Forge also offers a static create from raw values, but only copy is here.
     */
    public static ClimateSettingsBuilder copy(Biome.ClimateSettings s) { return new ClimateSettingsBuilder(s.hasPrecipitation(), s.temperature(), s.temperatureModifier(), s.downfall()); }
    public Biome.ClimateSettings build() { return new Biome.ClimateSettings(hasPrecipitation, temperature, temperatureModifier, downfall); }
    public boolean hasPrecipitation() { return hasPrecipitation; }
    public void setHasPrecipitation(boolean value) { hasPrecipitation = value; }
    public float getTemperature() { return temperature; }
    public void setTemperature(float value) { temperature = value; }
    public Biome.TemperatureModifier getTemperatureModifier() { return temperatureModifier; }
    public void setTemperatureModifier(Biome.TemperatureModifier value) { temperatureModifier = value; }
    public float getDownfall() { return downfall; }
    public void setDownfall(float value) { downfall = value; }
}
