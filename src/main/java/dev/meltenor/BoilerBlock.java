/*
 * Defines the block used for every part of the boiler structure, declares its block-state
 * properties, and gives each placed part a HeatEntity. Window parts 4 and 22 set the light level
 * and open a BoilerMenu bound to the controller entity. On the client, a hot part 13 gives off
 * steam. On the server, part 0 reports to HeatNetwork, and it also runs the SteamEffects overload
 * when it is the master. Removing any part dismantles the structure and notifies HeatNetwork.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.client.ClientFocusEffects;

// One part of the multiblock boiler. Each block carries its part index,
// facing, heat and glow level; the window parts give light and open the
// boiler screen, and part 0 drives the boiler's server-side work.
public final class BoilerBlock extends BaseEntityBlock {
    /**
     * The part index runs from 0 to 26, which is 27 values; this class gives special handling to
     * parts 0, 4, 13 and 22.
     */
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 26);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty HOT = BooleanProperty.m_61465_("hot");
    /**
     * GLOW runs from 0 to GLOW_STEPS, so it has nine values.
     */
    static final int GLOW_STEPS = 8;
    public static final IntegerProperty GLOW = IntegerProperty.m_61631_("glow", 0, GLOW_STEPS);

    public BoilerBlock() {
        // Light is computed per state: a window gives 8 when HOT and 4 otherwise, and every other
        // part gives 0, so switching HOT on a window changes its light.
        super(Properties.m_284310_()
                .m_60913_(3.0F, 1200.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60953_(state -> BoilerBlock.isWindow(state) ? (state.m_61143_(HOT) ? 8 : 4) : 0));
        // The default state has to give a value for all four properties declared below: part 0,
        // facing north, cold, and no glow.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(PART, 0)
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(HOT, false)
                .m_61124_(GLOW, 0));
    }

    /**
     * Only parts 4 and 22 count as windows, both for light and for opening the screen.
     */
    static boolean isWindow(BlockState state) {
        int part = state.m_61143_(PART);
        return part == 4 || part == 22;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PART, FACING, HOT, GLOW);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HeatEntity(pos, state);
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        // Event 1: a burst of sparks at the block on the client.
        if (id == 1) {
            // Only the client draws the sparks, but both sides return true, so event 1 counts as
            // handled and never reaches the superclass.
            if (level.f_46443_) {
                ClientFocusEffects.blockSparkle(level, pos, 0xFF6000, 5);
            }
            return true;
        }
        return super.m_8133_(state, level, pos, id, param);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Returning null for any other entity type means no ticker is attached for it.
        if (type != MelteNor.HEAT_ENTITY.get()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (!(blockEntity instanceof HeatEntity heat)) return;
            int part = tickState.m_61143_(PART);
            if (tickLevel.f_46443_) {
                // A hot bath steams from its fill line, more often when unstable.
                if (tickState.m_61143_(HOT) && part == 13) {
                    // Odds of 1 give a steam puff on every tick once instability reaches 75; below
                    // that, a puff comes on about one tick in three.
                    int odds = heat.controller().instability >= 75.0 ? 1 : 3;
                    if (tickLevel.f_46441_.m_188503_(odds) == 0) {
                        // x and z fall between 0.15 and 0.85 inside the block. y rises with the
                        // fill ratio: half full gives 0.04 + 0.45 = 0.49 above the block base. The
                        // upward speed grows with instability: 75 gives 0.025 + 0.015 = 0.04.
                        double x = pos.m_123341_() + 0.15 + tickLevel.f_46441_.m_188500_() * 0.7;
                        double z = pos.m_123343_() + 0.15 + tickLevel.f_46441_.m_188500_() * 0.7;
                        tickLevel.m_7106_(ParticleTypes.f_123772_,
                                x, pos.m_123342_() + 0.04 + 0.9 * heat.controller().fillRatio(), z,
                                0, 0.025 + heat.controller().instability * 2e-4, 0);
                    }
                }
                // The client returns here, so the server work below never runs on the client.
                return;
            }
            if (part == 0 && tickLevel instanceof ServerLevel server) {
                // Part 0 reports the boiler to the heat network once a second.
                if (tickLevel.m_46467_() % 20L == 0L) {
                    // The check uses the level's game time, so every boiler's part 0 reports on
                    // the same tick.
                    HeatNetwork.boiler(server, heat);
                }
                // Overload effects run only on the master block.
                if (heat.m_58899_().equals(heat.master)) {
                    SteamEffects.overload(server, heat);
                }
            }
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the window parts open the boiler screen.
        if (!isWindow(state)) return InteractionResult.PASS;
        // Only the server opens the screen, and it uses the controller's entity and position, so
        // clicking either window reaches the same boiler.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof HeatEntity heat) {
            HeatEntity controller = heat.controller();
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (id, inventory, p) -> new BoilerMenu(id, inventory, controller.m_58899_()),
                    Component.m_237113_("\u6e90\u8d28\u6696\u7089")), controller.m_58899_());
        }
        // A window click ends here on both sides, with a result that depends on whether this is
        // the client.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // This compares block types, not states, so a change to HOT or GLOW on the same block is
        // not a removal and does not dismantle the boiler.
        boolean removed = !state.m_60713_(replacement.m_60734_());
        if (removed && !level.f_46443_) {
            // Losing any part takes the whole structure down.
            BoilerStructure.dismantle(level, pos, pos);
            HeatNetwork.changed(level);
        }
        // The superclass call comes last and runs for removals and plain state changes alike.
        super.m_6810_(state, level, pos, replacement, moved);
    }
}
