// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    private final ChunkGenerator generator;
    private final ChunkGeneratorStructureState structureState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        super(level);
        this.generator = generator;
        this.structureState = new ChunkGeneratorStructureState(level.m_7328_());
    }

    public ChunkGenerator m_8481_() { return generator; }
    public ChunkGeneratorStructureState m_255415_() { return structureState; }
}
