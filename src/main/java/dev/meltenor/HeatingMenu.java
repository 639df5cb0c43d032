/*
 * On the server side, holds a heating device's menu data in 26 synced integer slots and applies
 * the screen's button and target-temperature requests to the block entity. Before each broadcast,
 * m_38946_ reads the device and, for radiators, the boiler at its source position, then scales and
 * clamps the readings into the slots that value and the dials read back. Button and target changes
 * must pass the validity and permission checks; they then write to the block entity, sync it and
 * rebroadcast at once.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;

public abstract class HeatingMenu extends AbstractContainerMenu {
	protected final Player player; protected final BlockPos pos; private final boolean boiler;
	/**
	 * The slot count matches the 26-entry array built in m_38946_, and HeatingDials indexes into
	 * that same slot order.
	 */
	protected final SimpleContainerData meters = new SimpleContainerData(26);

	protected HeatingMenu(MenuType<?> type, int id, Inventory inventory, BlockPos pos, boolean boiler) {
		super(type, id); this.player = inventory.f_35978_; this.pos = pos; this.boiler = boiler;
		m_38884_(meters);
	}

	public int value(int index) { return meters.m_6413_(index); }
	public HeatEntity entity() { return player.m_9236_().m_46805_(pos) && player.m_9236_().m_7702_(pos) instanceof HeatEntity heat ? heat : null; }
	public boolean m_6875_(Player player) {
		HeatEntity heat = entity();
		// A boiler menu stays valid only on the controlling boiler, and every menu also needs the
		// player within 8 blocks of the block centre, since 64 is the squared distance.
		return heat != null && (boiler ? heat.m_58900_().m_60734_() instanceof BoilerBlock && heat.controller() == heat : heat.m_58900_().m_60734_() instanceof RadiatorBlock)
			&& player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) < 64D;
	}

	@Override
	public void m_38946_() {
		if (!player.m_9236_().f_46443_) {
			HeatEntity heat = entity();
			if (heat != null) {
				// For a radiator this is the HeatEntity at its source position, or null when no
				// source is set or the check fails. Null zeroes every boiler-only slot, including
				// slot 16.
				HeatEntity boiler = this.boiler ? heat : heat.source != null && player.m_9236_().m_46805_(heat.source)
					&& player.m_9236_().m_7702_(heat.source) instanceof HeatEntity source ? source : null;
				int[] values = {
					(int)Math.round(heat.targetTemperature * 100D), (int)Math.round(Double.isFinite(heat.roomTemperature) ? heat.roomTemperature * 100D : 0D),
					(int)Math.round(heat.outdoorTemperature * 100D), heat.enabled ? 1 : 0, boiler != null && boiler.overload ? 1 : 0,
					boiler == null ? 0 : (int)Math.round(boiler.consumptionRate * 1_000D), (int)Math.round(heat.localRate * 1_000D), boiler == null ? 0 : boiler.energy,
					boiler == null ? 0 : (int)Math.round(boiler.instability * 100D), heat.status, heat.roomVolume,
					boiler == null ? 0 : boiler.connectedDevices, boiler == null ? 0 : boiler.rooms,
					(int)Math.round(heat.actualHeat * 100D), (int)Math.round(heat.requestedHeat * 100D), boiler == null ? 0 : (int)Math.round(boiler.baseRate * 1_000D),
					boiler == null ? 0 : 1, heat.roomSealed ? 1 : 0, boiler == null ? 0 : (int)Math.round(boiler.fuelDebt * 1_000D),
					boiler == null ? 0 : (int)Math.round(boiler.totalDemand * 100D), boiler == null ? 0 : (int)Math.round(boiler.actualHeat * 100D),
					(int)Math.round(heat.sharedTarget * 100D), boiler == null ? 0 : (int)Math.round(boiler.meanRate * 1_000D),
					(int)Math.round(heat.sustainableTemperature * 100D), boiler == null ? 0 : boiler.capacity(),
					boiler == null ? 0 : (int)Math.round(boiler.powerLimit() * 100D)
				};
				// Scaled readings are clamped to ±32767, so an actual heat above 327.67 is sent as
				// 32767.
				for (int i = 0; i < values.length; i++) meters.m_8050_(i, Math.max(-32_767, Math.min(32_767, values[i])));
			}
		}
		super.m_38946_();
	}

	public boolean m_6366_(Player player, int id) {
		if (!player.m_9236_().f_46443_ && m_6875_(player) && player.m_9236_().m_7966_(player, pos)) {
			HeatEntity entity = entity(); if (entity == null) return false;
			if (id == 0) entity.enabled = !entity.enabled;
			else if (id == 1) {
				if (!boiler) {
					// A radiator's overload button toggles its boiler instead. This happens only
					// when the source position passes the same checks, including permission, and
					// that boiler's master points back to the same source.
					if (entity.source == null || !player.m_9236_().m_46805_(entity.source) || !player.m_9236_().m_7966_(player, entity.source)
						|| !(player.m_9236_().m_7702_(entity.source) instanceof HeatEntity boilerEntity)
						|| !(boilerEntity.m_58900_().m_60734_() instanceof BoilerBlock) || !entity.source.equals(boilerEntity.master)) return false;
					entity = boilerEntity;
				}
				entity.overload = !entity.overload;
			} else return false;
			// Rebroadcasting here refreshes the slots right after the change instead of waiting
			// for the next broadcast.
			entity.sync(); HeatNetwork.changed(player.m_9236_()); m_38946_(); return true;
		}
		return false;
	}

	void setTarget(Player player, int target) {
		// Only radiator menus accept targets, limited to -80 through 80; any other request returns
		// without effect.
		if (boiler || player.m_5833_() || !m_6875_(player) || !player.m_9236_().m_7966_(player, pos)
			|| target < -80 || target > 80) return;
		HeatEntity entity = entity();
		if (entity != null && entity.targetTemperature != target) { entity.targetTemperature = target; entity.sync(); m_38946_(); }
	}
}
