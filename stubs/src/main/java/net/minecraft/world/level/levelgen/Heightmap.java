// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: the height types and a column scan over a block getter.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::m_280296_),
        MOTION_BLOCKING(s -> s.m_280296_() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.m_280296_() || !s.m_60819_().m_76178_()) && !s.m_204336_(BlockTags.f_13035_));
        private final Predicate<BlockState> blocks;
        Types(Predicate<BlockState> blocks) { this.blocks = blocks; }
        public boolean blocks(BlockState state) { return state != null && blocks.test(state); }
    }
    /** One above the highest block of the column that counts for the type, or minY when none does. */
    public static int height(BlockGetter level, Types type, int x, int z, int minY, int maxY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = maxY - 1; y >= minY; y--) if (type.blocks(level.m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        return minY;
    }
}
