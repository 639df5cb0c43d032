// Stand-in for Minecraft's net.minecraft.world.item.AxeItem: only what the mod calls.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolActions;

public class AxeItem extends Item {
    /**
     * Only one pair is listed here, unlike Minecraft's full stripping table.
     */
    static final Map<Block, Block> STRIPPABLES = Map.of(Blocks.f_50000_, Blocks.f_50005_);

    public AxeItem(Properties properties) { super(properties); }

    public static BlockState getAxeStrippingState(BlockState state) {
        Block stripped = STRIPPABLES.get(state.m_60734_());
        return stripped == null ? null : stripped.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, state.m_61143_(RotatedPillarBlock.f_55923_));
    }

    @Override public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState stripped = level.m_8055_(pos).getToolModifiedState(context, ToolActions.AXE_STRIP, false);
        if (stripped == null) return InteractionResult.PASS;
        // No strip sound, game event or copper scraping happens here, unlike Minecraft's axe.
        level.m_7731_(pos, stripped, 11);
        Player player = context.m_43723_();
        if (player != null) context.m_43722_().m_41622_(1, player, p -> p.m_21190_(context.m_43724_()));
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
