/*
 * Handles a casting wand used on a heat port. After permission checks on both blocks and a short
 * cooldown, it opens or closes the shared face on the clicked entity and its neighbour together,
 * bumps the network revision and calls m_46672_ for the clicked block. Other items pass through
 * untouched. When the level's f_46443_ flag is set, the click reports success without changing
 * anything.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.content.CastingWandItem;

final class HeatPortInteraction {
    private HeatPortInteraction() {}

    static InteractionResult adjust(Level level, BlockPos position, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        if (!(stack.m_41720_() instanceof CastingWandItem)) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        Direction side = hit.m_82434_();
        if (!level.m_7966_(player, position) || !player.m_36204_(position, side, stack))
            return InteractionResult.FAIL;
        if (!(level.m_7702_(position) instanceof HeatEntity heat)) return InteractionResult.CONSUME;
        long time = level.m_46467_();
        // Four-tick cooldown: after an adjustment at tick 100, a click at 103 is consumed without
        // effect and one at 104 proceeds. The stamp is set on both ends, so either block enforces
        // it.
        if (heat.lastAdjustment != Long.MIN_VALUE
                && time - heat.lastAdjustment < 4L)
            return InteractionResult.CONSUME;
        BlockState state = level.m_8055_(position);
        // A wall port can be adjusted only through a face along its own axis.
        if (state.m_60734_() instanceof WallPortBlock && side.m_122434_() != state.m_61143_(WallPortBlock.AXIS)
                || !HeatNetwork.side(state, side))
            return InteractionResult.CONSUME;
        BlockPos neighborPosition = position.m_121945_(side);
        Direction neighborSide = side.m_122424_();
        // The neighbour must be loaded, accept the facing side and hold a HeatEntity; otherwise
        // the click is consumed with no change.
        if (!HeatNetwork.ready(level, neighborPosition)
                || !HeatNetwork.side(level.m_8055_(neighborPosition), neighborSide)
                || !(level.m_7702_(neighborPosition) instanceof HeatEntity neighbor))
            return InteractionResult.CONSUME;
        if (!level.m_7966_(player, neighborPosition)
                || !player.m_36204_(neighborPosition, neighborSide, stack))
            return InteractionResult.FAIL;
        // Open both faces if either is closed, otherwise close both.
        boolean open = !heat.open(side) || !neighbor.open(neighborSide);
        update(heat, side, open, time);
        update(neighbor, neighborSide, open, time);
        // Bumping the revision makes hot() false for any warmth stamped before this change.
        HeatNetwork.changed(level);
        level.m_46672_(position, state.m_60734_());
        player.m_5661_(Component.m_237113_(open ? "已允许此面连接" : "已断开此面连接"), true);
        return InteractionResult.CONSUME;
    }

    /**
     * toggle flips the bit, so it runs only when the face differs from the wanted state; an
     * unconditional call would invert a face that already matches.
     */
    private static void update(HeatEntity entity, Direction side, boolean open, long time) {
        entity.lastAdjustment = time;
        if (entity.open(side) != open) entity.toggle(side);
    }
}
