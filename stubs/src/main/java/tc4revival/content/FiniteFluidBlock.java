// Stand-in for the host mod's tc4revival.content.FiniteFluidBlock: a flux block holding QUANTA.
package tc4revival.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FiniteFluidBlock extends Block {
    public static final IntegerProperty QUANTA = IntegerProperty.m_61631_("quanta", 1, 8);
    public FiniteFluidBlock() { super(Properties.m_284310_()); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(QUANTA); }
}
