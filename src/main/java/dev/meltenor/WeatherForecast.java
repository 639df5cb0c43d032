package dev.meltenor;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;

/** The report's forecast timeline: SLOTS slots of SLOT ticks, each with a
 *  weather icon, a temperature and a Beaufort wind band. Slots after the
 *  first are blurred per player and slot, reproducibly, according to the
 *  accuracy earned by the reading streak. */
final class WeatherForecast {

    private WeatherForecast() {}

    static final int SLOT = 3000;  // ticks per slot: three in-game hours
    static final int SLOTS = 24;   // 72 in-game hours ahead

    /** The stored reading streak, or 0 once the last observed day has passed. */
    static int streak(net.minecraft.server.level.ServerPlayer player) {
        var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        if (!persisted.m_128441_("WTObservedDay")) return 0;
        // The two -1 cancel, so the streak counts only when the observed day is at least the
        // current day. At day time 48000, that is day 2.
        return persisted.m_128454_("WTObservedDay") - 1 >= Math.floorDiv(player.m_284548_().m_46468_(), 24000) - 1
                ? persisted.m_128451_(WeatherLab.STREAK) : 0;
    }

    /** 30% without a streak, otherwise 40 plus 9 per streak day, capped at 95. */
    static int accuracy(int streak) {
        // Streak 1 gives 49, 6 gives 94, and 7 gives 103, capped to 95.
        return streak <= 0 ? 30 : Math.min(95, 40 + 9 * streak);
    }

    /** Daily temperature swing of +-3, warmest at hour 14. */
    private static double diurnal(long tick) {
        // Tick 0 is hour 6. Tick 8000 is hour 14 (+3), and tick 20000 is hour 2 (-3).
        double hour = (Math.floorMod(tick, 24000) / 1000.0 + 6.0) % 24.0;
        return 3.0 * Math.cos((hour - 14.0) / 24.0 * Math.PI * 2.0);
    }

    static CompoundTag timeline(net.minecraft.server.level.ServerPlayer player) {
        var server = player.m_20194_();
        var level = server.m_129783_();
        var compound = new CompoundTag();
        // only the Overworld gets a forecast
        if (!player.m_9236_().m_46472_().equals(net.minecraft.world.level.Level.f_46428_)) return compound;
        int acc = accuracy(streak(player));
        long now = level.m_46468_();
        // Aligned down to a slot start: 7500 becomes 6000.
        long first = Math.floorDiv(now, SLOT) * SLOT;
        // Samples two blocks above the column's top, kept under the build limit.
        var feet = new net.minecraft.core.BlockPos(player.m_146903_(),
                Math.min(level.m_151558_() - 1, level.m_6924_(
                        net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        player.m_146903_(), player.m_146907_()) + 2), player.m_146907_());
        double outdoor = WinterAir.outdoor(level, feet);
        var record = ColdWaveData.get(level);
        // outdoor temperature with the cold wave, time of day and warm phase taken out
        boolean nowRaining = WeatherPolicy.phase(now) != 0;
        // Each slot later adds back its own wave offset, diurnal value and warm correction onto
        // this residual.
        double residual = outdoor - record.offsetC(level) - diurnal(now) + (nowRaining ? 2 : 0);
        var icons = new byte[SLOTS];
        var temps = new int[SLOTS];
        var winds = new int[SLOTS];
        long uuid = player.m_20148_().getLeastSignificantBits();
        for (int i = 0; i < SLOTS; i++) {
            // Slot midpoint: with first at 6000, slot 0 is sampled at 7500.
            long slot = first + i * SLOT + SLOT / 2;
            boolean raining = WeatherPolicy.phase(slot) != 0;
            boolean rainingNext = WeatherPolicy.phase(slot + SLOT) != 0;
            // The midpoint of the current slot can lie before now, so the value is floored at 0.
            var state = project(level, record, Math.max(0, slot - now) / 20);
            double temp = residual + state.offset + diurnal(slot) - (raining ? 2 : 0);
            int apparent = state.holding && raining ? 5 : raining ? (temp <= 0 ? 3 : 2) : rainingNext ? 1 : 0;
            // Seeded from player bits and slot index, so repeated requests show the same blur for
            // a slot.
            var rng = new java.util.Random(uuid ^ (slot / SLOT * 0x9E3779B97F4A7C15L));
            // Slot 0 is never blurred. At accuracy 30, later slots are blurred 70% of the time.
            if (i > 0 && rng.nextInt(100) >= acc) {
                int[] kinds = {0, 1, 3, 2};
                apparent = kinds[rng.nextInt(kinds.length)];
                if (apparent == 2 && temp <= 0) apparent = 3; // same freezing split as the true icon
                // The shift grows with distance: slot 1 moves 2 to 4 degrees, slot 23 moves 2 to
                // 9.
                temp += (rng.nextBoolean() ? 1 : -1) * (2.0 + rng.nextInt(3 + i / 4));
            }
            double hold = state.holding ? raining ? 1.0 : 0.4 : 0.0;
            double peak = 0;
            // Samples fall 375, 1125, 1875 and 2625 ticks into the slot.
            for (int s = 0; s < 4; s++) // strongest of four samples across the slot
                peak = Math.max(peak, WinterWind.speedAt(level.m_7328_(),
                        slot - SLOT / 2 + s * SLOT / 4 + SLOT / 8, raining, false, hold));
            int band = WinterWind.beaufort(peak);
            if (i > 0 && rng.nextInt(100) >= acc)
                band = Math.max(0, band + (rng.nextBoolean() ? 1 : -1) * (1 + rng.nextInt(2)));
            icons[i] = (byte) apparent;
            temps[i] = (int) Math.round(temp);
            winds[i] = band;
        }
        // The client locates slot i at First + i * Slot.
        compound.m_128356_("First", first);
        compound.m_128405_("Slot", SLOT);
        compound.m_128405_("Acc", acc);
        compound.m_128382_("Icons", icons);
        compound.m_128385_("Temps", temps);
        compound.m_128385_("Winds", winds);
        return compound;
    }

