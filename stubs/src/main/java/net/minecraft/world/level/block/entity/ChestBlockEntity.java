// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * This class builds its own type, not Minecraft's registered chest type.
     */
    static final BlockEntityType<ChestBlockEntity> TYPE = new BlockEntityType<>(ChestBlockEntity::new, Set.of());
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state, 27); }
}
