// Stand-in for Minecraft's net.minecraft.world.level.block.SimpleWaterloggedBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface SimpleWaterloggedBlock {
    /**
     * Always refuses here; Minecraft waterlogs the block when given water.
     */
    default boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) { return false; }
}
