// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacedFeature: a configured feature placed by a biome.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.WorldgenCodecs;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Holds no placement modifiers, unlike the game's placed feature.
 */
public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature) {
    public static final Codec<Holder<PlacedFeature>> f_191773_ = WorldgenCodecs.holder(Registries.f_256988_);
}
