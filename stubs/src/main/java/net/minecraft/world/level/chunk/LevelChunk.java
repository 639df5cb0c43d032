// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a loaded chunk of a level, with its sections and block entities.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    public enum EntityCreationType { IMMEDIATE, QUEUED, CHECK }
    public LevelChunk(Level level, ChunkPos pos) { super(level, pos); }
    public Level m_62953_() { return level; }
    public Map<BlockPos, BlockEntity> m_62954_() { return level.blockEntitiesIn(chunkPos); }
    public BlockEntity m_5685_(BlockPos pos, EntityCreationType type) {
        BlockEntity be = level.m_7702_(pos);
        // QUEUED also creates at once here; Minecraft's LevelChunk creates only for IMMEDIATE.
        if (be != null || type == EntityCreationType.CHECK) return be;
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof EntityBlock block)) return null;
        be = block.m_142194_(pos, state);
        if (be != null) level.m_151523_(be);
        return be;
    }
    public int m_151566_(int sectionY) { return sectionY - (m_141937_() >> 4); }
    public int m_151568_(int index) { return index + (m_141937_() >> 4); }
    public LevelChunkSection m_183278_(int index) { return new LevelChunkSection(this, m_151568_(index)); }
    /**
     * New views on every call here; Minecraft returns its stored sections.
     */
    public LevelChunkSection[] m_7103_() {
        LevelChunkSection[] sections = new LevelChunkSection[m_141928_() >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = m_183278_(i);
        return sections;
    }
}
