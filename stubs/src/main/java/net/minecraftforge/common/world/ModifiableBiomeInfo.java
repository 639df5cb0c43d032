// Stand-in for Forge's net.minecraftforge.common.world.ModifiableBiomeInfo: a biome's climate and generation settings, modified in phases.
package net.minecraftforge.common.world;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;

/**
 * A second applyBiomeModifications call rebuilds from the original and replaces the result, where
 * Forge throws; BiomeInfo holds only climate and generation settings, without Forge's effects and
 * mob spawn settings.
 */
public class ModifiableBiomeInfo {
    private final BiomeInfo original;
    private BiomeInfo modified;
    public ModifiableBiomeInfo(BiomeInfo original) { this.original = original; }
    public BiomeInfo get() { return modified != null ? modified : original; }
    public BiomeInfo getOriginalBiomeInfo() { return original; }
    public void applyBiomeModifications(Holder<Biome> biome, List<BiomeModifier> modifiers) {
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(original);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values())
            for (BiomeModifier modifier : modifiers) modifier.modify(biome, phase, builder);
        modified = builder.build();
    }

    public record BiomeInfo(Biome.ClimateSettings climateSettings, BiomeGenerationSettings generationSettings) {
        public static class Builder {
            private final ClimateSettingsBuilder climate;
            private final BiomeGenerationSettingsBuilder generation;
            private Builder(ClimateSettingsBuilder climate, BiomeGenerationSettingsBuilder generation) { this.climate = climate; this.generation = generation; }
            public static Builder copyOf(BiomeInfo info) { return new Builder(ClimateSettingsBuilder.copy(info.climateSettings()), new BiomeGenerationSettingsBuilder(info.generationSettings())); }
            public ClimateSettingsBuilder getClimateSettings() { return climate; }
            public BiomeGenerationSettingsBuilder getGenerationSettings() { return generation; }
            public BiomeInfo build() { return new BiomeInfo(climate.build(), generation.build()); }
        }
    }
}
