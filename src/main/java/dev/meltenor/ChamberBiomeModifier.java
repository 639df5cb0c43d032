/*
 * A biome modifier, decoded through CODEC from the fields biomes and carver, that adds one
 * configured carver to the AIR carving step of each biome in its set. codec hands back the same
 * codec so the modifier can be encoded again.
 */
package dev.meltenor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

/** Adds the configured carver to the air carving step of the listed biomes. */
public record ChamberBiomeModifier(HolderSet<Biome> biomes,
        Holder<ConfiguredWorldCarver<?>> carver) implements BiomeModifier {
    public static final Codec<ChamberBiomeModifier> CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            Biome.f_47432_.fieldOf("biomes")
                .forGetter(ChamberBiomeModifier::biomes),
            ConfiguredWorldCarver.f_64847_.fieldOf("carver")
                .forGetter(ChamberBiomeModifier::carver)
        ).apply(instance, ChamberBiomeModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase,
            ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Acts only during the ADD phase and only for biomes in the set; every other phase or
        // biome leaves the builder untouched.
        if (phase == Phase.ADD && biomes.m_203333_(biome)) {
            builder.getGenerationSettings().m_254863_(GenerationStep.Carving.AIR,
                carver);
        }
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
