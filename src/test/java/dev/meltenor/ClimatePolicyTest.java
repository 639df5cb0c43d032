/*
 * Pins ClimatePolicy's numeric rules with fixed inputs. Room targets are clamped to ±80, and NaN
 * falls back to 22. Exposure grows outside an indoor band, and personal rates are zero inside
 * their band and divided by warmth. Room demand treats a span below one as one.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClimatePolicyTest {
    @Test
    void roomTargetClampsAndFallsBack() {
        assertEquals(80, ClimatePolicy.roomTarget(500));
        assertEquals(-80, ClimatePolicy.roomTarget(-500));
        assertEquals(22, ClimatePolicy.roomTarget(Double.NaN));
    }

    @Test
    void roomExposureGrowsBeyondTheIndoorBand() {
        assertEquals(0, ClimatePolicy.roomExposure(64));
        assertEquals(2, ClimatePolicy.roomExposure(72));
        assertEquals(-4, ClimatePolicy.roomExposure(-80));
    }

    @Test
    void personalRateIsZeroInsideTheBandAndDividedByWarmth() {
        assertEquals(0, ClimatePolicy.personalRate(15, 10, 20, 0));
        assertEquals(0.2, ClimatePolicy.personalRate(2, 10, 20, 16), 1e-9);
        assertEquals(0.4, ClimatePolicy.personalRate(28, 10, 20, -5), 1e-9);
    }

    @Test
    void roomDemandCountsSpanOfAtLeastOne() {
        assertEquals(1.0, ClimatePolicy.roomDemand(10, 20, 0, 0, 90), 1e-9);
        // Arguments 1 and 0 give the same demand, showing that zero is raised to one.
        assertEquals(ClimatePolicy.roomDemand(10, 20, 1, 0, 1), ClimatePolicy.roomDemand(10, 20, 1, 0, 0), 1e-12);
    }
}
