// Stand-in for Minecraft's net.minecraft.world.level.block.AbstractFurnaceBlock: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Concrete here and handed its entity factory, where Minecraft's class is abstract.
 */
public class AbstractFurnaceBlock extends BaseEntityBlock {
    public static final BooleanProperty f_48684_ = BlockStateProperties.f_61443_;
    private final BiFunction<BlockPos, BlockState, ? extends AbstractFurnaceBlockEntity> factory;
    public AbstractFurnaceBlock(Properties properties, BiFunction<BlockPos, BlockState, ? extends AbstractFurnaceBlockEntity> factory) { super(properties); this.factory = factory; m_49959_(m_49966_().m_61124_(f_48684_, false)); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(HorizontalDirectionalBlock.f_54117_, f_48684_); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks any furnace entity, skipping the type check that Minecraft's ticker makes.
        return level.f_46443_ ? null : (l, pos, s, be) -> { if (be instanceof AbstractFurnaceBlockEntity furnace) furnace.serverTick(l, pos, s); };
    }
}
