package dev.meltenor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level registry of placed travel fires:
 * <ul>
 *   <li><b>cap of 3</b> burning fires per owner across all levels—placing another blows
 *       the oldest one out;
 *   <li>each fire has an <b>expiry</b> and its block is removed by {@link #tick} once
 *       it has passed or the fire went out;
 *   <li>lit, non-cold fires are reported as warmth sources by {@link #warmthSources}.
 * </ul>
 */
public final class TravelFireData extends SavedData {
    /** One placed travel-fire as the registry tracks it. */
    private record Entry(UUID owner, BlockPos pos, long expires) { }

    /**
     * Entries are keyed by pos.m_121878_(), the same long saved as "Pos", so there is one entry
     * per position. A later entry at the same spot replaces the earlier one.
     */
    private final Map<Long, Entry> fires = new HashMap<>();

    public static TravelFireData get(ServerLevel level) {
        return level.m_8895_().m_164861_(TravelFireData::load, TravelFireData::new,
                "meltenor_travel_fires");
    }

    public static TravelFireData load(CompoundTag tag) {
        TravelFireData data = new TravelFireData();
        // 10 = compound tag type
        for (Tag t : tag.m_128437_("Fires", 10)) {
            CompoundTag c = (CompoundTag) t;
            // Entries saved without an owner are dropped on load.
            if (!c.m_128403_("Owner")) continue;
            BlockPos pos = BlockPos.m_122022_(c.m_128454_("Pos"));
            data.fires.put(pos.m_121878_(),
                    new Entry(c.m_128342_("Owner"), pos, c.m_128454_("Expires")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry e : fires.values()) {
            CompoundTag c = new CompoundTag();
            c.m_128362_("Owner", e.owner);
            c.m_128356_("Pos", e.pos.m_121878_());
            c.m_128356_("Expires", e.expires);
            list.add(c);
        }
        tag.m_128365_("Fires", list);
        return tag;
    }

    /**
     * Makes room for a new fire under the cap of three, counting the owner's <b>still-burning</b>
     * fires across every level. Ticks each level's registry first so it matches the world
     * (a removed fire must not hold a slot). While three or more are live, the oldest is
     * extinguished immediately.
     */
    public static void makeRoom(MinecraftServer server, UUID owner) {
        record Cand(ServerLevel world, Entry entry) { }
        List<Cand> mine = new ArrayList<>();
        // The cap spans all levels, so every level is ticked and scanned before counting.
        for (ServerLevel level : server.m_129785_()) {
            TravelFireData data = get(level);
            data.tick(level);
            for (Entry e : data.fires.values()) {
                // Only fires whose expiry is still ahead count against the cap.
                if (e.owner.equals(owner) && e.expires > level.m_46467_()) mine.add(new Cand(level, e));
            }
        }
        // Earliest expiry comes first. With the fixed 1800-tick lifetime from add, that is the
        // earliest placed.
        mine.sort(Comparator.comparingLong(c -> c.entry.expires));
        // Removing down to two leaves room for the new fire to make three. For example, four live
        // fires lose their two oldest.
        while (mine.size() >= 3) {
            Cand oldest = mine.remove(0);
            TravelFireData data = get(oldest.world);
            // Mark it expired so the immediate tick snuffs its block and drops the entry.
            data.fires.put(oldest.entry.pos.m_121878_(),
                    new Entry(oldest.entry.owner, oldest.entry.pos, 0L));
            data.m_77762_();
            data.tick(oldest.world);
        }
    }

    /** Registers a fresh travel-fire that burns for 1800 ticks. */
    public void add(ServerLevel level, UUID owner, BlockPos pos) {
        // Placing at a tracked position replaces that entry and restarts its lifetime.
        fires.put(pos.m_121878_(), new Entry(owner, pos, level.m_46467_() + 1800L));
        m_77762_();
    }

    /** Travel-fires that count as warmth sources at {@code near}: burning, not cold, within
     *  {@code radius} (straight-line distance) and at most five blocks apart vertically. */
    void warmthSources(ServerLevel level, BlockPos near, int radius, List<BlockPos> out) {
        for (Entry e : fires.values()) {
            BlockPos firePos = e.pos;
            if (e.expires <= level.m_46467_()) continue;
            // The distance is squared, so it is compared against radius * radius.
            if (firePos.m_123331_(near) > radius * radius) continue;
            if (Math.abs(firePos.m_123342_() - near.m_123342_()) > 5) continue;
            if (!HeatNetwork.ready(level, firePos)) continue;
            BlockState state = level.m_8055_(firePos);
            if (!state.m_60713_(MelteNor.TRAVEL_FIRE.get())
                    || !state.m_61143_(TravelFireBlock.LIT)) continue;
            // Cold fires never count as warmth sources.
            if (state.m_61143_(TravelFireBlock.COLD)) continue;
            out.add(firePos);
        }
    }

    /** Drops entries whose block is gone and removes fires that expired or went out. */
    public void tick(ServerLevel level) {
        boolean changed = false;
        Iterator<Entry> it = fires.values().iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Skip fires in unloaded chunks.
            if (!level.m_46805_(e.pos)) continue;
            BlockState state = level.m_8055_(e.pos);
            if (!state.m_60713_(MelteNor.TRAVEL_FIRE.get())) {
                it.remove();
                changed = true;
                continue;
            }
            // By this point the block is a travel fire, so only expired or unlit fires are
            // removed.
            if (level.m_46467_() >= e.expires || !state.m_61143_(TravelFireBlock.LIT)) {
                level.m_7471_(e.pos, false);
                it.remove();
                changed = true;
            }
        }
        if (changed) m_77762_();
    }
}
