/*
 * Sets a pipe block's six directional boolean properties from the heat network: a side is on only
 * when both blocks agree to connect across that face. side updates one face and all updates every
 * face. refresh repeats the full check on a staggered schedule and writes the block only when it
 * changed.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Keeps a pipe's six side properties in step with whether the heat network
 * links across each face.
 */
final class PipeLinks {
    private PipeLinks() {}

    static BooleanProperty prop(Direction dir) {
        return switch (dir) {
            case NORTH -> BlockStateProperties.f_61368_;
            case SOUTH -> BlockStateProperties.f_61370_;
            case EAST -> BlockStateProperties.f_61369_;
            case WEST -> BlockStateProperties.f_61371_;
            case UP -> BlockStateProperties.f_61366_;
            case DOWN -> BlockStateProperties.f_61367_;
        };
    }

    /**
     * Both ends must accept, each asked from its own side with the face reversed. Any
     * RuntimeException from HeatNetwork counts as no link.
     */
    static boolean linked(LevelAccessor level, BlockPos pos, Direction dir) {
        try {
            return HeatNetwork.canConnect(level, pos, dir)
                    && HeatNetwork.canConnect(level, pos.m_121945_(dir), dir.m_122424_());
        } catch (RuntimeException ambiguous) {
            return false;
        }
    }

    static BlockState side(BlockState state, LevelAccessor level, BlockPos pos, Direction dir) {
        BooleanProperty prop = prop(dir);
        // Updates only when given a full Level and the state has that property; otherwise the
        // state comes back as is.
        return level instanceof Level && state.m_61138_(prop)
                ? state.m_61124_(prop, linked(level, pos, dir)) : state;
    }

    /**
     * Unlike side, needs no Level. Sides whose property the state lacks are skipped.
     */
    static BlockState all(BlockState state, LevelAccessor level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BooleanProperty prop = prop(dir);
            if (state.m_61138_(prop)) state = state.m_61124_(prop, linked(level, pos, dir));
        }
        return state;
    }

    /**
     * Re-checks every side once every ten ticks, staggered by position, and
     * writes the state back only when it changed.
     */
    static void refresh(Level level, BlockPos pos, BlockState state) {
        // The position bits give 0 to 7, so remainders 8 and 9 never match. A pipe whose value is
        // 3 refreshes at game times 3, 13, 23 and so on.
        if (level.m_46467_() % 10 != (pos.m_121878_() & 7L)) return;
        BlockState fresh = all(state, level, pos);
        // Comparing by identity works because setting unchanged values returns the same state.
        if (fresh != state) level.m_7731_(pos, fresh, 2);
    }
}
