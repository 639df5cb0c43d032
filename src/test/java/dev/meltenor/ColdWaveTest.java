/*
 * Runs the cold wave cycle through its commands on a cold booted game. Starting a wave cools the
 * world until the storm hold, peak jumps straight to the hold, and reset returns to calm. Each
 * phase change queues sound cues that drain within a few seconds. The tests share one game and its
 * ColdWaveData, so a phase carries over unless a test resets it.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Pattern;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ColdWaveTest {
    /**
     * The backreference \1 forces the current offset and the round's peak to be the same number,
     * which holds only at the hold.
     */
    static final Pattern AT_PEAK = Pattern.compile("当前修正 -(\\d+)\\.0℃ · 本轮峰值 -\\1℃");
    static StandInLoader game;
    static ServerLevel level;

    @BeforeAll static void boot() { game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5"); level = game.level; }

    /**
     * Joins every reply line so one string can be checked.
     */
    static String said(String command) { return String.join("\n", Game.run(game, command)); }

    @Test
    void startCoolsTheWorldUntilTheHoldAndStatusReportsIt() {
        String started = said("/meltenor coldwave start");
        ColdWaveData wave = ColdWaveData.get(level);
        // The start reply is exactly the detailed status.
        assertEquals(wave.status(level, true), started);
        assertTrue(started.startsWith("降温期"), started);
        assertTrue(ColdWaveData.heatingSurcharge(level));
        // After one day of 24000 ticks the offset is already negative but not yet a storm. Six
        // more days reach the hold with a deeper offset.
        game.tick(24_000);
        double cooled = wave.offsetC(level);
        assertTrue(cooled < 0, started);
        assertFalse(wave.storm(level));
        assertTrue(said("/meltenor coldwave status").startsWith("降温期"));
        game.tick(6 * 24_000);
        assertTrue(wave.storm(level));
        assertTrue(wave.offsetC(level) < cooled);
        String held = said("/meltenor coldwave status");
        assertTrue(held.startsWith("严寒期") && AT_PEAK.matcher(held).find(), held);
    }

    @Test
    void peakJumpsToTheHoldAndResetWaitsAgain() {
        String peak = said("/meltenor coldwave peak");
        assertTrue(peak.startsWith("严寒期") && AT_PEAK.matcher(peak).find(), peak);
        assertTrue(ColdWaveData.get(level).storm(level));
        String reset = said("/meltenor coldwave reset");
        assertTrue(reset.startsWith("平静期") && reset.contains("当前修正 0.0℃"), reset);
        assertFalse(ColdWaveData.get(level).storm(level));
        assertFalse(ColdWaveData.heatingSurcharge(level));
    }

    @Test
    void phaseChangesQueueSoundCuesThatPlayOut() throws Exception {
        Field field = ColdWaveSounds.class.getDeclaredField("QUEUE");
        field.setAccessible(true);
        List<?> queue = (List<?>) field.get(null);
        said("/meltenor coldwave reset");
        game.tick(200);
        assertTrue(queue.isEmpty());
        said("/meltenor coldwave status");
        game.tick(20);
        // Idle ticks and a status query queue nothing.
        assertTrue(queue.isEmpty());
        for (String change : List.of("start", "peak", "reset")) {
            said("/meltenor coldwave " + change);
            game.tick(20);
            assertFalse(queue.isEmpty(), change);
            game.tick(140);
            // Cues appear within 20 ticks of each change and are gone 140 ticks later.
            assertTrue(queue.isEmpty(), change);
        }
    }
}