    /** Cold-wave temperature offset at a future tick and whether the wave is
     *  holding then, stepped through the wave's phase durations read by
     *  reflection from ColdWaveData. */
    private record Projection(double offset, boolean holding) {}

    private static Projection project(net.minecraft.server.level.ServerLevel level, ColdWaveData d, long ticks) {
        try {
            int peak = get(d, "peak");
            // No wave, or Peaceful difficulty, gives no offset.
            if (peak <= 0 || level.m_46791_() == net.minecraft.world.Difficulty.PEACEFUL) return new Projection(0, false);
            var phase = (Enum<?>) field("phase").get(d);
            long left = get(d, "elapsed") + ticks;
            // An unknown phase name gives -1. The array access then throws and falls to the zero
            // projection.
            int at = Arrays.asList("WAITING", "COOLING", "HOLDING", "WARMING").indexOf(phase.name());
            long[] phases = {get(d, "waiting"), get(d, "cooling"), get(d, "holding"), get(d, "warming")};
            // Every phase uses at least 1 tick, so zero-length phases are stepped over. Running
            // past WARMING means the wave has ended.
            while (left >= Math.max(1, phases[at])) {
                left -= Math.max(1, phases[at]);
                if (++at >= 4) return new Projection(0, false);
            }
            double f = switch (at) {
                // Linear ramp from 0 down to -peak over the cooling phase.
                case 1 -> -peak * Math.min(1.0, (double) left / Math.max(1, phases[1]));
                case 2 -> -peak;
                // Linear climb from -peak back to 0 over the warming phase.
                case 3 -> -peak * Math.max(0.0, 1.0 - (double) left / Math.max(1, phases[3]));
                default -> 0.0;
            };
            return new Projection(f, at == 2);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return new Projection(0, false); // fields missing or unreadable: no offset
        }
    }

    private static java.lang.reflect.Field field(String name) throws NoSuchFieldException {
        var f = ColdWaveData.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static int get(ColdWaveData d, String name) throws ReflectiveOperationException {
        return field(name).getInt(d);
    }
}
