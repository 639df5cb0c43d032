/*
 * Hooks the head of surface building for overworld chunks. It caches each 4×4-block column's
 * original biomes, surface height and patch membership, then refills the chunk's biomes in one
 * pass. Cells more than 24 blocks below their column's surface follow the cave cell's layout and
 * kind; shallower cells inside an accepted surface patch take the patch's land biome; leftover
 * magical forest or tainted land becomes plains. The fill callback reads from the cached snapshot
 * rather than from the chunk being rewritten.
 */
package dev.meltenor.mixin;

import dev.meltenor.CaveDistribution;
import dev.meltenor.CaveLayout;
import dev.meltenor.TerrainPlacement;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 主世界区块生成地表前重写群系：地表补丁范围内换成魔法森林或污染地，地表以下 24 格起按洞穴布局换成魔能洞穴群系，
 *  其余原有的 TC 地表群系改回平原。 */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class TerraceBiomesMixin {

    @Inject(method = {
            "buildSurface(Lnet/minecraft/server/level/WorldGenRegion;"
                    + "Lnet/minecraft/world/level/StructureManager;"
                    + "Lnet/minecraft/world/level/levelgen/RandomState;"
                    + "Lnet/minecraft/world/level/chunk/ChunkAccess;)V",
            "m_214194_(Lnet/minecraft/server/level/WorldGenRegion;"
                    + "Lnet/minecraft/world/level/StructureManager;"
                    + "Lnet/minecraft/world/level/levelgen/RandomState;"
                    + "Lnet/minecraft/world/level/chunk/ChunkAccess;)V"
    }, at = @At("HEAD"), remap = false)
    private void meltenor$terraces(WorldGenRegion region, StructureManager structures,
                                      RandomState noise, ChunkAccess chunk, CallbackInfo ci) {
        // Other dimensions, and chunks where m_183376_ is non-null, keep their biomes untouched.
        if (!region.m_6018_().m_46472_().equals(Level.f_46428_)
                || chunk.m_183376_() != null) {
            return;
        }
        Registry<Biome> biomes = region.m_9598_().m_175515_(Registries.f_256952_);
        Optional<Holder.Reference<Biome>> forest =
                biomes.m_203636_(ResourceKey.m_135785_(Registries.f_256952_,
                        new ResourceLocation("thaumcraft", "magical_forest")));
        Optional<Holder.Reference<Biome>> tainted =
                biomes.m_203636_(ResourceKey.m_135785_(Registries.f_256952_,
                        new ResourceLocation("thaumcraft", "tainted_land")));
        Optional<Holder.Reference<Biome>> caves =
                biomes.m_203636_(ResourceKey.m_135785_(Registries.f_256952_,
                        new ResourceLocation("meltenor", "magical_caves")));
        Optional<Holder.Reference<Biome>> taintedCaves =
                biomes.m_203636_(ResourceKey.m_135785_(Registries.f_256952_,
                        new ResourceLocation("meltenor", "tainted_caves")));
        // Both surface biomes are required before anything is rewritten; the two cave biomes are
        // optional and are checked at each use.
        if (forest.isEmpty() || tainted.isEmpty()) {
            return;
        }

        NoiseBasedChunkGenerator noiseGenerator = (NoiseBasedChunkGenerator) (Object) this;
        int startX = chunk.m_7697_().m_151390_();
        int startZ = chunk.m_7697_().m_151393_();
        // floorDiv keeps negative coordinates in the correct cell: block x -1 lands in cell -1,
        // not in cell 0 as truncating division would give.
        int cellX = Math.floorDiv(startX, CaveDistribution.SPACING);
        int cellZ = Math.floorDiv(startZ, CaveDistribution.SPACING);
        CaveLayout layout = CaveLayout.at(cellX, cellZ);
        // The cave kind depends only on the region's seed value and the cell, so every chunk in
        // one cell agrees on it.
        int caveKind = CaveDistribution.kind(region.m_7328_(), cellX, cellZ);
        TerrainPlacement.SurfacePatch patch = TerrainPlacement.surfacePatch(region.m_7328_(), startX, startZ);
        Holder.Reference<Biome> plains = biomes.m_246971_(Biomes.f_48152_);
        // A single land biome is chosen for the whole chunk from the patch's tainted flag.
        Holder.Reference<Biome> landBiome = patch.tainted() ? tainted.get() : forest.get();
        Holder.Reference<Biome> cracks = biomes.m_246971_(Biomes.f_151785_);
        Holder.Reference<Biome> edges = biomes.m_246971_(Biomes.f_151784_);
        // Biome cells are 4 blocks on a side, so block values shift right by 2; e.g. a minimum
        // height of -64 gives quart -16, and a height of 384 gives 96 layers.
        int minQuartY = chunk.m_141937_() >> 2;
        int quartHeight = chunk.m_141928_() >> 2;
        // Layout is layer-major with 16 columns per layer: entry y*16 + dx*4 + dz.
        Holder<Biome>[] original = new Holder[quartHeight * 16];
        int biomeStartX = chunk.m_7697_().m_45604_() >> 2;
        int biomeStartZ = chunk.m_7697_().m_45605_() >> 2;
        int[] columnHeights = new int[16];
        boolean[] inPatch = new boolean[16];
        boolean patchVisible = false;

        // 缓存原有群系，并记录每个格柱中心的地表高度与是否落在补丁内
        for (int dx = 0; dx < 4; dx++) {
            for (int dz = 0; dz < 4; dz++) {
                int quartX = biomeStartX + dx;
                int quartZ = biomeStartZ + dz;
                int index = dx * 4 + dz;
                // Sampling at offset 2 hits the centre of the 4-block cell; quart 5 samples block
                // 22.
                int sampleX = quartX * 4 + 2;
                int sampleZ = quartZ * 4 + 2;
                // The generation-time heightmap is available before the surface is built.
                columnHeights[index] = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE_WG, sampleX, sampleZ);
                inPatch[index] = patch.contains(sampleX, sampleZ);
                patchVisible |= inPatch[index];
                for (int y = 0; y < quartHeight; y++) {
                    original[y * 16 + index] = chunk.m_203495_(quartX, minQuartY + y, quartZ);
                }
            }
        }
        // The landscape test runs only if at least one column centre lies in the patch; it gets
        // the generator's base-height lookup and its m_6337_() value.
        boolean accepted = patchVisible
                && patch.acceptsLandscape((x, z) -> noiseGenerator.m_214096_(x, z,
                        Heightmap.Types.WORLD_SURFACE_WG, chunk, noise),
                        noiseGenerator.m_6337_());
        chunk.m_183442_((x, y, z, climate) -> {
            // The callback receives quart coordinates, and floorMod maps them back to the 0..3
            // column indices used when caching.
            int index = Math.floorMod(x - biomeStartX, 4) * 4
                    + Math.floorMod(z - biomeStartZ, 4);
            Holder<Biome> biome = original[(y - minQuartY) * 16 + index];
            boolean forestLike = biome.equals(forest.get()) || biome.equals(tainted.get());
            // The comparison is in blocks: quart y 10 is block 40, which counts as deep only when
            // the column's surface height is above 64.
            if ((4 * y) < columnHeights[index] - 24) {
                // 洞穴布局支持的位置按洞穴种类换群系；已是魔能洞穴群系的其余位置换成边缘群系
                int effectiveKind = layout.supportsBiome(x * 4 + 2, y * 4 + 2, z * 4 + 2)
                        ? caveKind : -1;
                // The layout is sampled at the cell's centre block; kind 0 always uses the crack
                // biome, while kinds 1 and 2 fall through when their biome isn't registered.
                if (effectiveKind == 0) {
                    return cracks;
                }
                if (effectiveKind == 1 && caves.isPresent()) {
                    return caves.get();
                }
                if (effectiveKind == 2 && taintedCaves.isPresent()) {
                    return taintedCaves.get();
                }
                // Deep cells that already hold either cave biome but weren't claimed by the layout
                // get the edge biome, so cave biomes outside the layout are replaced.
                if (caves.filter(biome::equals).isPresent()
                        || taintedCaves.filter(biome::equals).isPresent()) {
                    return edges;
                }
            } else if (accepted && inPatch[index]) {
                return landBiome;
            }
            // Reached by shallow cells outside an accepted patch and by deep cells that no cave
            // rule claimed.
            return forestLike ? plains : biome; // 补丁外原有的 TC 群系改回平原
        }, noise.m_224579_());
    }
}
