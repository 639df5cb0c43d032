package dev.meltenor.institute;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A spiral stair shaft climbing up from the core: stairs run around the
 * perimeter of a 5x5 square, rising one block per step, with head room
 * cleared above each step and a lantern every eight steps.
 */
public class InstituteShaft extends StructurePiece {
    /**
     * Steps climbed above walk. The structure sets the box top to walk + CLIMB + 4, so the
     * head-room check and the i < CLIMB test both end the stair at i = 8.
     */
    static final int CLIMB = 8;

    private final int cx, cz;
    private final int walk;

    InstituteShaft(int cx, int cz, int walk, int top) {
        // The box covers the 5x5 ring and starts one block below walk, where the first floor block
        // goes.
        super(Institute.SHAFT_PIECE, 0,
              new BoundingBox(cx - 2, walk - 1, cz - 2, cx + 2, top, cz + 2));
        this.cx = cx;
        this.cz = cz;
        this.walk = walk;
    }

    public InstituteShaft(CompoundTag tag) {
        super(Institute.SHAFT_PIECE, tag);
        // These keys must match the ones written in the save method below.
        this.cx = tag.m_128451_("CX");
        this.cz = tag.m_128451_("CZ");
        this.walk = tag.m_128451_("Walk");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CX", cx);
        tag.m_128405_("CZ", cz);
        tag.m_128405_("Walk", walk);
    }

    /** The 16 perimeter cells of the 5x5 square around the centre, in walking order. */
    private int[][] ring() {
        // Each entry is one block from the previous on a single axis, and the last is beside the
        // first, so i % 16 walks the ring without a jump.
        return new int[][] {
            {cx, cz + 2},
            {cx + 1, cz + 2}, {cx + 2, cz + 2}, {cx + 2, cz + 1}, {cx + 2, cz},
            {cx + 2, cz - 1}, {cx + 2, cz - 2}, {cx + 1, cz - 2},
            {cx, cz - 2}, {cx - 1, cz - 2}, {cx - 2, cz - 2},
            {cx - 2, cz - 1}, {cx - 2, cz}, {cx - 2, cz + 1},
            {cx - 2, cz + 2}, {cx - 1, cz + 2},
        };
    }

    /** The stair facing for moving between adjacent ring cells: toward movement. */
    private static Direction step(int[] from, int[] to) {
        // Ring neighbours differ on exactly one axis, so the single non-zero delta decides. Two
        // equal cells would give NORTH.
        int dx = to[0] - from[0];
        int dz = to[1] - from[1];
        if (dx > 0) return Direction.EAST;
        if (dx < 0) return Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos) {
        int[][] ring = ring();
        // Top Y of the box, which is walk + 12 for shafts built by the structure.
        int topY = m_73547_().m_162400_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        // Nine cells run in practice, i = 0..8, giving floors from walk - 1 up to walk + 7 and
        // head room up to walk + 10.
        for (int i = 0; i < 400; i++) {
            int[] c = ring[i % 16];
            int y = walk + i;
            // Stop before the head room would leave the piece's box.
            if (y + 3 >= topY) break;

            p.m_122178_(c[0], y - 1, c[1]);
            // A cell outside the chunk being generated is skipped whole: no floor, head room, fill
            // or lantern in this pass.
            if (!chunkBox.m_71051_(p)) continue;

            // Floor, stepping one block up per ring cell; the first cell is a plain block.
            level.m_7731_(p, i == 0
                ? Blocks.f_152559_.m_49966_()
                : Blocks.f_152590_.m_49966_().m_61124_(
                    StairBlock.f_56841_, step(ring[(i - 1) % 16], c)), 2);
            // Head room above the step.
            for (int air = 0; air < 3; air++) {
                level.m_7731_(p.m_122178_(c[0], y + air, c[1]), Blocks.f_50016_.m_49966_(), 2);
            }
            // Fill the empty cells of the central 3x3 column beside this step.
            for (int vx = -1; vx <= 1; vx++) {
                for (int vz = -1; vz <= 1; vz++) {
                    for (int vy = -1; vy <= 2; vy++) {
                        p.m_122178_(cx + vx, y + vy, cz + vz);
                        // Only air is replaced, so anything already in the central column stays.
                        if (level.m_8055_(p).m_60795_()) {
                            level.m_7731_(p, Blocks.f_152589_.m_49966_(), 2);
                        }
                    }
                }
            }
            // A standing lantern every eight steps, one block inward from the step.
            if (i % 8 == 4) {
                // Moves one block toward the centre on each offset axis. The step at i = 4 is (cx
                // + 2, cz), so the lantern goes at (cx + 1, cz). Because it is placed after the
                // fill, it replaces the fill block there.
                p.m_122178_(c[0] - Integer.signum(c[0] - cx), y + 1, c[1] - Integer.signum(c[1] - cz));
                if (chunkBox.m_71051_(p)) {
                    level.m_7731_(p, Blocks.f_50681_.m_49966_().m_61124_(
                        LanternBlock.f_153459_, false), 2);
                }
            }

            if (i < CLIMB) continue; // keep stepping
            break;
        }
    }

    /** Tops the surface column above the shaft centre with a small marker, if the ground there is solid. */
    private void vent(WorldGenLevel level, BoundingBox chunkBox, BlockPos.MutableBlockPos p) {
        int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, cx, cz);
        if (!chunkBox.m_71051_(p.m_122178_(cx, surfaceY + 3, cz))
                || !chunkBox.m_71051_(p.m_122178_(cx, surfaceY - 1, cz))) return;
        // Only build on solid ground.
        if (!level.m_8055_(p).m_280296_()) return;
        level.m_7731_(p.m_122178_(cx, surfaceY - 1, cz), Blocks.f_152555_.m_49966_(), 2);
        level.m_7731_(p.m_122178_(cx, surfaceY, cz), Blocks.f_152559_.m_49966_(), 2);
        level.m_7731_(p.m_122178_(cx, surfaceY + 1, cz), Blocks.f_152562_.m_49966_(), 2);
        level.m_7731_(p.m_122178_(cx, surfaceY + 2, cz), Blocks.f_152562_.m_49966_(), 2);
        level.m_7731_(p.m_122178_(cx, surfaceY + 3, cz), Blocks.f_50183_.m_49966_(), 2);
        // A block on each horizontal side, where it is empty and supported.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            p.m_122178_(cx + d.m_122429_(), surfaceY, cz + d.m_122431_());
            if (chunkBox.m_71051_(p) && level.m_8055_(p).m_60795_()
                    && level.m_8055_(p.m_7495_()).m_280296_()) {
                level.m_7731_(p, Blocks.f_152553_.m_49966_(), 2);
            }
        }
    }
}
