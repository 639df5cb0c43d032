// Stand-in for the host mod's tc4revival.content.AlchemyFurnaceBlock: a furnace block with LIT.
package tc4revival.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class AlchemyFurnaceBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public AlchemyFurnaceBlock() { super(Properties.m_284310_()); m_49959_(m_49966_().m_61124_(LIT, false)); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(LIT); }
}
