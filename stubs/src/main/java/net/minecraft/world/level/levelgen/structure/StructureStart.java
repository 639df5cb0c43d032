// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart: a structure's pieces started in one chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public final class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieces;
    public StructureStart(Structure structure, ChunkPos chunkPos, PiecesContainer pieces) { this.structure = structure; this.chunkPos = chunkPos; this.pieces = pieces; }
    public Structure getStructure() { return structure; }
    public boolean m_73603_() { return !pieces.f_192741_().isEmpty(); }
    /** The box around every piece; an empty start has a box at its chunk corner. */
    public BoundingBox m_73601_() {
        BoundingBox box = null;
        for (StructurePiece p : pieces.f_192741_()) box = box == null ? p.m_73547_() : box.union(p.m_73547_());
        return box != null ? box : new BoundingBox(chunkPos.m_45604_(), 0, chunkPos.m_45605_(), chunkPos.m_45604_(), 0, chunkPos.m_45605_());
    }
    public List<StructurePiece> m_73602_() { return pieces.f_192741_(); }
    public ChunkPos m_163625_() { return chunkPos; }
    /** Runs every piece that reaches into the chunk box. */
    public void placeInChunk(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunk) {
        if (pieces.f_192741_().isEmpty()) return;
        BoundingBox first = pieces.f_192741_().get(0).m_73547_();
        BlockPos pivot = new BlockPos((first.minX + first.maxX) / 2, first.minY, (first.minZ + first.maxZ) / 2);
        // The method stops after the pieces, while the game's start then runs its structure's
        // after-place step, which this stub lacks.
        for (StructurePiece piece : pieces.f_192741_())
            if (piece.m_73547_().intersects(chunkBox)) piece.m_213694_(level, structures, generator, random, chunkBox, chunk, pivot);
    }
}
