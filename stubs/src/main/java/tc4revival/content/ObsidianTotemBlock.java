// Stand-in for the host mod's obsidian totem blocks: the state to place at a position.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ObsidianTotemBlock extends Block {
    public ObsidianTotemBlock() { super(Properties.m_284310_()); }
    public BlockState at(LevelAccessor level, BlockPos pos) { return m_49966_(); }
}
