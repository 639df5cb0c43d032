// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource: answers from a level's biome store.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeSource implements BiomeResolver {
    private final BiomeManager biomes;
    public BiomeSource(BiomeManager biomes) { this.biomes = biomes; }
    public BiomeManager biomes() { return biomes; }
    /**
     * Ignores the sampler, which Minecraft's sources use.
     */
    @Override public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) { return biomes.getNoiseBiomeAtQuart(x, y, z); }
}
