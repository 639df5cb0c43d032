/*
 * Tests the seeded placement helpers on their own, without booting a game. Surface and patch ids,
 * terrace detection, cave-cell starts and cave layouts must all be repeatable for the same inputs,
 * vary across seeds or cells, and keep their shape rules.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class PlacementTest {
    @Test
    void surfacePatchIsStablePerSeedAndRegion() {
        // x and z of 10 and 300 must fall in the same surface patch for seed 42, while seed 43
        // gives a different one.
        assertEquals(TerrainPlacement.surfacePatch(42, 10, 10), TerrainPlacement.surfacePatch(42, 300, 300));
        assertNotEquals(TerrainPlacement.surfacePatch(42, 10, 10), TerrainPlacement.surfacePatch(43, 10, 10));
        Set<Integer> patches = new HashSet<>();
        // Samples ten x positions 96 apart, from -480 to 384, and expects more than three
        // different patches.
        for (int cell = -5; cell < 5; cell++) patches.add(TerrainPlacement.patch(7, cell * 96, 0));
        assertTrue(patches.size() > 3);
        // x = -1 and x = -96 must share a patch, so negative coordinates group downward with -96
        // rather than with 0.
        assertEquals(TerrainPlacement.patch(7, -1, 0), TerrainPlacement.patch(7, -96, 0));
    }

    @Test
    void terraceNeedsFlatCentreAndRaisedRing() {
        // Centre at 150 with everything at a distance of 80 or more on either axis raised to 180,
        // which counts as a terrace.
        assertTrue(TerrainPlacement.terrace(0, 0, (x, z) -> Math.abs(x) >= 80 || Math.abs(z) >= 80 ? 180 : 150));
        // Perfectly flat ground has no raised ring, so it is not a terrace.
        assertFalse(TerrainPlacement.terrace(0, 0, (x, z) -> 150));
        // A raised ring does not help once the centre has a bump, here 170 at x = 12.
        assertFalse(TerrainPlacement.terrace(0, 0, (x, z) -> x == 12 ? 170 : Math.abs(x) >= 80 ? 200 : 150));
    }

    @Test
    void caveCellsAreStableAndStartInOneChunk() {
        assertEquals(CaveDistribution.centerX(2, 3), CaveDistribution.centerX(2, 3));
        assertNotEquals(CaveDistribution.centerX(2, 3), CaveDistribution.centerX(3, 3));
        int cx = CaveDistribution.centerX(1, 1), cz = CaveDistribution.centerZ(1, 1);
        int starts = 0;
        // The chunks from 24 to 47 on both axes are expected to hold exactly one start, namely the
        // one for cell (1, 1).
        for (int x = 24; x < 48; x++) for (int z = 24; z < 48; z++) if (CaveDistribution.start(x, z)) starts++;
        assertEquals(1, starts);
        // The chunk holding cell (1, 1)'s centre, found by floor division by 16, is that start.
        assertTrue(CaveDistribution.start(Math.floorDiv(cx, 16), Math.floorDiv(cz, 16)));
    }

    @Test
    void caveLayoutIsTheSameForACellAndHoldsItsCentre() {
        CaveLayout a = CaveLayout.at(1, -2), b = CaveLayout.at(1, -2), c = CaveLayout.at(2, -2);
        // Layouts compare by their room lists, so equal lists show that a cell's layout is rebuilt
        // the same way.
        assertEquals(a.rooms(), b.rooms());
        assertNotEquals(a.rooms(), c.rooms());
        // Every layout has from 7 to 11 rooms.
        assertTrue(a.rooms().size() >= 7 && a.rooms().size() <= 11);
        int x = CaveDistribution.centerX(1, -2), y = CaveDistribution.centerY(1, -2), z = CaveDistribution.centerZ(1, -2);
        assertTrue(a.contains(x, y, z));
        // One block above maxY is always outside the layout.
        assertFalse(a.contains(x, a.maxY() + 1, z));
        // Climbs straight up from the centre to the last block inside, so top + 1 is the first
        // block above the cave there.
        int top = y;
        while (a.contains(x, top + 1, z)) top++;
        assertTrue(a.supportsBiome(x, top + 1, z));
    }
}
