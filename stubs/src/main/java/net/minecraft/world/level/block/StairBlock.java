// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Only facing here; Minecraft's stairs add half, shape and waterlogged.
 */
public class StairBlock extends Block {
    public StairBlock(Properties properties) { super(properties); }
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56841_); }
}
