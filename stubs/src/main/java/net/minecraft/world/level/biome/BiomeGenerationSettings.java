// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeGenerationSettings: the features and carvers of a biome by step.
package net.minecraft.world.level.biome;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Per-step feature and carver lists here are made on first ask and can be edited in place, whereas
 * Minecraft's settings are fixed once built.
 */
public class BiomeGenerationSettings {
    private final Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features = new EnumMap<>(GenerationStep.Decoration.class);
    private final Map<GenerationStep.Carving, List<Holder<ConfiguredWorldCarver<?>>>> carvers = new EnumMap<>(GenerationStep.Carving.class);
    public List<Holder<PlacedFeature>> features(GenerationStep.Decoration step) { return features.computeIfAbsent(step, k -> new ArrayList<>()); }
    public List<Holder<ConfiguredWorldCarver<?>>> carvers(GenerationStep.Carving step) { return carvers.computeIfAbsent(step, k -> new ArrayList<>()); }
    public BiomeGenerationSettings copy() {
        BiomeGenerationSettings c = new BiomeGenerationSettings();
        features.forEach((k, v) -> c.features(k).addAll(v));
        carvers.forEach((k, v) -> c.carvers(k).addAll(v));
        return c;
    }
}
