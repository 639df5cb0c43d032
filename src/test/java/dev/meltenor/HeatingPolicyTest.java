/*
 * Checks the pure HeatingPolicy functions with fixed numbers: how instability grows, decays and
 * caps, the overclock fuel rate, how a draw is scaled to the fuel budget, and the heating request
 * near the target.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HeatingPolicyTest {
    @Test
    void instabilityBuildsOnlyWhileDrawExceedsTheRatingAndSnapsToFull() {
        assertEquals(100D * 0.5 / 600D, HeatingPolicy.instability(12, 6, 0, false), 1e-12);
        // From 99.9, a draw of 18 against a rating of 6 lands exactly on 100 and never above it.
        assertEquals(100, HeatingPolicy.instability(18, 6, 99.9, false));
        assertEquals(50 - 100D / 1_200D, HeatingPolicy.instability(3, 6, 50, false), 1e-12);
        // With the last flag true, the drop from 50 is half as large: 100/2400 instead of
        // 100/1200.
        assertEquals(50 - 100D / 2_400D, HeatingPolicy.instability(3, 6, 50, true), 1e-12);
        assertEquals(0, HeatingPolicy.instability(3, 6, 0, false));
    }

    @Test
    void rateChargesOverclockDouble() {
        assertEquals(0, HeatingPolicy.rate(0, 6));
        assertEquals(2.6, HeatingPolicy.rate(12, 6), 1e-9);
    }

    @Test
    void scaleFitsTheDrawToTheFuelBudget() {
        assertEquals(0, HeatingPolicy.scale(6, 6, 0, 0, 6));
        assertEquals(0, HeatingPolicy.scale(6, 6, 1, 1, 6));
        assertEquals(0.5, HeatingPolicy.scale(12, 6, 10, 0, 6), 1e-9);
        double part = HeatingPolicy.scale(6, 6, 0.01, 0, 6);
        assertTrue(part > 0 && part < 1);
        assertEquals(0.6, HeatingPolicy.fuelRate(part * 6, 6), 1e-6);
    }

    @Test
    void requestStopsNearTargetWhenHeatingButNotWhenCooling() {
        assertEquals(0, HeatingPolicy.request(19.5, 20, 1, 100, false));
        assertTrue(HeatingPolicy.request(19.5, 20, 1, 100, true) > 0);
    }
}
