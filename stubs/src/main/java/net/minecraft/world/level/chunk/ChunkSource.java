// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkSource: hands out the loaded chunks of a level, one object per chunk.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ChunkSource {
    protected final Level level;
    private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();
    public ChunkSource(Level level) { this.level = level; }
    /** The chunk if it is loaded, else null. */
    public LevelChunk m_7131_(int x, int z) {
        return level.m_7232_(x, z) ? chunks.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new LevelChunk(level, new ChunkPos(x, z))) : null;
    }
}
