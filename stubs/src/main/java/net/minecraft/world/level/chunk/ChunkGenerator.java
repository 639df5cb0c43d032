// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator: biome source, sea level, heights read from the block store, nearest structure start by spread cells.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGenerator {
    private final BiomeSource biomeSource;
    private final int seaLevel;
    public ChunkGenerator(BiomeSource biomeSource, int seaLevel) { this.biomeSource = biomeSource; this.seaLevel = seaLevel; }
    public BiomeSource m_62218_() { return biomeSource; }
    public int m_6337_() { return seaLevel; }
    /** One above the highest block of the column counting for the type, when the accessor holds blocks; its floor otherwise. */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        if (level instanceof LevelReader reader) return reader.m_6924_(type, x, z);
        return level instanceof BlockGetter blocks ? Heightmap.height(blocks, type, x, z, level.m_141937_(), level.m_151558_()) : level.m_141937_();
    }
    public int m_223221_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return m_214096_(x, z, type, level, random); }
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return m_214096_(x, z, type, level, random) - 1; }
    /** The nearest start of one of the structures: each random spread placement's cells are walked in rings out to the radius (in cells), and a cell counts where the level's structure manager holds a start in its one candidate chunk. */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos near, int radius, boolean skipExplored) {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        int cx = near.m_123341_() >> 4, cz = near.m_123343_() >> 4;
        Pair<BlockPos, Holder<Structure>> best = null;
        long bestDist = Long.MAX_VALUE;
        for (Holder<Structure> h : structures)
            for (StructurePlacement placement : state.m_255260_(h)) {
                if (!(placement instanceof RandomSpreadStructurePlacement spread)) continue;
                int spacing = spread.m_205003_(), cellX = Math.floorDiv(cx, spacing), cellZ = Math.floorDiv(cz, spacing);
                boolean found = false;
                for (int r = 0; r <= radius && !found; r++)
                    for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        ChunkPos at = spread.m_227008_(state.m_254887_(), (cellX + dx) * spacing, (cellZ + dz) * spacing);
                        if (level.m_215010_().m_220473_(at, h.m_203334_(), false) != StructureCheckResult.START_PRESENT) continue;
                        found = true;
                        long d = (long) (at.f_45578_ - cx) * (at.f_45578_ - cx) + (long) (at.f_45579_ - cz) * (at.f_45579_ - cz);
                        if (d < bestDist) {
                            bestDist = d;
                            best = Pair.of(new BlockPos(at.m_45604_(), 0, at.m_45605_()), h);
                        }
                    }
            }
        return best;
    }
}
