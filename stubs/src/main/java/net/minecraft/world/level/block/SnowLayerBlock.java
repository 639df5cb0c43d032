// Stand-in for Minecraft's net.minecraft.world.level.block.SnowLayerBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SnowLayerBlock extends Block {
    public static final IntegerProperty f_56581_ = IntegerProperty.m_61631_("layers", 1, 8);
    public SnowLayerBlock(Properties properties) { super(properties); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56581_); }
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83048_(0, 0, 0, 1, state.m_61143_(f_56581_) * 2 / 16.0, 1); }
    @Override public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { int layers = state.m_61143_(f_56581_) - 1; return layers == 0 ? Shapes.m_83040_() : Shapes.m_83048_(0, 0, 0, 1, layers * 2 / 16.0, 1); }
    /** Random tick: a layer next to strong block light melts away. */
    @Override public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only removes the layer here; Minecraft also drops the block's loot first.
        if (level.m_45517_(LightLayer.BLOCK, pos) > 11) level.m_7471_(pos, false);
    }
    /**
     * Lacks Minecraft's special cases: ice, packed ice and barriers below refuse snow, while honey
     * and soul sand accept it.
     */
    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60713_(this)) return below.m_61143_(f_56581_) == 8;
        return Block.m_49918_(below.m_60812_(level, pos.m_7495_()), Direction.UP);
    }
}
