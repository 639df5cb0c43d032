// Stand-in for Forge's net.minecraftforge.common.world.BiomeModifier: only what the mod calls or implements.
package net.minecraftforge.common.world;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/**
 * Phase lacks Forge's BEFORE_EVERYTHING and REMOVE, so modifiers here get only three passes.
 */
public interface BiomeModifier {
    enum Phase { ADD, MODIFY, AFTER_EVERYTHING }
    void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder);
    Codec<? extends BiomeModifier> codec();
}
