// Stand-in for the host mod's block base: a block whose block entity comes from a registered type.
package tc4revival.content;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TCEntityBlock extends Block implements EntityBlock {
    private final Supplier<? extends BlockEntityType<?>> type;
    public TCEntityBlock(Supplier<? extends BlockEntityType<?>> type) { super(Properties.m_284310_()); this.type = type; }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return type.get().m_155264_(pos, state); }
}
