/*
 * A heat port block whose state holds a facing axis taken at placement and six per-direction link
 * flags. Its HeatEntity gets a server-only ticker that calls PipeLinks.refresh on every tick.
 * Neighbor updates go through PipeLinks.side, wand clicks reach HeatPortInteraction through
 * adjust, and placing or removing it as a different block notifies HeatNetwork.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.content.CastingWandItem;

// AXIS is the port's facing axis; the per-direction properties carry the pipe links.
public final class WallPortBlock extends BaseEntityBlock {
	public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.f_61365_;

	public WallPortBlock() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_60978_(2.5F)
				.m_60918_(SoundType.f_56743_));
		// The default state sets axis Z and every link to false. Each of these properties must be
		// declared in m_7926_ below, because setting an undeclared property throws.
		BlockState state = this.f_49792_.m_61090_().m_61124_(AXIS, Direction.Axis.Z);
		for (Direction direction : Direction.values())
			state = state.m_61124_(PipeLinks.prop(direction), false);
		m_49959_(state);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(AXIS);
		for (Direction direction : Direction.values())
			builder.m_61104_(PipeLinks.prop(direction));
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction direction, BlockState was, LevelAccessor level, BlockPos pos, BlockPos wasPos) {
		// Each neighbor update recomputes the state for that direction through PipeLinks.side.
		return PipeLinks.side(state, level, pos, direction);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// There is no ticker on the client or for any other block entity type. The server ticker
		// ignores the entity itself and passes only level, position and state.
		return level.f_46443_ || type != MelteNor.HEAT_ENTITY.get()
				? null
				: (tLevel, pos, tState, tile) -> PipeLinks.refresh(tLevel, pos, tState);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		// BaseEntityBlock renders nothing by default, so the block model is requested here.
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new HeatEntity(pos, state);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The axis comes from the clicked face, so placing against the top of a block gives Y.
		return m_49966_().m_61124_(AXIS, context.m_43719_().m_122434_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return adjust(level, pos, player, hand, hit);
	}

	static InteractionResult adjust(Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Shared with WandInteractions. Anything that is not a CastingWandItem in that hand
		// passes, so normal use goes on.
		if (!(player.m_21120_(hand).m_41720_() instanceof CastingWandItem))
			return InteractionResult.PASS;
		return HeatPortInteraction.adjust(level, pos, player, hand, hit);
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState was, boolean moving) {
		// Only a change of block notifies HeatNetwork; property-only changes, such as link flags,
		// do not.
		if (!state.m_60713_(was.m_60734_()))
			HeatNetwork.changed(level);
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState was, boolean moving) {
		if (!state.m_60713_(was.m_60734_()))
			HeatNetwork.changed(level);
		super.m_6810_(state, level, pos, was, moving);
	}
}
