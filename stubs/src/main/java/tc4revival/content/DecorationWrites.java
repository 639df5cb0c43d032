// Stand-in for the host mod's tc4revival.content.DecorationWrites: whether world decoration may write at a position.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

public final class DecorationWrites {
    private DecorationWrites() {}
    public static boolean allowed(WorldGenLevel level, BlockPos pos) { return !level.m_151570_(pos) && level.m_46805_(pos); }
}
