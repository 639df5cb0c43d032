/*
 * Item that toggles a boolean flag under KEY in the persistent data of NORMAL-kind essentia tubes.
 * Sneaking on an insulated tube removes the flag and refunds one item, and using it otherwise on
 * an insulated tube only shows a message. On a bare tube it sets the flag and uses up one item.
 * Each toggle marks the tube changed, notifies HeatNetwork and sends a block update, and state
 * changes run only when f_46443_ is false.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.content.EssentiaTubeBlockEntity;
import tc4revival.content.EssentiaTubeFlow;

public final class TubeInsulation extends Item {
    /**
     * TubeCoatingRenderer reads the same key to decide whether to draw the coating.
     */
    public static final String KEY = "WinterInsulated";

    public TubeInsulation() {
        super(new Item.Properties());
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        Player player = ctx.m_43723_();
        BlockEntity be = level.m_7702_(pos);
        // PASS on anything but a NORMAL tube leaves the click to other handlers.
        if (!(be instanceof EssentiaTubeBlockEntity tube) || tube.flow().kind() != EssentiaTubeFlow.Kind.NORMAL) {
            return InteractionResult.PASS;
        }
        // FAIL applies when there is no player or either player check on the position fails.
        if (player == null || !level.m_7966_(player, pos)
                || !player.m_36204_(pos, ctx.m_43719_(), ctx.m_43722_())) {
            return InteractionResult.FAIL;
        }
        // Removal is tested first, so sneaking strips the coating instead of reaching the message
        // below.
        if (tube.getPersistentData().m_128471_(KEY) && player.m_6144_()) {
            if (!level.f_46443_) {
                tube.getPersistentData().m_128473_(KEY);
                tube.changed();
                HeatNetwork.changed(level);
                level.m_7260_(pos, tube.m_58900_(), tube.m_58900_(), 3);
                ItemStack refund = new ItemStack(this);
                // The refund goes into the inventory, or is dropped when it doesn't fit.
                if (!player.m_150109_().m_36054_(refund)) player.m_36176_(refund, false);
                level.m_5594_(null, pos, SoundEvents.f_12642_, SoundSource.BLOCKS, 0.7f, 1f);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (tube.getPersistentData().m_128471_(KEY)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("此段源质管道已经包覆保温层。"), true);
            }
            return InteractionResult.CONSUME;
        }
        if (!level.f_46443_) {
            tube.getPersistentData().m_128379_(KEY, true);
            tube.changed();
            HeatNetwork.changed(level);
            level.m_7260_(pos, tube.m_58900_(), tube.m_58900_(), 3);
            // One item is used up only when m_7500_ is false.
            if (!player.m_7500_()) ctx.m_43722_().m_41774_(1);
            level.m_5594_(null, pos, SoundEvents.f_12642_, SoundSource.BLOCKS, 0.7f, 1f);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
