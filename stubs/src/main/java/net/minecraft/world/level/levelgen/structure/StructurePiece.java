// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructurePiece: only what the mod calls or overrides.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    private static final String[] BB = {"BBMinX", "BBMinY", "BBMinZ", "BBMaxX", "BBMaxY", "BBMaxZ"};
    protected final StructurePieceType type;
    protected final int genDepth;
    protected BoundingBox boundingBox;
    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) { this.type = type; this.genDepth = genDepth; this.boundingBox = boundingBox; }
    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), new BoundingBox(tag.m_128451_(BB[0]), tag.m_128451_(BB[1]), tag.m_128451_(BB[2]), tag.m_128451_(BB[3]), tag.m_128451_(BB[4]), tag.m_128451_(BB[5])));
    }
    public StructurePieceType getType() { return type; }
    public BoundingBox m_73547_() { return boundingBox; }
    /** The saved form that the type's loader reads back. */
    public CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        BoundingBox b = boundingBox;
        // The box goes into six int keys, and no type id or orientation is written, while the
        // game's tag stores the box under one key together with the piece type's id and the
        // orientation.
        int[] v = {b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ};
        for (int i = 0; i < 6; i++) tag.m_128405_(BB[i], v[i]);
        tag.m_128405_("GD", genDepth);
        m_183620_(context, tag);
        return tag;
    }
    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);
    public abstract void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos);
}
