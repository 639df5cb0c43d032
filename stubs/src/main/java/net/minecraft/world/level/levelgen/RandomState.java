// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState: the seeded climate sampler of a world.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler;
    /**
     * The sampler is built from the seed alone here, while the game's random state also draws on
     * the world's noise settings.
     */
    public RandomState(long seed) { sampler = new Climate.Sampler(seed); }
    public Climate.Sampler m_224579_() { return sampler; }
}
