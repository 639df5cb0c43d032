/*
 * Limits how often essentia tubes react to over-pressure. pressure stores the last game time it
 * saw for each tube position, keyed per level. It creaks and vents only when the tube had no
 * record or its record is more than 40 ticks old. Once a level's map passes 4096 entries, records
 * older than 1200 ticks are pruned. insulated reads a WinterInsulated flag from the tube's
 * persistent data, and clear drops all history.
 */
package dev.meltenor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import tc4revival.content.EssentiaTubeBlockEntity;

public final class NativeHeatTube {
	/**
	 * Levels are weak keys, so an unloaded level can be collected along with its inner map, which
	 * is keyed by the tube position packed by m_121878_.
	 */
	private static final Map<Level, Map<Long, Long>> LAST = new WeakHashMap<>();

	public static boolean insulated(Level level, BlockPos pos) {
		return level.m_7702_(pos) instanceof EssentiaTubeBlockEntity tube && tube.getPersistentData().m_128471_("WinterInsulated");
	}

	public static boolean pressure(ServerLevel level, EssentiaTubeBlockEntity tube, boolean overPressure) {
		Map<Long, Long> ticks = LAST.computeIfAbsent(level, ignored -> new HashMap<>());
		long key = tube.m_58899_().m_121878_(), now = level.m_46467_();
		// Every call overwrites the timestamp, even when there is no over-pressure. A tube called
		// at ticks 0, 30 and 60 reacts only at 0, because each gap of 30 is within 40.
		Long previous = ticks.put(key, now);
		boolean first = previous == null || now - previous > 40L;
		if (first && overPressure) {
			tube.creak();
			tube.vent(null);
		}
		// Pruning runs only above 4096 entries, and the map can stay that large if every entry is
		// recent.
		if (ticks.size() > 4096) {
			Iterator<Map.Entry<Long, Long>> iterator = ticks.entrySet().iterator();
			while (iterator.hasNext()) if (now - iterator.next().getValue() > 1200L) iterator.remove();
		}
		return first && overPressure;
	}

	public static void clear() { LAST.clear(); }
}
