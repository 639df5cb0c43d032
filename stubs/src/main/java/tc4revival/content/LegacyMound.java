// Stand-in for the host mod's tc4revival.content.LegacyMound: the legacy mound generator, a no-op here.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class LegacyMound {
    private LegacyMound() {}
    public static void generateStructure(WorldGenLevel level, BlockPos origin, RandomSource random, BoundingBox bounds) {}
}
