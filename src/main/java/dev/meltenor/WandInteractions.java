/*
 * Decides whether a wand used on a block targets the heat blocks; if so, it checks permission on
 * both sides but acts only on the server. The clicked block is classed as a radiator target, a
 * wall port, a boiler port to modify or a boiler-forming material, each with its own sneaking
 * rule. Anything else passes so that other handlers can run. Radiators get their own use handling,
 * ports go to the port adjusters, and the remaining case attempts BoilerStructure.form.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.EssentiaTubeBlock;

import thaumcraft.api.wands.WandAutomation;

public final class WandInteractions {
	private WandInteractions() {
	}

	public static InteractionResult first(ItemStack wand, UseOnContext context) {
		Level level = context.m_43725_();
		BlockPos pos = context.m_8083_();
		Player player = context.m_43723_();
		// Without a player, the click passes unhandled.
		if (player == null)
			return InteractionResult.PASS;
		BlockState state = level.m_8055_(pos);
		// Essentia tubes are left to their own wand handling.
		if (state.m_60734_() instanceof EssentiaTubeBlock)
			return InteractionResult.PASS;
		// String.valueOf turns a missing registry key into "null", which matches none of the ids
		// below.
		String blockId = String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
		// A heater base qualifies only when a radiator sits directly above it; sneaking turns the
		// radiator case off.
		boolean radiator = (state.m_60734_() instanceof RadiatorBlock || (state.m_60734_() instanceof HeaterBaseBlock
				&& level.m_8055_(pos.m_7494_()).m_60734_() instanceof RadiatorBlock)) && !player.m_6144_();
		// A wall port is wand-adjusted whether or not the player sneaks.
		boolean port = state.m_60734_() instanceof WallPortBlock;
		// Requires sneaking, the opposite of radiators and forming, so a sneak-click on a boiler
		// port face modifies the boiler instead of forming one.
		boolean modify = state.m_60734_() instanceof BoilerBlock && player.m_6144_()
				&& BoilerStructure.port(state, context.m_43719_());
		boolean form = (blockId.equals("thaumcraft:warded_glass") || blockId.equals("minecraft:nether_bricks")
				|| blockId.equals("thaumcraft:thaumium_block") || blockId.equals("thaumcraft:alchemical_construct")
				|| BoilerMaterials.matches("minecraft:copper_block", blockId)) && !player.m_6144_()
				&& BoilerStructure.canAttempt(level, pos, context.m_43719_());
		if (!(radiator || port || modify || form))
			return InteractionResult.PASS;
		// Once the block qualifies, a refused wand or missing permission fails rather than passes,
		// so no other handler takes the click.
		if (!WandAutomation.allowed(wand, player))
			return InteractionResult.FAIL;
		if (!(level.m_7966_(player, pos) && player.m_36204_(pos, context.m_43719_(), wand)))
			return InteractionResult.FAIL;
		// The client reports success without acting; all changes happen on the server.
		if (level.f_46443_)
			return InteractionResult.SUCCESS;
		BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
		// Checked in this order, so a block matching several categories uses the first that
		// applies.
		if (radiator)
			return state.m_60734_().m_6227_(state, level, pos, player, context.m_43724_(), hit);
		if (state.m_60734_() instanceof WallPortBlock)
			return WallPortBlock.adjust(level, pos, player, context.m_43724_(), hit);
		if (modify)
			return HeatPortInteraction.adjust(level, pos, player, context.m_43724_(), hit);
		// Otherwise try to form a boiler around the clicked block.
		if (player instanceof ServerPlayer serverPlayer)
			BoilerStructure.form(serverPlayer, pos, context.m_43719_(), wand);
		// CONSUME is returned even when the player is not a ServerPlayer and nothing was formed.
		return InteractionResult.CONSUME;
	}

}
