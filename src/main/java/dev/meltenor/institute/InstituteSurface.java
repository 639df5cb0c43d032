/*
 * Decorates the ground around the entrance column (ex, ez), one chunk per call, using a random
 * source seeded from the chunk position and the entrance so that re-running a chunk repeats its
 * result. Each call first tries 14 ground patches and then up to two pillars, picking spots inside
 * the current chunk. Both are skipped below a minimum distance and grow rarer linearly out to
 * RADIUS. Only ex and ez are stored, and they round-trip through the tag keys EX and EZ.
 */
package dev.meltenor.institute;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Dressing around the surface entrance: small patches of altered ground and
 * the occasional pillar with fallen pieces, both thinning out with distance
 * from the entrance.
 */
public class InstituteSurface extends StructurePiece {
    /**
     * Half-width of the bounding box, so the box spans 113 columns each way. Also the distance
     * beyond which nothing is placed.
     */
    static final int RADIUS = 56;
    private final int ex, ez;

    InstituteSurface(int ex, int ez, int minY, int maxY) {
        super(Institute.SURFACE_PIECE, 0, new BoundingBox(
            ex - RADIUS, minY, ez - RADIUS, ex + RADIUS, maxY, ez + RADIUS));
        this.ex = ex;
        this.ez = ez;
    }

    /**
     * The keys read here must match those written by m_183620_.
     */
    public InstituteSurface(CompoundTag tag) {
        super(Institute.SURFACE_PIECE, tag);
        this.ex = tag.m_128451_("EX");
        this.ez = tag.m_128451_("EZ");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("EX", ex);
        tag.m_128405_("EZ", ez);
    }

    /**
     * Patches and pillars are placed only on blocks that pass this test: blocks in the tag, or one
     * of the three listed blocks.
     */
    private static boolean ground(BlockState s) {
        return s.m_204336_(BlockTags.f_144274_) || s.m_60713_(Blocks.f_50127_)
                || s.m_60713_(Blocks.f_49994_) || s.m_60713_(Blocks.f_50069_);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos) {
        // Seeded from the chunk and the entrance, so each chunk is decorated the same way every time.
        RandomSource r = RandomSource.m_216335_(chunkPos.m_45588_() * 341873128712L
            ^ ex * 132897987541L ^ ez);
        int ox = chunkPos.m_45604_(), oz = chunkPos.m_45605_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        // Small patches on natural ground, more likely near the entrance.
        for (int spot = 0; spot < 14; spot++) {
            int x = ox + r.m_188503_(16), z = oz + r.m_188503_(16);
            double d = Math.hypot(x - ex, z - ez);
            if (d < 7 || d > RADIUS) continue;
            // Survival chance falls linearly with distance. At d = 7 it is 0.95 * (1 - 7/56) ≈
            // 0.83, at d = 28 it is 0.475, and at RADIUS it is 0.
            if (r.m_188500_() > 0.95 * (1 - d / RADIUS)) continue;
            int rad = 1 + r.m_188503_(2);
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    // Rounded disc: with rad 1 all 9 cells pass (corner 2 ≤ 2). With rad 2, 21 of
                    // 25 pass, because the four corners (8 > 5) are dropped.
                    if (dx * dx + dz * dz > rad * rad + 1) continue;
                    if (r.m_188503_(4) == 0) continue; // ragged edge
                    int px = x + dx, pz = z + dz;
                    // The heightmap gives the first free height, so minus one is the column's top
                    // block.
                    p.m_122178_(px, level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, px, pz) - 1, pz);
                    if (!chunkBox.m_71051_(p)) continue;
                    // Replaces only ground that has air directly above it.
                    if (!ground(level.m_8055_(p)) || !level.m_8055_(p.m_7494_()).m_60795_()) continue;
                    // Pick one of four blocks, weighted 4:3:2:1.
                    int roll = r.m_188503_(10);
                    level.m_7731_(p, roll < 4 ? Blocks.f_50546_.m_49966_()
                        : roll < 7 ? Blocks.f_50599_.m_49966_()
                        : roll < 9 ? Blocks.f_50354_.m_49966_()
                        : Blocks.f_152549_.m_49966_(), 2);
                    // Only rolls 0 to 6 may get a block on top, with a 1-in-6 chance.
                    if (roll < 7 && r.m_188503_(6) == 0) {
                        level.m_7731_(p.m_122173_(Direction.UP), Blocks.f_50036_.m_49966_(), 2);
                    }
                }
            }
        }

        // Pillars, more likely near the entrance.
        int nPillars = r.m_188503_(3);
        for (int i = 0; i < nPillars; i++) {
            // Offsets 2 to 13 keep the pillar two columns from the chunk edge, so pieces of length
            // up to 2 still land in this chunk's columns.
            int x = ox + 2 + r.m_188503_(12), z = oz + 2 + r.m_188503_(12);
            double d = Math.hypot(x - ex, z - ez);
            if (d < 10 || d > RADIUS) continue;
            if (r.m_188500_() > 0.7 * (1 - d / RADIUS)) continue;
            int surf = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            p.m_122178_(x, surf - 1, z);
            if (!ground(level.m_8055_(p))) continue;
            // A standing pillar, only where the whole column above is clear.
            int h = 4 + r.m_188503_(4);
            boolean clear = true;
            // Checks h + 1 cells, so one air block must also sit above the pillar's top.
            for (int k = 0; k < h + 1 && clear; k++) {
                clear = level.m_8055_(p.m_122178_(x, surf + k, z)).m_60795_();
            }
            if (!clear) continue;
            level.m_7731_(p.m_122178_(x, surf - 1, z), Blocks.f_50546_.m_49966_(), 2);
            for (int k = 0; k < h; k++) {
                level.m_7731_(p.m_122178_(x, surf + k, z), k == h - 1 && r.m_188499_()
                    ? Blocks.f_50005_.m_49966_() : Blocks.f_50000_.m_49966_(), 2);
            }
            // Two or three pieces sticking out of the pillar, axis along their direction.
            int nStones = 2 + r.m_188503_(2);
            for (int s = 0; s < nStones; s++) {
                Direction dir = Direction.Plane.HORIZONTAL.m_235690_(r);
                // Keeps pieces below the pillar top. With h = 4 only surf + 2 is possible. With h
                // = 7 the range is surf + 2 to surf + 5, under the top at surf + 6.
                int stoneY = surf + 2 + r.m_188503_(Math.max(1, h - 3));
                int len = 1 + r.m_188503_(2);
                for (int k = 1; k <= len; k++) {
                    p.m_122178_(x + dir.m_122429_() * k, stoneY, z + dir.m_122431_() * k);
                    // Skipping, not stopping, so the outer cell can still be placed when the inner
                    // one is occupied.
                    if (!chunkBox.m_71051_(p) || !level.m_8055_(p).m_60795_()) continue;
                    level.m_7731_(p, Blocks.f_50000_.m_49966_().m_61124_(
                        RotatedPillarBlock.f_55923_, dir.m_122434_()), 2);
                }
            }
        }
    }
}
