// Stand-in for Minecraft's net.minecraft.world.level.block.entity.CampfireBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class CampfireBlockEntity extends BlockEntity {
    /**
     * This class builds its own type, not Minecraft's registered campfire type.
     */
    static final BlockEntityType<CampfireBlockEntity> TYPE = new BlockEntityType<>(CampfireBlockEntity::new, Set.of());
    public CampfireBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }
}
