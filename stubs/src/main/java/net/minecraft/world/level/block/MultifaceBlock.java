// Stand-in for Minecraft's net.minecraft.world.level.block.MultifaceBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * This class can be built directly, while the game's MultifaceBlock is abstract and must be
 * subclassed.
 */
public class MultifaceBlock extends Block {
    public MultifaceBlock(Properties properties) { super(properties); BlockState state = m_49966_(); for (Direction d : Direction.values()) state = state.m_61124_(m_153933_(d), false); m_49959_(state); }
    public static BooleanProperty m_153933_(Direction d) {
        return switch (d) { case UP -> BlockStateProperties.f_61366_; case DOWN -> BlockStateProperties.f_61367_; case NORTH -> BlockStateProperties.f_61368_;
            case SOUTH -> BlockStateProperties.f_61370_; case EAST -> BlockStateProperties.f_61369_; default -> BlockStateProperties.f_61371_; };
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { for (Direction d : Direction.values()) builder.m_61104_(m_153933_(d)); }
}
