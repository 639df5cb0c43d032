// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: a 16-cube of a chunk, read from the level.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final ChunkAccess chunk;
    private final int x0, y0, z0;
    public LevelChunkSection(ChunkAccess chunk, int sectionY) { this.chunk = chunk; x0 = chunk.m_7697_().m_45604_(); y0 = sectionY << 4; z0 = chunk.m_7697_().m_45605_(); }
    /**
     * Read live from the level here; Minecraft's section keeps its own block palette.
     */
    public BlockState m_62982_(int x, int y, int z) { return chunk.m_8055_(new BlockPos(x0 + (x & 15), y0 + (y & 15), z0 + (z & 15))); }
    public boolean m_63002_(Predicate<BlockState> test) {
        for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) if (test.test(m_62982_(x, y, z))) return true;
        return false;
    }
    public boolean m_188008_() { return !m_63002_(s -> !s.m_60795_()); }
}
