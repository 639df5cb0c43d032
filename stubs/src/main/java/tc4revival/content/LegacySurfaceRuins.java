// Stand-in for the host mod's tc4revival.content.LegacySurfaceRuins: fills a ruin chest, a no-op here.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

public final class LegacySurfaceRuins {
    private LegacySurfaceRuins() {}
    public static void chest(WorldGenLevel level, BlockPos pos, RandomSource random, boolean rare) {}
}
