/*
 * Runs one repeating cold-wave cycle and saves it with the world. Each wave waits, cools, holds at
 * its peak and warms back, then schedules the next one. tick advances the cycle and, while
 * holding, drives a blizzard sequence. offsetC, storm, blizzard and heatingSurcharge read the
 * state for the climate code, and forecast and status turn it into text for players. The
 * difficulty picks the profile of ranges, and peaceful disables waves.
 */
package dev.meltenor;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class ColdWaveData extends SavedData {
    /**
     * One day is 1200 calls to tick, and every phase length is counted in these steps, so a wait
     * of 8 days is 9600 steps.
     */
    private static final int DAY = 24000 / 20;
    private enum Phase { WAITING, COOLING, HOLDING, WARMING }

    /**
     * Wait, hold and cool ranges and warmDays are in days. coldMin and coldMax bound the peak drop
     * in degrees, which offsetC returns negated.
     */
    private record Profile(int waitMin, int waitMax, int coldMin, int coldMax, int holdMin,
                           int holdMax, int coolMin, int coolMax, int warmDays) {
    }

    private static final Profile EASY = new Profile(12, 24, 6, 16, 2, 5, 2, 4, 2);
    private static final Profile NORMAL = new Profile(8, 18, 14, 28, 4, 8, 3, 6, 3);
    private static final Profile HARD = new Profile(5, 14, 22, 40, 5, 10, 4, 7, 4);

    private Phase phase = Phase.WAITING;
    /**
     * Steps spent in the current phase; the phase ends when this reaches duration().
     */
    private int elapsed;
    private int waiting;
    private int cooling;
    private int holding;
    private int warming;
    /**
     * Peak drop of the current wave; zero means no wave is scheduled, which is the state in
     * peaceful and before the first schedule.
     */
    private int peak;
    /**
     * The difficulty id recorded at schedule time. tick compares it with the live difficulty to
     * reschedule a waiting wave when the setting changes.
     */
    private int difficulty;
    private BlizzardSequence blizzard;
    private int blizzardElapsed;

    public static ColdWaveData get(ServerLevel level) {
        // Loads the record stored under "meltenor_cold_wave", or creates an empty one with peak 0,
        // which the next tick schedules.
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(ColdWaveData::load, ColdWaveData::new, "meltenor_cold_wave");
    }

    private static ColdWaveData load(CompoundTag tag) {
        ColdWaveData data = new ColdWaveData();
        int phase = tag.m_128451_("Phase");
        // An out-of-range ordinal leaves the phase at WAITING rather than failing the load.
        if (phase >= 0 && phase < Phase.values().length) data.phase = Phase.values()[phase];
        data.elapsed = tag.m_128451_("Elapsed");
        data.waiting = tag.m_128451_("Waiting");
        data.cooling = tag.m_128451_("Cooling");
        data.holding = tag.m_128451_("Holding");
        data.warming = tag.m_128451_("Warming");
        data.peak = tag.m_128451_("Peak");
        data.difficulty = tag.m_128451_("Difficulty");
        int lead = tag.m_128451_("BlizzardLead");
        int rise = tag.m_128451_("BlizzardRise");
        int hold = tag.m_128451_("BlizzardHold");
        int tail = tag.m_128451_("BlizzardTail");
        // The blizzard is rebuilt only when all four saved lengths are positive, with the same
        // fixed 45 and 90 that tickBlizzard uses. Otherwise it stays null and tickBlizzard rolls a
        // fresh one during HOLDING.
        if (lead > 0 && rise > 0 && hold > 0 && tail > 0)
            data.blizzard = new BlizzardSequence(lead, rise, hold, 45, tail, 90);
        data.blizzardElapsed = Math.max(0, tag.m_128451_("BlizzardElapsed"));
        return data;
    }

    /**
     * Writes the same keys load reads; the blizzard keys appear only when a sequence exists.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Phase", phase.ordinal());
        tag.m_128405_("Elapsed", elapsed);
        tag.m_128405_("Waiting", waiting);
        tag.m_128405_("Cooling", cooling);
        tag.m_128405_("Holding", holding);
        tag.m_128405_("Warming", warming);
        tag.m_128405_("Peak", peak);
        tag.m_128405_("Difficulty", difficulty);
        if (blizzard != null) {
            tag.m_128405_("BlizzardLead", blizzard.lead());
            tag.m_128405_("BlizzardRise", blizzard.rise());
            tag.m_128405_("BlizzardHold", blizzard.hold());
            tag.m_128405_("BlizzardTail", blizzard.tail());
            tag.m_128405_("BlizzardElapsed", blizzardElapsed);
        }
        return tag;
    }

    /**
     * Starts a fresh WAITING phase and draws every length for the current difficulty.
     */
    private void schedule(ServerLevel level) {
        phase = Phase.WAITING;
        elapsed = 0;
        blizzard = null;
        blizzardElapsed = 0;
        Difficulty difficulty = level.m_46791_();
        this.difficulty = difficulty.m_19028_();
        Profile profile = switch (difficulty) {
            case EASY -> EASY;
            case NORMAL -> NORMAL;
            case HARD -> HARD;
            case PEACEFUL -> null;
        };
        // Peaceful zeroes every length and the peak, so tick, offsetC and storm all treat the
        // level as having no wave.
        if (profile == null) {
            peak = 0;
            warming = 0;
            holding = 0;
            cooling = 0;
            waiting = 0;
            m_77762_();
            return;
        }
        RandomSource random = level.f_46441_;
        waiting = random.m_216332_(profile.waitMin * DAY, profile.waitMax * DAY);
        cooling = random.m_216332_(profile.coolMin * DAY, profile.coolMax * DAY);
        holding = random.m_216332_(profile.holdMin * DAY, profile.holdMax * DAY);
        warming = profile.warmDays * DAY;
        // The peak is the rounded mean of two draws, which favours middle values. For example,
        // NORMAL draws 14 and 27, giving 41 / 2f = 20.5, which rounds to 21.
        peak = Math.round((random.m_216332_(profile.coldMin, profile.coldMax)
                + random.m_216332_(profile.coldMin, profile.coldMax)) / 2f);
        m_77762_();
    }

    public void reset(ServerLevel level) {
        schedule(level);
    }

    /**
     * Skips the wait: a freshly drawn wave begins cooling at step 0, unless the difficulty is
     * peaceful.
     */
    public void start(ServerLevel level) {
        schedule(level);
        if (peak > 0) {
            phase = Phase.COOLING;
            m_77762_();
        }
    }

    /**
     * Jumps a fresh wave straight into HOLDING, so storm becomes true at once.
     */
    public void startPeak(ServerLevel level) {
        schedule(level);
        if (peak > 0) {
            phase = Phase.HOLDING;
            m_77762_();
        }
    }

    public void tick(ServerLevel level) {
        // Switching to peaceful cancels any live wave through schedule.
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            if (peak > 0) schedule(level);
            return;
        }
        // The cycle does not advance while this count is zero.
        if (level.m_7654_().m_6846_().m_11309_() == 0) return;
        // A wave is scheduled when none exists. A difficulty change is only picked up while
        // waiting, so a running wave keeps its drawn lengths.
        if (peak == 0 || (phase == Phase.WAITING && difficulty != level.m_46791_().m_19028_())) {
            schedule(level);
            return;
        }
        elapsed++;
        // The phase changes on the step where elapsed reaches its length. Ending WARMING schedules
        // the next wave, whose WAITING phase then starts.
        if (elapsed >= duration()) {
            elapsed = 0;
            switch (phase) {
                case WAITING -> phase = Phase.COOLING;
                case COOLING -> phase = Phase.HOLDING;
                case HOLDING -> phase = Phase.WARMING;
                case WARMING -> schedule(level);
            }
        }
        // Runs after the phase change, so the first HOLDING step already creates the blizzard.
        tickBlizzard(level);
        m_77762_();
    }

    /**
     * Only HOLDING creates or advances the blizzard. After the sequence's duration,
     * blizzardElapsed stops growing, and the sequence is cleared only by the next schedule.
     */
    private void tickBlizzard(ServerLevel level) {
        if (phase != Phase.HOLDING) return;
        if (blizzard == null) {
            RandomSource random = level.f_46441_;
            blizzard = new BlizzardSequence(random.m_216332_(120, 240), random.m_216332_(30, 60),
                    random.m_216332_(60, 120), 45, random.m_216332_(360, 600), 90);
        } else if (blizzardElapsed < blizzard.duration()) {
            blizzardElapsed++;
        }
    }

    BlizzardSequence.Weather blizzard(ServerLevel level) {
        // Outside a storm this returns CLEAR, even when a finished sequence from an earlier
        // HOLDING phase is still kept.
        return storm(level) && blizzard != null ? blizzard.at(blizzardElapsed)
                : BlizzardSequence.CLEAR;
    }

    /**
     * True in the overworld, outside peaceful, while a cold wave is past its waiting phase,
     * independent of the wave's current offset.
     */
    public static boolean heatingSurcharge(ServerLevel level) {
        if (!level.m_46472_().equals(Level.f_46428_) || level.m_46791_() == Difficulty.PEACEFUL)
            return false;
        ColdWaveData data = get(level);
        // COOLING, HOLDING and WARMING all count, so the surcharge lasts until the wave is fully
        // over.
        return data.peak > 0 && data.phase != Phase.WAITING;
    }

    private int duration() {
        return switch (phase) {
            case WAITING -> waiting;
            case COOLING -> cooling;
            case HOLDING -> holding;
            case WARMING -> warming;
        };
    }

    /**
     * Cooling ramps linearly to -peak, and warming ramps back to zero. For example, with peak 21,
     * cooling 4800 and elapsed 1200, the offset is -21 × 0.25 = -5.25. Math.max(1, …) guards
     * against zero-length phases.
     */
    public double offsetC(ServerLevel level) {
        if (level.m_46791_() == Difficulty.PEACEFUL || peak == 0) return 0;
        return switch (phase) {
            case WAITING -> 0;
            case COOLING -> -peak * Math.min(1, elapsed / (double) Math.max(1, cooling));
            case HOLDING -> -peak;
            case WARMING -> -peak * Math.max(0, 1 - elapsed / (double) Math.max(1, warming));
        };
    }

    public boolean storm(ServerLevel level) {
        return level.m_46791_() != Difficulty.PEACEFUL && peak > 0 && phase == Phase.HOLDING;
    }

    public String forecast(ServerLevel level, int hoursAhead) {
        if (level.m_46791_() == Difficulty.PEACEFUL || peak == 0) return status(level, false);
        // Forecasts further ahead are coarser. For hoursAhead 10, coarseness is 2, giving a 9-day
        // window, 2-day buckets and 8-degree buckets.
        int coarseness = hoursAhead >= 12 ? 3 : hoursAhead >= 9 ? 2 : hoursAhead >= 6 ? 1 : 0;
        int window = coarseness == 3 ? 12 : coarseness == 2 ? 9 : coarseness == 1 ? 7 : 5;
        double remaining = Math.max(0, duration() - elapsed) / (double) DAY;
        // A wait longer than the window reports only that no wave is in sight, hiding its timing
        // and strength.
        if (phase == Phase.WAITING && remaining > window)
            return "未来 " + window + " 天未观测到明显的寒潮信号";
        int[] roundDay = {4, 3, 2, 1};
        int precision = roundDay[coarseness];
        int[] roundOffset = {16, 12, 8, 4};
        String range = range(peak, roundOffset[coarseness]) + "°C";
        return switch (phase) {
            case WAITING -> "预计 " + range(remaining, precision) + " 天后开始降温，峰值约降 "
                    + range + "，严寒持续约 " + range(holding / (double) DAY, precision) + " 天";
            case COOLING -> "正在降温，约 " + range(remaining, precision) + " 天后进入严寒，峰值约降 " + range;
            case HOLDING -> "严寒期约还有 " + range(remaining, precision) + " 天，峰值约降 " + range;
            case WARMING -> "正在回暖，预计约 " + range(remaining, precision) + " 天后结束";
        };
    }

    /**
     * Floors the value into a bucket and prints the bucket's span. For example, range(21, 8) gives
     * 16～24, and range(5.3, 2) gives 4～6.
     */
    private static String range(double value, int bucket) {
        int low = (int) Math.floor(value / bucket) * bucket;
        return low + "～" + (low + bucket);
    }

    public String status(ServerLevel level, boolean detailed) {
        if (level.m_46791_() == Difficulty.PEACEFUL) return "和平难度 · 无寒潮";
        if (peak == 0) return "正在准备寒潮观测";
        double remaining = Math.max(0, duration() - elapsed) / (double) DAY;
        // The short form of WAITING hides waves more than 7 days out. Nearer waves get coarse day
        // and degree ranges that narrow as the start approaches.
        if (phase == Phase.WAITING && !detailed) {
            if (remaining > 7) return "暂未观测到临近寒潮";
            int roundDay = remaining > 3 ? 3 : remaining > 1 ? 2 : 1;
            int low = (int) (remaining / roundDay) * roundDay;
            int offsetRange = remaining > 3 ? 12 : remaining > 1 ? 8 : 4;
            // The peak range starts at 1 so an exact multiple stays in its own bucket. For peak 21
            // with 5 days left, offsetRange is 12, giving 13–24, and the day range is 3–6.
            int offsetLow = ((peak - 1) / offsetRange) * offsetRange + 1;
            return "预计 " + low + "–" + (low + roundDay) + " 游戏日后降温，峰值约降 "
                    + offsetLow + "–" + (offsetLow + offsetRange - 1) + "℃";
        }
        String name = switch (phase) {
            case WAITING -> "平静期";
            case COOLING -> "降温期";
            case HOLDING -> "严寒期";
            case WARMING -> "回暖期";
        };
        if (detailed) {
            // Locale.ROOT keeps the decimals formatted the same on every system locale.
            return String.format(Locale.ROOT, "%s · 剩余 %.2f 游戏日 · 当前修正 %.1f℃ · 本轮峰值 -%d℃ · 严寒 %.1f 游戏日",
                    name, remaining, offsetC(level), peak, holding / (double) DAY);
        }
        return String.format(Locale.ROOT, "%s · 当前寒潮降温 %.1f℃", name, -offsetC(level));
    }
}
