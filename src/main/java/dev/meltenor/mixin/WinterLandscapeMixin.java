package dev.meltenor.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.OverworldBiomeBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Swaps four overworld lowland biomes for a snowy one wherever their temperature band is centred at or above -0.2.
 */
@Mixin(OverworldBiomeBuilder.class)
public abstract class WinterLandscapeMixin {

    /** Wraps the consumer that receives every overworld biome entry, replacing matching entries before they are passed on. */
    @ModifyVariable(method = {"addBiomes", "m_187175_"}, at = @At("HEAD"),
            argsOnly = true, ordinal = 0, remap = false)
    private Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> meltenor$snowfieldLowlands(
            Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> consumer) {
        // Every entry still reaches the original consumer; only the biome of a matching entry
        // changes.
        return cell -> {
            ResourceKey<Biome> key = cell.getSecond();
            var p = cell.getFirst();
            var temp = p.f_186863_();
            // A band from -0.45 to -0.15 centres at -0.3 and keeps its biome. One from -0.15 to
            // 0.2 centres at 0.025 and turns snowy.
            long tempCenter = (temp.f_186813_() + temp.f_186814_()) / 2;
            boolean isLowland = key.equals(Biomes.f_48152_) || key.equals(Biomes.f_48206_)
                    || key.equals(Biomes.f_186763_) || key.equals(Biomes.f_186764_);
            // The climate point is kept, so only the biome changes, not the climate region it
            // fills.
            consumer.accept(isLowland && tempCenter >= Climate.m_186779_(-0.2F)
                    ? Pair.of(p, Biomes.f_186761_) : cell);
        };
    }
}
