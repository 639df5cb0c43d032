/*
 * Hearth block with a facing, a lit flag and a soul flag, backed by a FireplaceBlockEntity that
 * holds its contents and ticks on the server only. Right-clicking first tries a quick insert and
 * otherwise opens the hearth's menu; replacing it with a different block drops the contents.
 * temperature() turns the state into a heat value. The client display tick adds crackle, flames
 * and smoke, and the smoke comes out of the front when no chimney outlet is found.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public final class FireplaceBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public static final BooleanProperty SOUL = BooleanProperty.m_61465_("soul");

    static final double HEAT_MC = 2.016;
    static final double HEAT_RANGE = 5.0;

    public FireplaceBlock() {
        // Gives light level 11 while lit and 0 while out; the light function reads LIT from each
        // state.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_60913_(2.5f, 6.0f)
                .m_60955_()
                .m_60918_(SoundType.f_56742_)
                .m_60999_()
                .m_60953_(state -> state.m_61143_(LIT) ? 11 : 0));
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, false)
                .m_61124_(SOUL, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT, SOUL);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front faces back toward the placer: a player looking north places a hearth facing
        // south.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring turns the facing by the rotation the mirror maps it to, so only FACING
        // changes.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * BaseEntityBlock renders as invisible by default, so this returns MODEL to draw the block
     * model.
     */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * A full-cube outline shared by every state.
     */
    private static final VoxelShape SHAPE = Shapes.m_83144_();

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FireplaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No ticker on the client or for a mismatched type; the type check is what makes the cast
        // below hold.
        return level.f_46443_ || type != Hearthworks.FIREPLACE_ENTITY.get() ? null
                : (tickLevel, tickPos, tickState, entity) ->
                        ((FireplaceBlockEntity) entity).serverTick(tickState);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Without the block entity the click passes on; the client claims success so the hand
        // swings while the server acts.
        if (!(level.m_7702_(pos) instanceof FireplaceBlockEntity fireplace)) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Only the main hand acts, so one right-click is not handled twice.
        if (hand == InteractionHand.MAIN_HAND
                && !fireplace.quickInsert(player, hand)
                && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, fireplace, pos);
        }
        // Every server-side click is consumed, off hand included, whether or not it inserted or
        // opened anything.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents drop only when the block itself changes; a state change such as lighting or
        // going out keeps the same block, and the contents stay.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof FireplaceBlockEntity fireplace) {
            fireplace.dropAll();
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    /** Heat this hearth gives off; a soul fire in an ultra-warm dimension cools instead. */
    static double temperature(Level level, BlockState state) {
        // Unlit gives 0; lit gives HEAT_MC, which is 2.016, or -2.016 for a soul fire in an
        // ultra-warm dimension.
        if (!state.m_61143_(LIT)) return 0.0;
        return state.m_61143_(SOUL) && level.m_6042_().f_63857_() ? -HEAT_MC : HEAT_MC;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(LIT)) return;
        Direction facing = state.m_61143_(FACING);
        // The flame spot is 0.3 toward the front from the centre; facing south (z + 1), it sits at
        // z + 0.8.
        double x = pos.m_123341_() + 0.5 + facing.m_122429_() * 0.3;
        double z = pos.m_123343_() + 0.5 + facing.m_122431_() * 0.3;
        // One display tick in ten plays the crackle, locally on this client only.
        if (random.m_188503_(10) == 0) {
            level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    SoundEvents.f_11784_, SoundSource.BLOCKS,
                    0.6f + random.m_188501_() * 0.4f, 0.8f + random.m_188501_() * 0.4f, false);
        }
        // One tick in three spawns a flame jittered within 0.2 of the spot, with the particle type
        // picked by SOUL.
        if (random.m_188503_(3) == 0) {
            level.m_7106_(state.m_61143_(SOUL) ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                    x + (random.m_188500_() - 0.5) * 0.4,
                    pos.m_123342_() + 0.25,
                    z + (random.m_188500_() - 0.5) * 0.4,
                    0.0, 0.01, 0.0);
        }
        // Without a chimney outlet the smoke pours out of the front.
        if (ChimneyBlock.outlet(level, pos) == null) {
            // Smoke starts 0.3 further forward, just outside the front face: facing east, cx =
            // pos.x + 0.5 + 0.3 + 0.3 = pos.x + 1.1.
            double cx = x + facing.m_122429_() * 0.3;
            double cz = z + facing.m_122431_() * 0.3;
            // two puffs of smoke drifting out of the front
            for (int i = 0; i < 2; i++) {
                // Puffs spread within 0.35 to either side, rise at 0.045 to 0.065 per tick and
                // drift 0.03 per tick out of the front.
                level.m_7106_(ParticleTypes.f_123755_,
                        cx + (random.m_188500_() - 0.5) * 0.7,
                        pos.m_123342_() + 0.6 + random.m_188500_() * 0.2,
                        cz + (random.m_188500_() - 0.5) * 0.7,
                        facing.m_122429_() * 0.03,
                        0.045 + random.m_188500_() * 0.02,
                        facing.m_122431_() * 0.03);
            }
            // an occasional thin smoke column
            if (random.m_188503_(3) == 0) {
                level.m_7106_(ParticleTypes.f_123777_,
                        cx, pos.m_123342_() + 0.9, cz, facing.m_122429_() * 0.01, 0.03, facing.m_122431_() * 0.01);
            }
        }
    }
}
