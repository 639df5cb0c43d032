/*
 * Block that carries a HeatEntity and keeps five boolean side flags matched to neighbouring pipes
 * through PipeLinks, both when a neighbour changes and on every server tick. A RadiatorBlock
 * standing on top is tied to it: plain clicks go to the radiator, and the radiator is removed
 * whenever the base is broken or replaced. Replacing the base also tells HeatNetwork to recompute.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

public final class HeaterBaseBlock extends BaseEntityBlock {
    public HeaterBaseBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(3f).m_60918_(SoundType.f_56743_).m_60955_());
        // All five flags start false; PipeLinks sets them later as neighbours are found.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(BlockStateProperties.f_61368_, false).m_61124_(BlockStateProperties.f_61370_, false)
                .m_61124_(BlockStateProperties.f_61369_, false).m_61124_(BlockStateProperties.f_61371_, false)
                .m_61124_(BlockStateProperties.f_61367_, false));
    }

    /**
     * Must declare the same five properties the constructor defaults, since only declared
     * properties can be given values on a state.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61368_, BlockStateProperties.f_61370_, BlockStateProperties.f_61369_,
                BlockStateProperties.f_61371_, BlockStateProperties.f_61367_);
    }

    @Override public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                                        LevelAccessor level, BlockPos position, BlockPos neighborPosition) {
        // The top face belongs to the radiator slot, so changes above leave the side flags as they
        // are.
        if (direction == Direction.UP) return state;
        return PipeLinks.side(state, level, position, direction);
    }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker exists only when level.f_46443_ is false and the type is HEAT_ENTITY; it
        // ignores the entity and just re-runs PipeLinks.refresh on the position each tick.
        return !level.f_46443_ && type == MelteNor.HEAT_ENTITY.get() ? (tickLevel, pos, tickState, entity) ->
                PipeLinks.refresh(tickLevel, pos, tickState) : null;
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity m_142194_(BlockPos position, BlockState state) { return new HeatEntity(position, state); }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player,
                                               InteractionHand hand, BlockHitResult hit) {
        BlockPos above = position.m_7494_();
        BlockState aboveState = level.m_8055_(above);
        // Non-sneaking clicks are forwarded to the radiator standing on this base.
        if (!player.m_6144_() && aboveState.m_60734_() instanceof RadiatorBlock) {
            return aboveState.m_60734_().m_6227_(aboveState, level, above, player, hand, hit);
        }
        // Reached when the player sneaks or nothing radiator-like is above, so a sneak-click on a
        // base carrying a radiator still reaches the port controls.
        return HeatPortInteraction.adjust(level, position, player, hand, hit);
    }

    @Override public void m_5707_(Level level, BlockPos position, BlockState state, Player player) {
        // In this branch the radiator above is removed with the flag false, unlike the true passed
        // when the base is replaced.
        if (!level.f_46443_ && player.m_7500_() && level.m_8055_(position.m_7494_()).m_60734_() instanceof RadiatorBlock) {
            level.m_46961_(position.m_7494_(), false);
        }
        super.m_5707_(level, position, state, player);
    }

    @Override public void m_6810_(BlockState state, Level level, BlockPos position, BlockState replacement, boolean keepEntity) {
        // Same-block replacements, such as the flag updates from PipeLinks, skip this, so only a
        // real removal or swap triggers a network recompute and takes the radiator with it.
        if (!state.m_60713_(replacement.m_60734_())) {
            HeatNetwork.changed(level);
            if (!level.f_46443_ && level.m_8055_(position.m_7494_()).m_60734_() instanceof RadiatorBlock) {
                level.m_46961_(position.m_7494_(), true);
            }
        }
        super.m_6810_(state, level, position, replacement, keepEntity);
    }
}
