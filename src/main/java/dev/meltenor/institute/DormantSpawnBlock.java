/*
 * Defines a block type whose only work is done by its DormantSpawnBlockEntity. It creates one
 * entity per block and, on levels where f_46443_ is false, hands ticking to
 * DormantSpawnBlockEntity.serverTick. The render shape and the m_5940_ shape are overridden, so
 * the block shows nothing and returns Shapes.m_83040_().
 */
package dev.meltenor.institute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Invisible, shapeless block whose block entity spawns a mob once a player comes near. */
public class DormantSpawnBlock extends BaseEntityBlock {
    public DormantSpawnBlock() {
        // Every DormantSpawnBlock gets the same properties, built from m_284310_() through a chain
        // that includes m_60913_(-1.0F, 3_600_000f).
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60955_().m_222994_()
                .m_60913_(-1.0F, 3_600_000f).m_280170_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                               BlockPos pos, CollisionContext context) {
        // The same shape is returned for every state, position and context.
        return Shapes.m_83040_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each new entity starts with an empty id until setEntity is called on it.
        return new DormantSpawnBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Where f_46443_ is true, no ticker is returned. The ticker is built against
        // Institute.SPAWN_ENTITY, and the cast inside the lambda relies on that type match.
        return level.f_46443_ ? null : m_152132_(type, Institute.SPAWN_ENTITY,
                (world, pos, blockState, blockEntity) -> DormantSpawnBlockEntity.serverTick(
                        world, pos, blockState, (DormantSpawnBlockEntity) blockEntity));
    }
}
