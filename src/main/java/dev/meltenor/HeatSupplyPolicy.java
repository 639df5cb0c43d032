package dev.meltenor;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Shared network interpretation used by every consumer in a connectivity group. */
public final class HeatSupplyPolicy {

    /** Pathway nodes reachable from the supplied sources. */
    public static Set<Long> reachable(Map<Long, Set<Long>> adjacency, Set<Long> supplies) {
        // Sources and neighbours missing from the adjacency map are never added, and result.add
        // skips revisits, so cycles end.
        Set<Long> result = new HashSet<>();
        ArrayDeque<Long> pending = new ArrayDeque<>(supplies);
        while (!pending.isEmpty()) {
            long node = pending.remove();
            if (adjacency.containsKey(node) && result.add(node)) pending.addAll(adjacency.get(node));
        }
        return result;
    }

    /** Moves the current value 30% of the way toward the target. */
    public static float advance(float current, float target) {
        // Example: from 0 toward 10 gives 3, then 5.1, never quite reaching 10.
        return current + (target - current) * 0.3f;
    }

    /** Output fraction, capped by how full the pool is and by each consumer's share. */
    public static float output(float pool, int consumers, boolean xLarge) {
        // Example: pool 20, 4 consumers, not xLarge gives min(0.5, 1.5) = 0.5. Zero consumers is
        // treated as one.
        return Math.min(Math.min(1f, Math.max(0f, pool / 40f)), (xLarge ? 12f : 6f) / Math.max(1, consumers));
    }

    /** True once time has passed the last drain and no steam was emitted in the last 100 ticks. */
    public static boolean steam(long time, long lastDrain, long lastSteam) {
        // Long.MIN_VALUE means no steam yet, and the check skips time - lastSteam, which would
        // overflow.
        return time > lastDrain && (lastSteam == Long.MIN_VALUE || time - lastSteam >= 100L);
    }
}
