/*
 * A Forge biome modifier that makes each selected biome wintry when the SNOW config is on. In the
 * MODIFY phase it passes the climate to WinterClimate with the configured temperature. In the
 * AFTER_EVERYTHING phase it adds one placed surface feature to the top-layer decoration step. All
 * settings come from data through CODEC.
 */
package dev.meltenor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

public record WinterBiomeModifier(HolderSet<Biome> biomes, Holder<PlacedFeature> surface, float temperature) implements BiomeModifier {
    /**
     * Temperature must lie between -2 and 0.1 and defaults to -0.7 when the field is absent, so
     * data outside that range fails to decode instead of being clamped.
     */
    public static final Codec<WinterBiomeModifier> CODEC = RecordCodecBuilder.create(i -> i.group(
            Biome.f_47432_.fieldOf("biomes").forGetter(WinterBiomeModifier::biomes),
            PlacedFeature.f_191773_.fieldOf("surface").forGetter(WinterBiomeModifier::surface),
            Codec.floatRange(-2F, 0.1F).optionalFieldOf("temperature", -0.7F).forGetter(WinterBiomeModifier::temperature)
    ).apply(i, WinterBiomeModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Nothing changes unless SNOW is on and the biome passes the biomes check. Both
        // meltenor cave biomes are always skipped, even when listed.
        if (!WinterConfig.SNOW.get() || !biomes.m_203333_(biome) || biome.m_203373_(new ResourceLocation("meltenor", "magical_caves"))
                || biome.m_203373_(new ResourceLocation("meltenor", "tainted_caves"))) return;
        // WinterClimate only ever lowers temperature, so a biome already colder than the
        // configured value keeps its own.
        if (phase == Phase.MODIFY) WinterClimate.apply(builder.getClimateSettings(), temperature);
        // The contains check stops the same surface holder from being added twice when it is
        // already in that step.
        if (phase == Phase.AFTER_EVERYTHING && !builder.getGenerationSettings().getFeatures(GenerationStep.Decoration.TOP_LAYER_MODIFICATION).contains(surface))
            builder.getGenerationSettings().m_255419_(GenerationStep.Decoration.TOP_LAYER_MODIFICATION, surface);
    }

    @Override public Codec<? extends BiomeModifier> codec() {return CODEC;}
}
