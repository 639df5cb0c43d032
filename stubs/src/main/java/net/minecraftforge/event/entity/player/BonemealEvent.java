// Stand-in for Forge's net.minecraftforge.event.entity.player.BonemealEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class BonemealEvent extends PlayerEvent {
    private final Level level;
    private final BlockPos pos;
    private final BlockState block;
    /**
     * Forge's also takes the bone meal stack, read by getStack.
     */
    public BonemealEvent(Player player, Level level, BlockPos pos, BlockState block) { super(player); this.level = level; this.pos = pos; this.block = block; }
    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getBlock() { return block; }
}
