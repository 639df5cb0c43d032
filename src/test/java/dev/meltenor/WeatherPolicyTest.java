/*
 * Unit checks of WeatherPolicy's pure functions: the day phase and remaining ticks for a day time,
 * recognition of weather commands, and when manual weather is kept or the managed weather applied.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WeatherPolicyTest {
    @Test
    void phaseAndRemainingFollowTheDayTime() {
        assertEquals(0, WeatherPolicy.phase(0));
        assertEquals(1, WeatherPolicy.phase(4_800));
        assertEquals(2, WeatherPolicy.phase(23_999));
        // -1 falls in phase 2, the same as 23,999, and has one tick remaining.
        assertEquals(2, WeatherPolicy.phase(-1));
        assertEquals(16_600, WeatherPolicy.remaining(5_000));
        assertEquals(1, WeatherPolicy.remaining(-1));
    }

    @Test
    void weatherCommandDetection() {
        assertTrue(WeatherPolicy.weatherCommand("/weather rain 600"));
        assertTrue(WeatherPolicy.weatherCommand("minecraft:weather clear"));
        assertTrue(WeatherPolicy.weatherCommand("execute as @a run weather thunder"));
        // Rejected: an unknown weather kind, an extra argument, and weather used as an argument of
        // another command.
        assertFalse(WeatherPolicy.weatherCommand("weather snow"));
        assertFalse(WeatherPolicy.weatherCommand("weather rain 600 extra"));
        assertFalse(WeatherPolicy.weatherCommand("say weather rain"));
    }

    @Test
    void manualWeatherIsProtectedOnlyWhenItMatchesTheForecast() {
        assertEquals(0, WeatherPolicy.manualRemaining(true, false, false, false, 500, 300, 0));
        assertEquals(200, WeatherPolicy.manualRemaining(true, true, true, true, 500, 300, 200));
        // With the first flag false the full 500 comes back; with all four flags true it is the
        // last value, 200.
        assertEquals(500, WeatherPolicy.manualRemaining(false, false, false, false, 500, 300, 200));
        assertFalse(WeatherPolicy.shouldApply(0, 1, true, 10));
        assertTrue(WeatherPolicy.shouldApply(0, 0, true, 0));
        assertFalse(WeatherPolicy.shouldApply(1, 1, false, 0));
    }
}
