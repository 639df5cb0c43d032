// Stand-in for the host mod's tc4revival.content.NaturalOreGeneration: the ore pass whose counts and heights the add-on retunes.
// Each attempt places one ore block at a random spot of the chunk: slot 0 the common ore, slot 1 the infused stone.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

public final class NaturalOreGeneration {
    private NaturalOreGeneration() {}
    static int infusedAttempts(RandomSource source) { return 1 + source.m_188503_(2); }
    public static void generate(WorldGenLevel level, ChunkPos chunk, RandomSource source, boolean legacyLiquids) {
        int x0 = chunk.m_45604_(), z0 = chunk.m_45605_(), bottom = level.m_141937_();
        int common = legacyLiquids ? 18 : 20;
        expanded(level, chunk, source, bottom, common);
        for (int i = 0, infused = infusedAttempts(source); i < infused; i++) {
            int y = bottom + source.m_188503_(Math.max(1, level.m_151558_() - bottom));
            level.m_7731_(new BlockPos(x0 + source.m_188503_(16), y, z0 + source.m_188503_(16)), TCArcane.ORES.get(1).get().m_49966_(), 2);
        }
    }
    static void expanded(WorldGenLevel level, ChunkPos chunk, RandomSource source, int minY, int count) {
        int[] counts = new int[TCArcane.ORES.size()];
        for (int slot = 0; slot < counts.length; slot++) expandedDeposits(level, chunk, source, slot, 1, counts, slot, count);
    }
    static void expandedDeposits(WorldGenLevel level, ChunkPos chunk, RandomSource source, int stateIndex, int oreSize, int[] counts, int oreSlot, int count) {
        int x0 = chunk.m_45604_(), z0 = chunk.m_45605_();
        int bottom = level.m_141937_(), top = level.m_151558_();
        var ore = TCArcane.ORES.get(stateIndex).get().m_49966_();
        for (int i = 0; i < count; i++) {
            int x = x0 + source.m_188503_(16), z = z0 + source.m_188503_(16);
            int y = bottom + source.m_188503_(Math.max(1, top - bottom));
            for (int j = 0; j < oreSize; j++) level.m_7731_(new BlockPos(x, y + j, z), ore, 2);
            counts[oreSlot]++;
        }
    }
}
