/*
 * Adds vis to a player's casting wand while the player is active, tracked per player in a map
 * keyed by UUID. Each tick call records the position and resets the state after a dimension
 * change. It then checks the hat and other conditions and ChargeActivity's judgement of recent
 * movement or mining. The wand is taken from the main hand, then the offhand, then the first
 * inventory match. One credit accrues per qualifying call, and when enough credits build up, vis
 * goes to the primal aspect holding the least. The return value is 0 when not charging, 4 with no
 * rechargeable wand, 5 when every primal is full, and 3 otherwise. Entries stay until remove or
 * clear.
 */
package dev.meltenor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;

/** Recharges a carried wand while the player moves or mines, filling the lowest primal aspect first. */
public final class MovingVis {
    private static final Map<UUID, State> STATES = new HashMap<>();

    public static void remove(UUID uuid) { STATES.remove(uuid); }

    public static void clear() { STATES.clear(); }

    /** Mining keeps charging active for the next 60 ticks. */
    public static void mined(ServerPlayer player) {
        // Sets the mining window to 60 ticks past the current game time, creating state if needed.
        STATES.computeIfAbsent(player.m_20148_(), uuid -> new State())
                .minedUntil = player.m_284548_().m_46467_() + 60L;
    }

    public static int tick(ServerPlayer sp, boolean matchingHat) {
        // Position is stored on every call before any early return, so movement is always measured
        // between consecutive calls.
        State state = STATES.computeIfAbsent(sp.m_20148_(), uuid -> new State());
        long now = sp.m_284548_().m_46467_();
        boolean moved = ChargeActivity.moved(sp.m_20185_() - state.x,
                sp.m_20186_() - state.y, sp.m_20189_() - state.z);
        String dim = sp.m_9236_().m_46472_().m_135782_().toString();
        // A new State has an empty dimension, so a player's first call never matches and takes the
        // reset path.
        boolean sameDim = state.dimension.equals(dim);
        state.x = sp.m_20185_(); state.y = sp.m_20186_(); state.z = sp.m_20189_(); state.dimension = dim;
        if (!sameDim) { // first tick or dimension change: stale coordinates must not count as movement
            state.credit = 0;
            state.minedUntil = 0;
            state.lastActivity = -1;
            return 0;
        }
        if (moved) state.lastActivity = now;
        if (!matchingHat || sp.m_20159_() || sp.m_21255_()
                || sp.m_150110_().f_35935_ || !ChargeActivity.active(now, state.lastActivity, state.minedUntil)) return 0;

        // Search order is main hand, offhand, then the first wand in the inventory's main list.
        ItemStack wand = ItemStack.f_41583_;
        if (sp.m_21205_().m_41720_() instanceof CastingWandItem) wand = sp.m_21205_();
        else if (sp.m_21206_().m_41720_() instanceof CastingWandItem) wand = sp.m_21206_();
        else for (ItemStack stack : sp.m_150109_().f_35974_) if (stack.m_41720_() instanceof CastingWandItem) { wand = stack; break; }
        if (wand.m_41619_()) return 4;
        CastingWandItem item = (CastingWandItem) wand.m_41720_();
        if (!item.rechargeable(wand)) return 4;

        int capacity = item.capacity(wand);
        Aspect lowest = null;
        int lowestVis = Integer.MAX_VALUE;
        // Full aspects (vis equal to capacity) are skipped. The strict < makes the earlier primal
        // win ties, so with earth and fire both at 40, earth is filled.
        for (LegacyAspect legacy : new LegacyAspect[]{LegacyAspect.AIR, LegacyAspect.EARTH, LegacyAspect.FIRE,
                LegacyAspect.WATER, LegacyAspect.ORDER, LegacyAspect.ENTROPY}) {
            Aspect aspect = TCAspects.get(legacy);
            int vis = item.vis(wand, aspect);
            if (vis < capacity && vis < lowestVis) { lowest = aspect; lowestVis = vis; }
        }
        // Credit is cleared while nothing can be filled, so charging starts fresh once vis is
        // spent.
        if (lowest == null) { state.credit = 0; return 5; }
        // The credit increases on every qualifying call, for example reaching the transfer on the
        // 20th call if the config is 20. Each transfer is at most 100 vis. If nothing is received,
        // the credit is kept and the transfer is retried on the next call.
        if (++state.credit >= WinterConfig.CHARGE_SECONDS.get()
                && item.receiveVis(wand, lowest, Math.min(100, WinterPolicies.remainingVis(capacity, lowestVis)), false) > 0) {
            state.credit = 0;
            sp.m_150109_().m_6596_();
            sp.f_36096_.m_38946_();
        }
        return 3;
    }

    /**
     * lastActivity is −1 until movement is first seen, and minedUntil is 0 until the player mines.
     */
    private static final class State {
        double x, y, z;
        String dimension = "";
        int credit;
        long minedUntil;
        long lastActivity = -1;
    }
}
