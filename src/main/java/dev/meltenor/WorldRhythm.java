package dev.meltenor;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * Lets the overworld clock run at a variable rate when the long night is
 * enabled: each level tick, the normal one-tick advance of the day time is
 * replaced by {@link WinterPolicies#clockRate}, with fractional ticks carried
 * over between ticks. Methods assume the server thread.
 */
public final class WorldRhythm {

    /**
     * Weak keys, so entries vanish once a level is no longer referenced.
     */
    private static final Map<ServerLevel, Long> BEFORE = new WeakHashMap<>();
    private static final Map<ServerLevel, Double> FRACTION = new WeakHashMap<>();

    /** Forget all per-level state. */
    public static void clear() {
        BEFORE.clear();
        FRACTION.clear();
    }

    /** Remember the overworld clock entering a level tick. */
    public static void begin(ServerLevel level) {
        if (level.m_46472_().equals(Level.f_46428_))
            BEFORE.put(level, level.m_46468_());
    }

    /** Replace this tick's one-tick clock advance with the long-night rate. */
    public static void end(ServerLevel level) {
        // Removed unconditionally, so a tick that started but took an early return never leaves a
        // stale clock behind.
        Long before = BEFORE.remove(level);
        if (before == null
                || !WinterConfig.LONG_NIGHT.get()
                || !level.m_46469_().m_46207_(GameRules.f_46140_)) return;
        // Any other jump (sleep, commands) is left alone.
        if (level.m_46468_() - before != 1L) {
            // Dropping the carried fraction keeps it from leaking across a jump.
            FRACTION.remove(level);
            return;
        }
        // Peaceful keeps the vanilla clock.
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            FRACTION.remove(level);
            return;
        }

        double rate = WinterPolicies.clockRate(before,
                level.m_46791_().m_19028_());
        // Fractions accumulate. A rate of 0.4 advances 0, 0, 1, 0, 1 ticks. A rate of 2.5
        // alternates 2 and 3.
        double total = FRACTION.getOrDefault(level, 0D) + rate;
        long ticks = (long) total;
        FRACTION.put(level, total - ticks);
        // Overwrites the one tick vanilla already added, rather than adding to it.
        level.m_8615_(before + ticks);
    }
}
