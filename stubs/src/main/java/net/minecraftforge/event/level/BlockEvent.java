// Stand-in for Forge's net.minecraftforge.event.level.BlockEvent: only what the mod calls.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;
    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }
    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;
        /**
         * Forge's also keeps the experience to drop, with get and set.
         */
        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) { super(level, pos, state); this.player = player; }
        public Player getPlayer() { return player; }
    }

    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        public EntityPlaceEvent(BlockSnapshot snapshot, Entity entity) { super(snapshot.getLevel(), snapshot.getPos(), snapshot.getReplacedBlock()); this.entity = entity; }
        public Entity getEntity() { return entity; }
        /**
         * Reads the level when called; Forge's returns the state recorded in its snapshot.
         */
        public BlockState getPlacedBlock() { return getLevel().m_8055_(getPos()); }
    }

    @Cancelable
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        /**
         * Only the first snapshot is kept; Forge's keeps the whole list.
         */
        public EntityMultiPlaceEvent(List<BlockSnapshot> snapshots, Entity entity) { super(snapshots.get(0), entity); }
    }

    public static class CropGrowEvent extends BlockEvent {
        public CropGrowEvent(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }

        public static class Pre extends CropGrowEvent {
            public Pre(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }
        }
    }

    @Cancelable
    public static class BlockToolModificationEvent extends BlockEvent {
        private final ToolAction toolAction;
        private final boolean simulated;
        private final BlockState finalState;
        public BlockToolModificationEvent(BlockState original, UseOnContext context, ToolAction toolAction, boolean simulated) {
            super(context.m_43725_(), context.m_8083_(), original); this.finalState = original; this.toolAction = toolAction; this.simulated = simulated;
        }
        public ToolAction getToolAction() { return toolAction; }
        public boolean isSimulated() { return simulated; }
        /**
         * Always the original state; Forge's has setFinalState to change it.
         */
        public BlockState getFinalState() { return finalState; }
    }
}
