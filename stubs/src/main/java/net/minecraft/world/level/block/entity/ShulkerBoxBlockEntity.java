// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * This class builds its own type, not Minecraft's registered shulker box type.
     */
    static final BlockEntityType<ShulkerBoxBlockEntity> TYPE = new BlockEntityType<>(ShulkerBoxBlockEntity::new, Set.of());
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state, 27); }
}
