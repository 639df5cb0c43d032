/*
 * A world carver that cuts the rooms of a region's CaveLayout into every chunk the layout
 * overlaps. The pos argument is the source chunk, which CaveDistribution.start must accept and
 * which fixes the region; chunk is the chunk actually being written. Each overlapping room is
 * carved through the inherited carving routine, with a skip test for the room shape and a
 * per-column surface limit. In dry regions the carving goes through a DryAquifer. Afterwards
 * sealDryShore plugs carved cells touching outside water, reusing the same waterline array.
 */
package dev.meltenor;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.carver.CarvingContext;
import net.minecraft.world.level.levelgen.carver.CaveCarverConfiguration;
import net.minecraft.world.level.levelgen.carver.WorldCarver;

/**
 * Carves the rooms laid out by {@link CaveLayout}.
 */
public final class ChamberCarver extends WorldCarver<CaveCarverConfiguration> {
    // Neighbours through which outside water can reach a carved block.
    private static final Direction[] WATER_INLETS =
        { Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };

    public ChamberCarver() {
        super(CaveCarverConfiguration.f_159154_);
    }

    @Override
    public boolean m_214133_(CaveCarverConfiguration config, RandomSource random) {
        // The random source is ignored, so only the configuration's f_67859_ value decides, and it
        // must be positive.
        return config.f_67859_ > 0;
    }

