// Stand-in for the host mod's tc4revival.content.InfernalFurnaceBlock: a multiblock part with PART, LAYER and FACING.
package tc4revival.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class InfernalFurnaceBlock extends TCEntityBlock {
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 10);
    public static final IntegerProperty LAYER = IntegerProperty.m_61631_("layer", 0, 2);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public InfernalFurnaceBlock() { super(TCArcane.INFERNAL_FURNACE_ENTITY); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(PART, LAYER, FACING); }
}
