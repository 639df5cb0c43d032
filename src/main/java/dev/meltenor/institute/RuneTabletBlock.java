/*
 * Defines a wall tablet with no block entity, whose state holds a facing, a rune from 0 to 6 and a
 * ring from 0 to 4. Placement sets only the facing, so a new tablet shows the blank rune 6 with
 * ring 0 until its state is set otherwise. Shape, facing, rotation and mirroring reuse the
 * WallPlateBlock helpers shared with the dial and the release plate.
 */
package dev.meltenor.institute;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A wall tablet showing one rune for a dial ring; rune 6 is blank.
 * The tablet glows while it shows a rune.
 */
public class RuneTabletBlock extends Block {

    /**
     * Runes 0 to 5 span the same six values that a dial's value can take.
     */
    public static final IntegerProperty RUNE = IntegerProperty.m_61631_("rune", 0, 6);
    /**
     * A separate property from RuneDialBlock.RING; 0 is allowed here but not there.
     */
    public static final IntegerProperty RING = IntegerProperty.m_61631_("ring", 0, 4);
    /**
     * Built with (1, 1), where the dial uses (1, 2).
     */
    private static final Map<Direction, VoxelShape> SHAPES = WallPlateBlock.shapes(1, 1);

    public RuneTabletBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283875_)
                .m_60913_(1.5F, 6.0F)
                .m_60953_(state -> state.m_61143_(RUNE) < 6 ? 6 : 0)
                .m_60955_()
                .m_60910_()
                .m_60918_(SoundType.f_154679_));
        m_49959_(f_49792_.m_61090_()
                .m_61124_(WallPlateBlock.FACING, Direction.NORTH)
                .m_61124_(RUNE, 6)
                .m_61124_(RING, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three must be registered, because the default state set in the constructor assigns
        // each one.
        builder.m_61104_(WallPlateBlock.FACING, RUNE, RING);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.m_61143_(WallPlateBlock.FACING));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(WallPlateBlock.FACING, WallPlateBlock.placementFacing(context));
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return WallPlateBlock.rotate(state, rotation);
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return WallPlateBlock.mirror(state, mirror);
    }

}