    @Override
    public boolean m_213788_(CarvingContext context, CaveCarverConfiguration config,
            ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes,
            RandomSource random, Aquifer aquifer, ChunkPos pos,
            CarvingMask mask) {
        if (!CaveDistribution.start(pos.f_45578_, pos.f_45579_)) return false;

        // floorDiv rounds negative block coordinates down, so block x -1 falls in region -1 rather
        // than region 0.
        int regionX = Math.floorDiv(pos.m_45604_(), CaveDistribution.SPACING);
        int regionZ = Math.floorDiv(pos.m_45605_(), CaveDistribution.SPACING);
        CaveLayout layout = CaveLayout.at(regionX, regionZ);
        ChunkPos chunkPos = chunk.m_7697_();
        // A layout that misses the written chunk's block bounds is dropped before any heightmap
        // reads.
        if (!layout.intersects(chunkPos.m_45604_(), chunkPos.m_45605_(),
                chunkPos.m_45608_(), chunkPos.m_45609_())) {
            return false;
        }

        // Some regions keep their water; the others are carved dry.
        boolean flooded = TerrainPlacement.patch(83917L, regionX * 96,
            regionZ * 96) < 13;
        // Dry regions carve through the wrapper, but sealDryShore is later given the unwrapped
        // aquifer so it can still see real outside water.
        Aquifer chunkAquifer = flooded ? aquifer : new DryAquifer(aquifer);

        // Surface height per column, eight blocks down; nothing above it is carved.
        int[][] waterline = new int[16][16];
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                // A column whose surface is at 70 gets a waterline of 62; carving and sealing both
                // stop above it.
                waterline[dx][dz] = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE_WG,
                    chunkPos.m_45604_() + dx, chunkPos.m_45605_() + dz) - 8;
            }
        }
        boolean carved = false;
        for (CaveLayout.Room room : layout.rooms()) {
            if (!room.intersects(chunkPos.m_45604_(), chunkPos.m_45605_(),
                    chunkPos.m_45608_(), chunkPos.m_45609_())) continue;

            double radius = room.horizontalBound();
            double height = room.verticalBound();
            // The skip test receives offsets normalised by radius and height, which are scaled
            // back to block coordinates. The x and z are masked with & 15 to index the column, so
            // x -3 uses column 13.
            carved |= m_190753_(context, config, chunk, biomes, chunkAquifer,
                room.x(), room.y(), room.z(), radius, height, mask,
                // Skip blocks above the surface line or outside the room's shape.
                (ignored, dx, dy, dz, absoluteY) ->
                    absoluteY > waterline[(int) Math.floor(room.x() + dx * radius) & 15]
                            [(int) Math.floor(room.z() + dz * radius) & 15] ||
                    !room.inside(dx * radius, dy * height, dz * radius, 0));
        }

        // Runs only for dry regions where at least one room carved something in this call.
        if (!flooded && carved) {
            carved |= sealDryShore(context, chunk, aquifer, mask, layout, waterline);
        }
        return carved;
    }

    /**
     * For dry regions: carved air or water inside the layout that touches outside
     * water is turned into stone (deepslate below y 0); other water left inside
     * the layout is replaced with cave air.
     */
    private static boolean sealDryShore(CarvingContext context, ChunkAccess chunk,
            Aquifer aquifer, CarvingMask mask, CaveLayout layout, int[][] waterline) {
        ChunkPos pos = chunk.m_7697_();
        // With a bottom of -64 and a height of 384, the scan is limited to y -63 through 319,
        // further narrowed to the layout's own range.
        int bottom = Math.max(context.m_142201_() + 1, layout.minY());
        int top = Math.min(context.m_142201_() + context.m_142208_() - 1, layout.maxY());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos neighbor = new BlockPos.MutableBlockPos();
        boolean carved = false;
        for (int x = pos.m_45604_(); x <= pos.m_45608_(); x++) {
            for (int z = pos.m_45605_(); z <= pos.m_45609_(); z++) {
                // Cells above the column's waterline are never changed.
                int shore = Math.min(top, waterline[x & 15][z & 15]);
                for (int y = bottom; y <= shore; y++) {
                    if (!layout.contains(x, y, z)) continue;
                    cursor.m_122178_(x, y, z);
                    BlockState state = chunk.m_8055_(cursor);
                    // Only air cells and cells of the one block checked below are considered; any
                    // other state is left alone.
                    if (!state.m_60795_() && !state.m_60713_(Blocks.f_49990_)) continue;

                    boolean breached = false;
                    for (Direction direction : WATER_INLETS) {
                        neighbor.m_122159_(cursor, direction);
                        // Compares chunk coordinates by shifting block coordinates right by 4, so
                        // x 35 is in chunk 2.
                        boolean inside = neighbor.m_123341_() >> 4 == pos.f_45578_ &&
                            neighbor.m_123343_() >> 4 == pos.f_45579_;
                        // Only neighbours outside the layout, or above the surface
                        // line within this chunk, can let water in.
                        if (layout.contains(neighbor.m_123341_(), neighbor.m_123342_(), neighbor.m_123343_()) &&
                                (!inside || neighbor.m_123342_() <= waterline[neighbor.m_123341_() & 15]
                                        [neighbor.m_123343_() & 15])) {
                            continue;
                        }
                        if (!outsideWater(chunk, aquifer, neighbor, inside)) continue;

                        breached = true;
                        break;
                    }
                    // A breached cell is filled with one of two blocks chosen by whether y is
                    // below 0, and is marked in the carving mask. An unbreached cell holding the
                    // checked block becomes cave air.
                    if (breached) {
                        chunk.m_6978_(cursor, (y < 0 ? Blocks.f_152550_
                            : Blocks.f_50069_).m_49966_(), false);
                        mask.m_187585_(x & 15, y, z & 15);
                        carved = true;
                    } else if (state.m_60713_(Blocks.f_49990_)) {
                        chunk.m_6978_(cursor, f_64980_, false);
                        carved = true;
                    }
                }
            }
        }
        return carved;
    }

    private static boolean outsideWater(ChunkAccess chunk, Aquifer aquifer,
            BlockPos pos, boolean inside) {
        // Blocks in this chunk are read directly; elsewhere the aquifer is asked.
        BlockState state = inside ? chunk.m_8055_(pos)
            : aquifer.m_207104_(new DensityFunction.SinglePointContext(
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), 0);
        return state != null && state.m_60819_().m_205070_(FluidTags.f_13131_);
    }

    /** Replaces the wrapped aquifer's water with cave air. */
    private record DryAquifer(Aquifer original) implements Aquifer {
        @Override
        public BlockState m_207104_(DensityFunction.FunctionContext context, double value) {
            // A null from the wrapped aquifer passes through unchanged; any state whose fluid is
            // in the water tag becomes cave air.
            BlockState state = original.m_207104_(context, value);
            return state != null && state.m_60819_().m_205070_(FluidTags.f_13131_) ?
                f_64980_ : state;
        }

        @Override
        public boolean m_142203_() {
            // Delegates so the wrapper does not change the wrapped aquifer's answer here.
            return original.m_142203_();
        }
    }
}
