// Stand-in for the host mod's tc4revival.content.AdvancedAlchemyBlock: a multiblock part with PART.
package tc4revival.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class AdvancedAlchemyBlock extends TCEntityBlock {
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 4);
    public AdvancedAlchemyBlock() { super(TCArcane.ADVANCED_ALCHEMY_ENTITY); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(PART); }
}
