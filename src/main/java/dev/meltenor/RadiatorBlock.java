/*
 * A radiator block that only sits on top of a heater base and carries a HeatEntity. Its server
 * ticker does the heater work every 20th tick. If the block below is no longer a HeaterBaseBlock,
 * the ticker first moves the radiator up one block and puts a base in its old place, carrying the
 * entity's data along. Right-clicking with a bottle or a cookable item loads it into RadiatorItems
 * slots; any other click opens HeaterMenu. Placement, relocation and removal each call
 * HeatNetwork.changed.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public final class RadiatorBlock extends BaseEntityBlock {
    /**
     * RIGHT is never set by this class; a radiator whose state has it is removed on its next tick.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty RIGHT = BooleanProperty.m_61465_("right");
    public static final BooleanProperty HOT = BooleanProperty.m_61465_("hot");
    public static final BooleanProperty COLD = BooleanProperty.m_61465_("cold");
    public RadiatorBlock() {
        // HOT feeds the light function here: 10 when set, 0 otherwise.
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2f).m_60918_(SoundType.f_56743_)
                .m_60953_(state -> state.m_61143_(HOT) ? 10 : 0).m_60955_());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(RIGHT, false)
                .m_61124_(HOT, false).m_61124_(COLD, false));
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING, RIGHT, HOT, COLD); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new HeatEntity(pos, state); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                            BlockEntityType<T> type) {
        // There is no ticker on the client side or for any block entity type other than
        // HEAT_ENTITY.
        return level.f_46443_ || type != MelteNor.HEAT_ENTITY.get() ? null : (tickLevel, pos, tickState, entity) -> {
            if (tickState.m_61143_(RIGHT)) { tickLevel.m_7471_(pos, false); return; }
            if (entity instanceof HeatEntity heat && tickLevel.m_46467_() % 20 == 0) {
                if (!(tickLevel.m_8055_(pos.m_7495_()).m_60734_() instanceof HeaterBaseBlock)
                        && tickLevel.m_8055_(pos.m_7494_()).m_247087_() && tickLevel.m_46739_(pos.m_7494_())) {
                    // The data is read before the blocks change, because placing a heater base at
                    // this position discards this entity. The data is then loaded into the entity
                    // above and synced.
                    CompoundTag data = heat.m_5995_();
                    tickLevel.m_7731_(pos, MelteNor.HEATER_BASE.get().m_49966_(), 3);
                    tickLevel.m_7731_(pos.m_7494_(), tickState.m_61124_(HOT, false), 3);
                    if (tickLevel.m_7702_(pos.m_7494_()) instanceof HeatEntity above) { above.m_142466_(data); above.sync(); }
                    // Returning here skips the heater call for this tick; the radiator at its new
                    // position does the work later.
                    HeatNetwork.changed(tickLevel); return;
                }
                HeatingSystem.heater((ServerLevel) tickLevel, heat);
            }
            // This check runs on every tick, not only every 20th tick, and clears both HOT and
            // COLD once the entity reports that it is not hot.
            if (tickState.m_61143_(HOT) && entity instanceof HeatEntity heat && !heat.hot())
                tickLevel.m_7731_(pos, tickState.m_61124_(HOT, false).m_61124_(COLD, false), 2);
        };
    }
    public static Direction across(BlockState state) { return state.m_61143_(FACING).m_122427_(); }
    @Override public BlockState m_5573_(BlockPlaceContext context) {
        // Placement returns null unless a HeaterBaseBlock is below, so a radiator can only go on a
        // base. Its facing is the opposite of the placer's horizontal direction.
        return context.m_43725_().m_8055_(context.m_8083_().m_7495_()).m_60734_() instanceof HeaterBaseBlock
                ? m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()) : null;
    }
    @Override public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        HeatNetwork.changed(level);
    }
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                               InteractionHand hand, BlockHitResult hit) {
        if (!player.m_6144_() && level.m_7702_(pos) instanceof HeatEntity radiator) {
            ItemStack held = player.m_21120_(hand);
            // Bottles go into slots 2-3, cookable items into slots 0-1.
            int start = RadiatorItems.bottle(held) ? RadiatorItems.BOTTLE : RadiatorItems.cookable(level, held) ? RadiatorItems.COOK : -1;
            if (start >= 0) {
                if (!level.f_46443_) {
                    var items = RadiatorItems.load(radiator);
                    // Only the first empty one of the two slots receives a single item. If both
                    // slots are full, nothing is taken, but the click is still consumed.
                    for (int slot = start; slot < start + 2; slot++) if (items.get(slot).m_41619_()) {
                        items.set(slot, held.m_41620_(1));
                        RadiatorItems.save(radiator, items);
                        level.m_5594_(null, pos, SoundEvents.f_12013_,
                                SoundSource.BLOCKS, 0.6f, 1f);
                        break;
                    }
                }
                // Returning here means a bottle or cookable item never opens the menu, even when
                // its slots are full.
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        // A sneaking player, or one holding any other item, gets HeaterMenu bound to this
        // position.
        if (!level.f_46443_ && player instanceof ServerPlayer server)
            NetworkHooks.openScreen(server, new SimpleMenuProvider((id, inventory, p) -> new HeaterMenu(id, inventory, pos),
                    Component.m_237113_("奥术恒温仪")), pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_49796_(1.5, 0, 1.5, 14.5, 8, 14.5);
    }
    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // This runs only when the block itself changes, not when its state changes. Toggling HOT
        // or COLD therefore does not drop the stored items or rebuild the network.
        if (!state.m_60713_(newState.m_60734_())) {
            if (!level.f_46443_ && level.m_7702_(pos) instanceof HeatEntity heat) RadiatorItems.drop(level, heat);
            HeatNetwork.changed(level);
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
