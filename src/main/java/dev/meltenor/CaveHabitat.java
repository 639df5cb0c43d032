/*
 * Tests worldgen sites for free space by sampling block and fluid states at fixed offsets from an
 * origin. A site passes on a share of open samples, on a clear vertical column, or on the absence
 * of certain blocks in a disc.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class CaveHabitat {
    private CaveHabitat() {}

    public static boolean chamber(WorldGenLevel level, BlockPos origin) {
        return chamber(level, origin, 70);
    }

    public static boolean chamber(WorldGenLevel level, BlockPos origin, int percentage) {
        int open = 0, total = 0;
        // Offsets -12 to 12 in steps of 6 give 25 columns at heights 4, 12 and 20, or 75 samples.
        // At 70%, at least 53 must be replaceable and fluid-free.
        for (int dx = -12; dx <= 12; dx += 6) for (int dz = -12; dz <= 12; dz += 6)
            for (int dy : new int[]{4, 12, 20}) {
                BlockPos p = origin.m_7918_(dx, dy, dz); total++;
                if (!level.m_151570_(p) && level.m_46805_(p)
                        && level.m_8055_(p).m_247087_()
                        && level.m_6425_(p).m_76178_()) open++;
            }
        return enoughSpace(open, total, percentage);
    }

    public static boolean enoughSpace(int open, int total) { return enoughSpace(open, total, 70); }

    public static boolean enoughSpace(int open, int total, int percentage) {
        // The test cross-multiplies, so 52 of 75 at 70% gives 5200 < 5250 and fails, and a total
        // of 0 always fails.
        return total > 0 && open * 100 >= total * percentage;
    }

    public static boolean headroom(WorldGenLevel level, BlockPos origin) {
        for (int y = 4; y <= 20; y += 4) {
            BlockPos p = origin.m_6630_(y);
            // It checks heights 4, 8, 12, 16 and 20, and any out-of-range, non-replaceable or
            // fluid-holding block fails.
            if (level.m_151570_(p) || !level.m_8055_(p).m_247087_() || !level.m_6425_(p).m_76178_()) return false;
        }
        return true;
    }

    public static boolean hasTreeSpace(WorldGenLevel level, BlockPos origin) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dx = -5; dx <= 5; dx++) for (int dz = -5; dz <= 5; dz++)
            if (dx * dx + dz * dz < 36) for (int dy = -3; dy <= 5; dy++) {
                p.m_122154_(origin, dx, dy, dz);
                if (!level.m_151570_(p) && level.m_46805_(p)) {
                    BlockState s = level.m_8055_(p);
                    if (s.m_204336_(BlockTags.f_13106_) || s.m_60713_(Blocks.f_50182_)) return false;
                }
            }
        return true;
    }
}
