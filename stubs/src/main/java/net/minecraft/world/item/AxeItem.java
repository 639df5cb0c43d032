// Stand-in for Minecraft's net.minecraft.world.item.AxeItem: only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class AxeItem extends Item {
    static final Map<Block, Block> STRIPPABLES = new HashMap<>();

    public AxeItem(Properties properties) { super(properties); }

    public static BlockState getAxeStrippingState(BlockState state) {
        Block stripped = STRIPPABLES.get(state.m_60734_());
        return stripped == null ? null : stripped.m_49966_();
    }
}
