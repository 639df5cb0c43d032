// Stand-in for the host mod's tc4revival.content.ForestOakGrowth: grows a forest oak, placing nothing here.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

public class ForestOakGrowth {
    public boolean grow(WorldGenLevel level, BlockPos pos, RandomSource random) { return false; }
}
