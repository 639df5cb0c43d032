/*
 * Every 20 player ticks on the server, step picks a wand and its lowest primal, counts active
 * intervals as credit and draws vis once the credit reaches the configured charge length. The
 * result is packed into one code and sent only when it changes. Block breaks and logouts update or
 * drop the per-player State kept in STATES. On the client, Status packets set two static fields
 * that the HUD handler reads each frame to draw six gems over a bar, and logging out hides the HUD
 * again. COL, GEM and mix are used only for that drawing.
 */
package dev.meltenor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;

import thaumcraft.api.ThaumcraftApiHelper;

// Players carrying an upgraded thaumometer ("WinterGather") slowly recharge the lowest primal vis of
// a carried wand while they stay active (moving or mining). Each finished charge draws at most 100 vis
// through the wand's receiveVis. The gathering state is sent only to the player it belongs to and
// drawn as a small gem row on their HUD.
@Mod.EventBusSubscriber(modid = "meltenor")
public final class VisGather {
	/**
	 * The boolean NBT key that marks a thaumometer as upgraded; upgraded() requires it to be set
	 * to true.
	 */
	public static final String TAG = "WinterGather";

	private VisGather() {
	}

	/**
	 * Per-player server record: last position and dimension for movement checks, credit for active
	 * intervals, the mining expiry tick and the tick of the last movement.
	 */
	private static final class State {
		double x, y, z;
		String dim = "";
		int credit;
		/**
		 * Set 60 ticks ahead by mined and cleared to 0 on a dimension change.
		 */
		long minedUntil;
		/**
		 * Stays -1 until movement is seen, and is set back to -1 on a dimension change.
		 */
		long lastActivity = -1;
		// last announced state: 0 hidden, 1 idle, 2 gathering, 3 full, 4 no wand -- state*8+aspect.
		int sent = -1;
	}

	/**
	 * Keyed by player UUID. Entries are created lazily by the server handlers and removed at
	 * logout.
	 */
	private static final Map<UUID, State> STATES = new HashMap<>();

