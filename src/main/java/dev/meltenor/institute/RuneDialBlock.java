/*
 * Defines a wall-mounted dial block whose state holds a facing and a ring number from 1 to 4,
 * while its RuneDialBlockEntity holds the rune value. A main-hand click passes a step of +1 or -1
 * to the entity's turn. That method acts only in a ServerLevel, stores the new value and asks
 * RuneLock to test the dials nearby. Facing, rotation, mirroring and shape all go through
 * WallPlateBlock helpers, which the tablet and the release plate share.
 */
package dev.meltenor.institute;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RuneDialBlock extends BaseEntityBlock {

    /**
     * Shared with WallPlateBlock so that its placementFacing, rotate and mirror helpers act on
     * this same property.
     */
    public static final DirectionProperty FACING = WallPlateBlock.FACING;
    /**
     * Ring runs from 1 to 4, unlike RuneTabletBlock's RING, which runs from 0 to 4; placement
     * never sets it, so a placed dial keeps the default of 1.
     */
    public static final IntegerProperty RING = IntegerProperty.m_61631_("ring", 1, 4);
    /**
     * One shape per facing, built with the arguments (1, 2); the tablet uses (1, 1) and the
     * release plate uses (1, 8).
     */
    private static final Map<Direction, VoxelShape> SHAPES = WallPlateBlock.shapes(1, 2);

    public RuneDialBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(-1F, 3_600_000F)
                .m_60953_(state -> 7)
                .m_60955_()
                .m_60918_(SoundType.f_154678_));
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(RING, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, because the default state set in the
        // constructor assigns each of them.
        builder.m_61104_(FACING, RING);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.m_61143_(FACING));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, WallPlateBlock.placementFacing(context));
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return WallPlateBlock.rotate(state, rotation);
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return WallPlateBlock.mirror(state, mirror);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RuneDialBlockEntity(pos, state);
    }

    /**
     * Using the dial turns it forward; sneaking turns it backward. A sneaking creative
     * player with an empty main hand is shown the dial's ring, target and value instead.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // Nothing changes while f_46443_ is true, or when the entity at pos is missing or of
        // another type; the result below is returned either way.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof RuneDialBlockEntity dial) {
            if (player.m_7500_() && player.m_6144_() && player.m_21205_().m_41619_()) {
                // Target reads -1 on a dial that configure has never set.
                player.m_5661_(Component.m_237110_("message.meltenor.dial_target",
                        new Object[]{state.m_61143_(RING), dial.target(), dial.value()}), true);
            } else {
                // Sneaking gives -1, so one step back from value 0 lands on 5.
                dial.turn(player.m_6144_() ? -1 : 1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
