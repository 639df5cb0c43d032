// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BarrelBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * This class builds its own type, not Minecraft's registered barrel type.
     */
    static final BlockEntityType<BarrelBlockEntity> TYPE = new BlockEntityType<>(BarrelBlockEntity::new, Set.of());
    public BarrelBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state, 27); }
}
