// Stand-in for Minecraft's net.minecraft.world.level.block.entity.FurnaceBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    /**
     * This class builds its own type, not Minecraft's registered furnace type.
     */
    static final BlockEntityType<FurnaceBlockEntity> TYPE = new BlockEntityType<>(FurnaceBlockEntity::new, Set.of());
    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }
}
