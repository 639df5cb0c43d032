/*
 * Registers two TerraBlender overworld regions, weighted 8 and 2, one for each meltenor cave
 * biome. Each region replays every vanilla overworld parameter point. Only the points of one
 * vanilla biome are pointed at the region's own biome.
 */
package dev.meltenor;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;

import terrablender.api.ModifiedVanillaOverworldBuilder;
import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;

/**
 * TerraBlender overworld region that swaps one vanilla biome for a meltenor cave biome and
 * leaves every other point deferred.
 */
public final class WinterCaveRegion extends Region {
    /**
     * Built from the region's own name, so the region named magical_caves places the
     * meltenor:magical_caves biome.
     */
    private final ResourceKey<Biome> cave;
    private WinterCaveRegion(String name, int weight) {
        super(new ResourceLocation("meltenor", name), RegionType.OVERWORLD, weight);
        cave = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("meltenor", name));
    }

    public static void register() {
        Regions.register(new WinterCaveRegion("magical_caves", 8));
        Regions.register(new WinterCaveRegion("tainted_caves", 2));
    }

    @Override
    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        // Every vanilla point is re-emitted with its parameters unchanged. Points whose biome
        // equals Biomes.f_151785_ get the cave key, and all others get DEFERRED_PLACEHOLDER, which
        // leaves them to TerraBlender's normal choice.
        for (var entry : new ModifiedVanillaOverworldBuilder().build()) {
            boolean lushCaves = entry.getSecond().equals(Biomes.f_151785_);
            mapper.accept(Pair.of(entry.getFirst(), lushCaves ? cave : DEFERRED_PLACEHOLDER));
        }
    }
}
