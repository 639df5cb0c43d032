// Stand-in for the host mod's tc4revival.content.NaturalOreGeneration: the ore pass whose counts and heights the add-on retunes.
package tc4revival.content;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

public final class NaturalOreGeneration {
    private NaturalOreGeneration() {}
    static int infusedAttempts(RandomSource source) { return 1 + source.m_188503_(2); }
    public static void generate(WorldGenLevel level, ChunkPos chunk, RandomSource source, boolean legacyLiquids) {
        int common = legacyLiquids ? 18 : 20;
        int minY = level.m_141937_() + source.m_188503_(Math.max(1, level.m_151558_() - level.m_141937_()));
        expanded(level, chunk, source, minY, common + infusedAttempts(source));
    }
    static void expanded(WorldGenLevel level, ChunkPos chunk, RandomSource source, int minY, int count) {
        expandedDeposits(level, chunk, source, 0, 4, new int[]{count}, 1, count);
    }
    static void expandedDeposits(WorldGenLevel level, ChunkPos chunk, RandomSource source, int stateIndex, int oreSize, int[] counts, int oreSlot, int count) {}
}