	public static boolean upgraded(ItemStack stack) {
		// An empty stack or one without a tag is rejected before the tag is read, and the registry
		// id must be exactly thaumcraft:thaumometer, so the flag on any other item is ignored.
		if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128471_(TAG))
			return false;
		ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
		return key != null && key.toString().equals("thaumcraft:thaumometer");
	}

	// Carried, not necessarily wielded: the offhand and the main inventory slots count.
	static boolean carriesLens(Player player) {
		if (upgraded(player.m_21206_()))
			return true;
		for (ItemStack stack : player.m_150109_().f_35974_)
			if (upgraded(stack))
				return true;
		return false;
	}

	@SubscribeEvent
	public static void mined(BlockEvent.BreakEvent event) {
		if (!(event.getPlayer() instanceof ServerPlayer serverPlayer))
			return;
		// Any block broken by a server player creates the State if it is missing, lens or not, so
		// mining before the first check still counts.
		STATES.computeIfAbsent(serverPlayer.m_20148_(), id -> new State()).minedUntil = serverPlayer
				.m_284548_().m_46467_() + 60;
	}

	@SubscribeEvent
	public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Dropping the State also drops sent, so after a relog the new State starts at -1 and its
		// first status is always sent.
		STATES.remove(event.getEntity().m_20148_());
	}

	@SubscribeEvent
	public static void tick(TickEvent.PlayerTickEvent event) {
		// Runs only on the server, in the end phase, once every 20 ticks of the player's tick
		// count.
		if (event.phase != TickEvent.Phase.END
				|| !(event.player instanceof ServerPlayer player)
				|| player.f_19797_ % 20 != 0)
			return;
		var state = STATES.computeIfAbsent(player.m_20148_(), id -> new State());
		// Only a change of state or aspect is sent to the player.
		int[] read = step(player, state);
		// The aspect index stays below 6, so state*8+aspect is unique for each pair; for example
		// GATHER with WATER (index 3) gives 2*8+3 = 19.
		int code = read[0] * 8 + read[1];
		if (code != state.sent) {
			state.sent = code;
			CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Status(read[0], read[1]));
		}
	}

	// Updates the player's state; returns {state, index of the lowest primal}: 0 hidden, 1 idle,
	// 2 gathering, 3 full, 4 no wand. The aspect order matches COL.
	private static int[] step(ServerPlayer player, State state) {
		long now = player.m_284548_().m_46467_();
		boolean moved = ChargeActivity.moved(player.m_20185_() - state.x,
				player.m_20186_() - state.y,
				player.m_20189_() - state.z);
		String dim = player.m_9236_().m_46472_().m_135782_().toString();
		boolean sameDim = state.dim.equals(dim);
		// Position and dimension are stored before any early return, so the next call always
		// compares against this tick's values.
		state.x = player.m_20185_();
		state.y = player.m_20186_();
		state.z = player.m_20189_();
		state.dim = dim;
		// Failing the lens check or the research gate hides the HUD and discards accumulated
		// credit.
		if (!carriesLens(player) ||
				!(player.m_7500_()
						|| ThaumcraftApiHelper.isResearchComplete(player, "WT_TRAVEL"))) {
			state.credit = 0;
			return new int[] { HIDDEN, 0 };
		}
		// Main hand first, then offhand, then the first rechargeable wand in the inventory.
		ItemStack stack = ItemStack.f_41583_;
		if (player.m_21205_().m_41720_() instanceof CastingWandItem hand && hand.rechargeable(player.m_21205_()))
			stack = player.m_21205_();
		else if (player.m_21206_().m_41720_() instanceof CastingWandItem off && off.rechargeable(player.m_21206_()))
			stack = player.m_21206_();
		else
			for (ItemStack carried : player.m_150109_().f_35974_)
				if (carried.m_41720_() instanceof CastingWandItem bag && bag.rechargeable(carried)) {
					stack = carried;
					break;
				}
		if (stack.m_41619_()) {
			state.credit = 0;
			return new int[] { NO_WAND, 0 };
		}
		CastingWandItem wand = (CastingWandItem) stack.m_41720_();
		int capacity = wand.capacity(stack);
		// Stays -1 when every primal is at capacity.
		int leader = -1;
		int lowest = Integer.MAX_VALUE;
		Aspect leaderAspect = null;
		LegacyAspect[] aspects = { LegacyAspect.AIR, LegacyAspect.EARTH, LegacyAspect.FIRE, LegacyAspect.WATER,
				LegacyAspect.ORDER, LegacyAspect.ENTROPY };
		for (int i = 0; i < aspects.length; i++) {
			Aspect aspect = TCAspects.get(aspects[i]);
			int amount = wand.vis(stack, aspect);
			// Strict < keeps the earlier aspect on ties: with capacity 100, AIR 40, FIRE 40 and
			// the rest 80, AIR (index 0) leads. Aspects already at capacity never lead.
			if (amount < capacity && amount < lowest) {
				lowest = amount;
				leader = i;
				leaderAspect = aspect;
			}
		}
		if (leader < 0) {
			state.credit = 0;
			return new int[] { FULL, 0 };
		}
		// Changing dimension resets the credit and the activity record.
		if (!sameDim) {
			state.credit = 0;
			state.minedUntil = 0;
			state.lastActivity = -1;
			return new int[] { IDLE, leader };
		}
		if (moved)
			state.lastActivity = now;
		// Any of the three player checks stops gathering, however recent the activity. An inactive
		// interval returns IDLE but keeps the credit already earned.
		boolean active = !player.m_20159_() && !player.m_21255_()
				&& !player.m_150110_().f_35935_
				&& ChargeActivity.active(now, state.lastActivity, state.minedUntil);
		if (!active)
			return new int[] { IDLE, leader };
		// With CHARGE_SECONDS at 5, the calls that raise credit to 1 through 4 return GATHER, and
		// the fifth attempts the draw.
		if (++state.credit < WinterConfig.CHARGE_SECONDS.get())
			return new int[] { GATHER, leader };
		int request = Math.min(100, WinterPolicies.remainingVis(capacity, lowest));
		// If nothing is received, credit stays at its threshold, so every following active
		// interval tries the draw again.
		int received = wand.receiveVis(stack, leaderAspect, request, false);
		if (received > 0) {
			state.credit = 0;
			// push the changed wand to the client
			player.m_150109_().m_6596_();
			player.f_36096_.m_38946_();
		}
		return new int[] { GATHER, leader };
	}


	/**
	 * Sent as single bytes and compared on the client; HIDDEN is also the value the client resets
	 * to.
	 */
	static final int HIDDEN = 0, IDLE = 1, GATHER = 2, FULL = 3, NO_WAND = 4;

	/**
	 * Protocol version "1", but both acceptance predicates return true, so a peer with any version
	 * string is accepted.
	 */
	static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			new ResourceLocation("meltenor", "gather"), () -> "1", s -> true, s -> true);
	/**
	 * Client copy of the last Status, written inside enqueued work and read by the HUD handler.
	 */
	static int clientState;
	static int clientAspect;

	// Server-to-client HUD state: the gathering state and the aspect index.
	public record Status(int state, int aspect) {
		/**
		 * One byte per field, read back in the same order: state, then aspect.
		 */
		static void write(Status m, FriendlyByteBuf buf) {
			buf.writeByte(m.state);
			buf.writeByte(m.aspect);
		}

		static Status read(FriendlyByteBuf buf) {
			return new Status(buf.readByte(), buf.readByte());
		}

		static void handle(Status m, Supplier<NetworkEvent.Context> ctx) {
			// The fields are assigned inside enqueued work, not directly in the handler.
			ctx.get().enqueueWork(() -> {
				clientState = m.state;
				clientAspect = m.aspect;
			});
			ctx.get().setPacketHandled(true);
		}
	}

	@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
	public static final class GatherSetup {
		@SubscribeEvent
		public static void gatherCommon(FMLCommonSetupEvent event) {
			// Message id 0, play-to-client only. Registering in common setup gives both sides the
			// codec.
			CHANNEL.registerMessage(0, Status.class, Status::write, Status::read, Status::handle,
					Optional.of(NetworkDirection.PLAY_TO_CLIENT));
		}
	}

	// One color per primal, in step()'s aspect order.
	static final int[] COL = {
			0xFFFFFF7E, 0xFF56C000, 0xFFFF5A01, 0xFF3CD4FC,
			0xFFD5D4EC, 0xFF6E6478 };

	static int gaugeCenter(GuiGraphics graphics) {
		// Anchors the gauge 104 pixels right of half the graphics width; the gauge extends 12
		// pixels either side of it.
		return graphics.m_280182_() / 2 + 104;
	}

	@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
	public static final class GatherClient {
		@SubscribeEvent
		public static void hud(RenderGuiEvent.Post event) {
			Minecraft minecraft = Minecraft.m_91087_();
			// Nothing is drawn without a local player, when either of the two client flag checks
			// holds, or while the server reports HIDDEN.
			if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91074_.m_5833_()
					|| clientState == HIDDEN)
				return;
			GuiGraphics graphics = event.getGuiGraphics();
			int x = gaugeCenter(graphics) - 12;
			int y = graphics.m_280206_() - 25;
			long tick = minecraft.f_91073_ == null ? 0 : minecraft.f_91073_.m_46467_();
			// pulse swings between 0 and 1 about once every 18 ticks (2π/0.35 ≈ 17.95); the
			// partial tick smooths it between ticks.
			float pulse = (float) (0.5 + 0.5 * Math.sin((tick + event.getPartialTick()) * 0.35));
			// FULL also counts as gathering, so a full wand shows every gem in color; only GATHER
			// highlights one gem.
			boolean gathering = clientState == GATHER || clientState == FULL;
			// status bar under the gems, tinted by state
			int barColor = clientState == FULL ? 0xFFF5D35A : 0xFFC49638;
			int width = 24;
			// Draws a darkened base two pixels high, then the bar color over its top row.
			graphics.m_280509_(x, y + 5, x + width, y + 7, mix(barColor, -0.45F));
			graphics.m_280509_(x, y + 5, x + width, y + 6, barColor);
			for (int a = 0; a < COL.length; a++) {
				// Gems are 3 pixels wide on a 4-pixel pitch starting 1 pixel in, so gem 5 covers
				// x+21..x+23 and all six fit inside the 24-pixel bar.
				int cell = x + 1 + a * 4;
				int tile = COL[a], on = clientState == GATHER && a == clientAspect ? 1 : 0;
				for (int[] g : GEM) {
					int c;
					// NO_WAND darkens every pixel; otherwise, when idle, columns 0 and 1 are drawn
					// lighter gray than column 2, and gathering or full uses the aspect color.
					if (clientState == NO_WAND)
						c = 0xFF1A1620;
					else if (!gathering)
						c = g[0] <= 1 ? 0xFF68646F : 0xFF4E4A56;
					else if (g[0] != 0 && g[1] != 0)
						// body: center column in the gem color, right column shaded; left edge and tip brightened
						c = g[0] == 1 ? tile : mix(tile, -0.3F);
					else
						c = mix(tile, 0.4F);
					// The highlighted gem is lightened between 0.15 and 0.6 of the way to white,
					// following pulse.
					if (on == 1)
						c = mix(c, 0.15F + 0.45F * pulse);
					graphics.m_280509_(cell + g[0], y + g[1], cell + g[0] + 1, y + g[1] + 1, c);
				}
				if (gathering)
					graphics.m_280509_(cell, y + 1, cell + 1, y + 2, 0xFFFFFFFF);
				// a single spark rises above the gathered aspect and fades
				if (on == 1) {
					// t cycles through 0..11: the spark climbs from y-2 to y-5, one pixel every 3
					// ticks, while its alpha drops from 255 to 35 (255-11*20).
					long t = tick % 12;
					int ty = y - 2 - (int) (t / 3);
					int fade = Math.max(0, 255 - (int) t * 20);
					graphics.m_280509_(cell + 1, ty, cell + 2, ty + 1,
							fade << 24 | (mix(tile, 0.55F) & 0xFFFFFF));
				}
			}
		}

		@SubscribeEvent
		public static void tooltip(ItemTooltipEvent event) {
			// Both lines are inserted at index 1, under the item name; when both apply, the
			// climate line is added second and ends up above the lens line.
			if (upgraded(event.getItemStack()))
				event.getToolTip().add(1, Component.m_237115_("tooltip.meltenor.lens_gather").m_130940_(ChatFormatting.AQUA));
			// Harnessed items carry the WinterClimate flag.
			ItemStack stack = event.getItemStack();
			if (stack.m_41782_() && stack.m_41783_().m_128471_("WinterClimate"))
				event.getToolTip().add(1,
						Component.m_237115_("tooltip.meltenor.harness_climate").m_130940_(ChatFormatting.GOLD));
		}

		@SubscribeEvent
		public static void reset(ClientPlayerNetworkEvent.LoggingOut event) {
			// Resetting to HIDDEN keeps stale state from drawing in the next world until a new
			// Status arrives.
			clientState = HIDDEN;
		}
	}

	/**
	 * A positive amount moves each channel that fraction toward 255; a negative one scales it by
	 * 1+amount. Alpha is always forced opaque. For example, channel 0x80 with 0.5 becomes 128+63 =
	 * 191, and with -0.3 becomes 89.
	 */
	static int mix(int color, float amount) {
		int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
		if (amount >= 0) {
			r += (int) ((255 - r) * amount);
			g += (int) ((255 - g) * amount);
			b += (int) ((255 - b) * amount);
		} else {
			float k = 1 + amount;
			r *= k;
			g *= k;
			b *= k;
		}
		return 0xFF000000 | r << 16 | g << 8 | b;
	}

	// pixel offsets {x, y} of one gem
	private static final int[][] GEM = {
			{ 1, 0 },
			{ 0, 1 }, { 1, 1 }, { 2, 1 },
			{ 0, 2 }, { 1, 2 }, { 2, 2 },
			{ 0, 3 }, { 1, 3 }, { 2, 3 },
			{ 1, 4 } };
}
