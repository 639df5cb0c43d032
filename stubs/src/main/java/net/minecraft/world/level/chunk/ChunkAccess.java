// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess: a 16-column view of a level's block and biome store.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess implements BlockGetter {
    protected final Level level;
    protected final ChunkPos chunkPos;
    protected ChunkAccess(Level level, ChunkPos chunkPos) { this.level = level; this.chunkPos = chunkPos; }
    public ChunkPos m_7697_() { return chunkPos; }
    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return level.m_7702_(pos); }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public int m_141928_() { return level.m_141928_(); }
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        // Always the previous state here, even when unchanged; Minecraft's LevelChunk returns null
        // then.
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, moved ? 64 | 16 : 16);
        return old;
    }
    public int m_5885_(Heightmap.Types type, int x, int z) { return Heightmap.height(this, type, x, z, m_141937_(), m_151558_()); }
    /** No chunk here is below-zero retrogenerated. */
    public Object m_183376_() { return null; }
    public Holder<Biome> m_203495_(int qx, int qy, int qz) { return level.m_204166_(new BlockPos(qx << 2, qy << 2, qz << 2)); }
    public void m_183442_(BiomeResolver resolver, Climate.Sampler sampler) {
        BiomeManager biomes = BiomeManager.of(level);
        int qx0 = chunkPos.m_45604_() >> 2, qz0 = chunkPos.m_45605_() >> 2, qy0 = m_141937_() >> 2, qy1 = (m_151558_() - 1) >> 2;
        for (int qx = qx0; qx < qx0 + 4; qx++) for (int qz = qz0; qz < qz0 + 4; qz++) for (int qy = qy0; qy <= qy1; qy++)
            biomes.setNoiseBiomeAtQuart(qx, qy, qz, resolver.m_203407_(qx, qy, qz, sampler));
    }
}
