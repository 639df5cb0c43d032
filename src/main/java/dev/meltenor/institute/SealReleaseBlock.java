/*
 * Defines a wall plate with a one-way RELEASED flag. In a ServerLevel, the first main-hand use
 * sets the flag, calls Seals.open on the frames within 4 blocks, and uses the returned count to
 * tell the player whether anything was cleared. Every server-side use, first or later, plays a
 * sound. While the plate is unreleased, m_214162_ emits particles from its face, and the per-state
 * lambda in the constructor gives 12 rather than the 6 it gives once released.
 */
package dev.meltenor.institute;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Wall plate that, when first used, opens the seal frames around it. */
public class SealReleaseBlock extends Block {

    /**
     * Only m_6227_ sets this, always to true; nothing here clears it.
     */
    public static final BooleanProperty RELEASED =
            BooleanProperty.m_61465_("released");

    private static final Map<Direction, VoxelShape> SHAPES = WallPlateBlock.shapes(1, 8);

    public SealReleaseBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(-1F, 3_600_000F)
                .m_60955_()
                .m_60953_(state -> state.m_61143_(RELEASED) ? 6 : 12)
                .m_60918_(SoundType.f_154678_));
        m_49959_(f_49792_.m_61090_()
                .m_61124_(WallPlateBlock.FACING, Direction.NORTH).m_61124_(RELEASED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(WallPlateBlock.FACING, RELEASED);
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

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Off-hand calls return PASS before any effect, so only a main-hand call can release the
        // plate.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // On a client level nothing happens here; only the result below is returned.
        if (level instanceof ServerLevel serverLevel) {
            if (!state.m_61143_(RELEASED)) {
                // The flag is set before opening, so a plate that finds no frames stays released,
                // and later uses cannot retry.
                serverLevel.m_7731_(pos, state.m_61124_(RELEASED, true), 3);
                // Open the seal frames within 4 blocks of the plate.
                int cleared = Seals.open(serverLevel, pos, 4);
                // The count chooses the message: 0 sends seal_idle, and anything higher sends
                // seal_released.
                player.m_5661_(Component.m_237115_(cleared > 0
                                ? "message.meltenor.seal_released" : "message.meltenor.seal_idle")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
            // This sits outside the RELEASED check, so the sound plays on every server-side use.
            serverLevel.m_5594_(null, pos, SoundEvents.f_12088_,
                    SoundSource.BLOCKS, 0.8F, 0.5F);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Drifting particles in front of the plate until it is released. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(RELEASED)) return;
        Direction facing = state.m_61143_(WallPlateBlock.FACING);
        // The spawn point sits at mid-height, offset from the block centre by 0.3 times
        // facing.m_122429_() on x and facing.m_122431_() on z.
        double x = pos.m_123341_() + 0.5 + facing.m_122429_() * 0.3;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5 + facing.m_122431_() * 0.3;
        for (int i = 0; i < 2; i++) {
            // Two particles per call; their x and z velocities are spread around 1.2 times those
            // same facing values, and their y velocity is shifted by -0.4.
            level.m_7106_(ParticleTypes.f_123809_,
                    x, y, z,
                    (random.m_188500_() - 0.5) * 2.0 + facing.m_122429_() * 1.2,
                    (random.m_188500_() * 1.2) - 0.4,
                    (random.m_188500_() - 0.5) * 2.0 + facing.m_122431_() * 1.2);
        }
        // A second particle type appears only when m_188503_(4) returns 0, moving 0.4 times the
        // facing values and 0.1 upward.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123760_, x, y, z,
                    facing.m_122429_() * 0.4, 0.1, facing.m_122431_() * 0.4);
        }
    }
}
