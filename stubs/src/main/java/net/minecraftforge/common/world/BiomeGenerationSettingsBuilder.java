// Stand-in for Forge's net.minecraftforge.common.world.BiomeGenerationSettingsBuilder: only what the mod calls.
package net.minecraftforge.common.world;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettingsBuilder {
    private final BiomeGenerationSettings settings;
    public BiomeGenerationSettingsBuilder(BiomeGenerationSettings original) { settings = original.copy(); }
    public List<Holder<PlacedFeature>> getFeatures(GenerationStep.Decoration step) { return settings.features(step); }
    public BiomeGenerationSettingsBuilder m_255419_(GenerationStep.Decoration step, Holder<PlacedFeature> feature) { settings.features(step).add(feature); return this; }
    public BiomeGenerationSettingsBuilder m_254863_(GenerationStep.Carving step, Holder<ConfiguredWorldCarver<?>> carver) { settings.carvers(step).add(carver); return this; }
    public BiomeGenerationSettings build() { return settings.copy(); }
}
