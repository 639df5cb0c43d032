/*
 * Holds shared helpers for blocks that lie flat against a wall and face one of four horizontal
 * directions. It builds per-direction plate shapes, picks a facing at placement, and maps that
 * facing under rotation and mirroring.
 */
package dev.meltenor.institute;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

final class WallPlateBlock {
    static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    private WallPlateBlock() {
    }

    /**
     * Each plate lies against the block side opposite its facing. For example, inset 2 and depth 1
     * give NORTH a box from 2 to 14 on x and y and from 15 to 16 on z.
     */
    static Map<Direction, VoxelShape> shapes(double inset, double depth) {
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        shapes.put(Direction.NORTH, Block.m_49796_(inset, inset, 16 - depth, 16 - inset, 16 - inset, 16));
        shapes.put(Direction.SOUTH, Block.m_49796_(inset, inset, 0, 16 - inset, 16 - inset, depth));
        shapes.put(Direction.EAST, Block.m_49796_(0, inset, inset, depth, 16 - inset, 16 - inset));
        shapes.put(Direction.WEST, Block.m_49796_(16 - depth, inset, inset, 16, 16 - inset, 16 - inset));
        return shapes;
    }

    static Direction placementFacing(BlockPlaceContext context) {
        Direction clicked = context.m_43719_();
        // When the clicked face is horizontal, it becomes the facing. When it is a top or bottom
        // face, the facing is the opposite of the placer's horizontal direction.
        return clicked.m_122434_().m_122479_() ? clicked : context.m_8125_().m_122424_();
    }

    static BlockState rotate(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    static BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation the mirror gives for the current facing, and then
        // applied.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
