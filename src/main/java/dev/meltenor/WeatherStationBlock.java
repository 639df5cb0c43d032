/*
 * Builds a two-block weather station in two variants: a two-high shelter cabinet when shelter is
 * true, or a two-wide desk otherwise. Placing the first part also places a SECOND copy at the
 * partner position, and removing either part removes a matching partner. Only the shelter's upper
 * part carries a RotorEntity, whose angle is stepped each client tick from the wind, or from rain
 * and thunder. Using the shelter opens its upper door, calls WeatherLab.observe and schedules a
 * tick that closes it again, while using the desk opens WeatherLab's desk screen.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class WeatherStationBlock extends BaseEntityBlock {
    /**
     * SECOND marks the partner half: the upper block of the shelter, or the side block of the
     * desk.
     */
    static final BooleanProperty SECOND = BooleanProperty.m_61465_("second");
    static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    /**
     * Sizes are in sixteenths of a block: four legs up to 13.2 with a wider slab from there to the
     * top.
     */
    private static final VoxelShape CABINET_BASE = Shapes.m_83124_(
            m_49796_(2.35, 0.0, 2.35, 4.35, 13.2, 4.35),
            m_49796_(11.65, 0.0, 2.35, 13.65, 13.2, 4.35),
            m_49796_(2.35, 0.0, 11.65, 4.35, 13.2, 13.65),
            m_49796_(11.65, 0.0, 11.65, 13.65, 13.2, 13.65),
            m_49796_(1.15, 13.2, 1.15, 14.85, 16.0, 14.85));
    /**
     * The upper half is a solid body with a wider rim over its top 1.85 units.
     */
    private static final VoxelShape CABINET_TOP = Shapes.m_83110_(
            m_49796_(2.05, 0.0, 2.05, 13.95, 14.15, 13.95),
            m_49796_(0.4, 14.15, 0.4, 15.6, 16.0, 15.6));
    private static final VoxelShape TABLE = m_49796_(0.0, 0.0, 1.0, 16.0, 16.0, 15.0);
    /**
     * Chooses the variant for this instance and drives every branch between shelter and desk.
     */
    private final boolean shelter;
    WeatherStationBlock(boolean shelter) {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_60955_());
        this.shelter = shelter;
        // A fresh state is the first half, facing north, with the door closed.
        m_49959_(this.f_49792_.m_61090_().m_61124_(SECOND, false).m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, SECOND, OPEN);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the shelter's upper half gets a RotorEntity, so the desk and the lower half have no
        // block entity.
        return shelter && state.m_61143_(SECOND) ? new RotorEntity(pos, state) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker exists only on the client side, so the rotor fields change only there.
        if (!level.f_46443_ || !shelter || !state.m_61143_(SECOND))
            return null;
        // The rotor eases towards a speed set by the wind, or by rain and thunder when no wind is known.
        return m_152132_(type, WeatherResearch.ROTOR.get(), (tickLevel, pos, ignored, blockEntity) -> {
            RotorEntity entity = (RotorEntity) blockEntity;
            // previous holds the angle from before this tick's step.
            entity.previous = entity.angle;
            float target = 0;
            // Unless the position above passes this check, target stays 0 and the rotor slows
            // towards a stop.
            if (tickLevel.m_45527_(pos.m_7494_())) {
                double wind = BlizzardSnow.windStrength(tickLevel, pos.m_7494_());
                // A negative wind value means no wind is known. Wind 0.5 gives 1.2 + 13 = 14.2
                // degrees per tick; without wind, full rain and no thunder give 2 + 5 = 7.
                target = wind >= 0.0 ? 1.2F + (float) wind * 26.0F
                        : 2.0F + tickLevel.m_46722_(1.0F) * 5.0F + tickLevel.m_46661_(1.0F) * 4.0F;
            }
            // Speed closes 4% of the remaining gap each tick, so from 0 towards 14.2 the first
            // step is 0.568.
            entity.speed += (target - entity.speed) * 0.04F;
            // The modulo keeps the angle below 360 while speed stays non-negative.
            entity.angle = (entity.angle + entity.speed) % 360;
        });
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The desk uses one box for both halves and for every facing.
        if (!shelter)
            return TABLE;
        return state.m_61143_(SECOND) ? CABINET_TOP : CABINET_BASE;
    }

    private BlockPos other(BlockPos pos, BlockState state) {
        // Shelter halves pair vertically, with the first half's partner above it; desk halves pair
        // sideways along a direction derived from FACING. SECOND reverses the direction, so each
        // half points back at the other.
        Direction out = shelter ? Direction.UP : state.m_61143_(FACING).m_122427_();
        return pos.m_121945_(state.m_61143_(SECOND) ? out.m_122424_() : out);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is the opposite of the placer's horizontal direction.
        BlockState state = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        BlockPos partner = other(context.m_8083_(), state);
        // Returning null refuses placement when the partner position fails these checks.
        return context.m_43725_().m_46739_(partner) && context.m_43725_().m_6857_().m_61937_(partner)
                && context.m_43725_().m_8055_(partner).m_247087_() ? state : null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity entity, ItemStack stack) {
        // The partner gets this same state with SECOND set, so both halves share FACING and OPEN;
        // only the server places it.
        if (!level.f_46443_)
            level.m_7731_(other(pos, state), state.m_61124_(SECOND, true), 3);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState after, boolean moved) {
        // This runs only when the block is replaced by something else. The partner is removed only
        // if it is this block with the same facing and the opposite SECOND, so a neighbouring
        // station is left alone.
        if (!level.f_46443_ && !after.m_60713_(this)) {
            BlockPos pair = other(pos, state);
            var pairState = level.m_8055_(pair);
            if (pairState.m_60713_(this) && pairState.m_61143_(FACING) == state.m_61143_(FACING)
                    && pairState.m_61143_(SECOND) != state.m_61143_(SECOND)) level.m_7471_(pair, false);
        }
        // The base class still runs so that its block-entity cleanup happens.
        super.m_6810_(state, level, pos, after, moved);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!shelter) {
            if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer server)
                WeatherLab.openDesk(server);
            // Both sides report the use as handled, even for the off hand, which opens nothing.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResult.PASS;
        // The door is always the upper half, so a click on the lower half targets the block above
        // it.
        BlockPos door = state.m_61143_(SECOND) ? pos : pos.m_7494_();
        var doorState = level.m_8055_(door);
        // Without an upper half the click is passed on.
        if (!doorState.m_60713_(this))
            return InteractionResult.PASS;
        if (!level.f_46443_ && player instanceof ServerPlayer server) {
            // The door opens and the sound plays only when it was closed.
            if (!doorState.m_61143_(OPEN)) {
                level.m_7731_(door, doorState.m_61124_(OPEN, true), 3);
                level.m_5594_(null, door, SoundEvents.f_12629_, SoundSource.BLOCKS, 0.6F, 1.0F);
            }
            // The observed position is the block above the door.
            WeatherLab.observe(server, door.m_7494_());
            // Each use schedules a tick on the door 24 ticks later, and that tick closes it.
            level.m_186460_(door, this, 24);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only an open upper shelter half is closed; any other state ignores the tick.
        if (!shelter || !state.m_61143_(SECOND) || !state.m_61143_(OPEN))
            return;
        level.m_7731_(pos, state.m_61124_(OPEN, false), 3);
        level.m_5594_(null, pos, SoundEvents.f_12628_, SoundSource.BLOCKS, 0.6F, 1.0F);
    }

    /**
     * Turns the hit point into sixteenths relative to the block's centre on x and z, rotated so
     * that negative z is the side FACING points to. Facing east, a hit at local x 0.8, y 0.3, z
     * 0.5 gives x 0, y 4.8, z −4.8, which is inside the box.
     */
    private static boolean onRecorder(BlockState state, BlockPos pos, BlockHitResult hit) {
        Vec3 hitPos = hit.m_82450_();
        double correctedX = (hitPos.f_82479_ - pos.m_123341_() - 0.5) * 16.0;
        double y = (hitPos.f_82480_ - pos.m_123342_()) * 16.0;
        double correctedZ = (hitPos.f_82481_ - pos.m_123343_() - 0.5) * 16.0;
        double x, z;
        switch (state.m_61143_(FACING)) {
            case EAST -> {
                x = correctedZ;
                z = -correctedX;
            }
            case SOUTH -> {
                x = -correctedX;
                z = -correctedZ;
            }
            case WEST -> {
                x = -correctedZ;
                z = correctedX;
            }
            // The default branch covers north, where no rotation is needed.
            default -> {
                x = correctedX;
                z = correctedZ;
            }
        }
        return Math.abs(x) <= 3.6 && y >= 1.0 && y <= 8.5 && z <= -3.0;
    }

    @Mod.EventBusSubscriber(modid = "meltenor")
    public static final class SneakUse {
        @SubscribeEvent
        public static void click(PlayerInteractEvent.RightClickBlock event) {
            // Only main-hand clicks by a sneaking player are handled here.
            if (event.getHand() != InteractionHand.MAIN_HAND || !event.getEntity().m_36341_())
                return;
            var state = event.getLevel().m_8055_(event.getPos());
            if (!(state.m_60734_() instanceof WeatherStationBlock station) || !station.shelter)
                return;
            BlockPos door = state.m_61143_(WeatherStationBlock.SECOND) ? event.getPos() : event.getPos().m_7494_();
            // Setting ALLOW lets the block's use run for a sneaking player, but only when the
            // upper half exists, matching the check in the use handler.
            if (event.getLevel().m_8055_(door).m_60713_(station))
                event.setUseBlock(Event.Result.ALLOW);
        }
    }

    public static final class RotorEntity extends BlockEntity {
        /**
         * Rotor state in degrees: angle and previous are positions, and speed is degrees per tick.
         */
        float previous;
        float angle;
        float speed;
        RotorEntity(BlockPos pos, BlockState state) {
            super(WeatherResearch.ROTOR.get(), pos, state);
        }

        @Override
        public AABB getRenderBoundingBox() {
            // The render box is the block's box widened by 0.15 horizontally and extended 0.5
            // upward.
            return new AABB(m_58899_()).m_82377_(0.15, 0.0, 0.15).m_82363_(0.0, 0.5, 0.0);
        }
    }
}
