// Stand-in for the host mod's tc4revival.content.EldritchRing: lays the eldritch ring's obsidian tile platform.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

public final class EldritchRing {
    private EldritchRing() {}
    public static boolean generate(ServerLevel level, BlockPos pos, int strongholdSpacing, int minimumGap, RandomSource random) {
        return generateStructure(level, pos, 11, 11, random, 2);
    }
    public static boolean generateStructure(WorldGenLevel level, BlockPos pos, int width, int depth, RandomSource random, int flags) {
        for (int x = -width / 2; x <= width / 2; x++) for (int z = -depth / 2; z <= depth / 2; z++)
            if (!DecorationWrites.allowed(level, pos.m_7918_(x, 0, z))) return false;
        for (int x = -width / 2; x <= width / 2; x++) for (int z = -depth / 2; z <= depth / 2; z++)
            level.m_7731_(pos.m_7918_(x, 0, z), TCEldritch.OBSIDIAN_TILE.get().m_49966_(), flags);
        return true;
    }
}
