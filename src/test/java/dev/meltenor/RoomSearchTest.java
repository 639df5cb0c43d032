/*
 * Checks RoomSearch.scan on a cube whose only walls are its outer faces. It checks three cases: a
 * sealed cube filled completely, a volume cap or range bound cutting the fill short, and a
 * roofless anchor ending the search at its first cell.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RoomSearchTest {
    /** A closed box of side n with its corner at the origin. */
    static RoomSearch.Space box(int n, boolean roofed) {
        return new RoomSearch.Space() {
            public boolean loaded(RoomSearch.Cell cell) { return true; }
            public boolean roof(RoomSearch.Cell cell) { return roofed; }
            public boolean blocked(RoomSearch.Cell c, int d) {
                RoomSearch.Cell next = c.move(d);
                return next.x() < 0 || next.y() < 0 || next.z() < 0 || next.x() >= n || next.y() >= n || next.z() >= n;
            }
        };
    }

    @Test
    void sealedBoxIsFilledWhole() {
        RoomSearch.Result r = RoomSearch.scan(new RoomSearch.Cell(0, 0, 0), box(3, true), 8, 100);
        // A cube of side 3 holds 27 cells, well under the cap of 100, so the whole cube is taken
        // and the result is both sealed and complete.
        assertEquals(27, r.cells().size());
        assertTrue(r.sealed() && r.complete());
    }

    @Test
    void volumeCapAndRangeBoundStopTheFill() {
        RoomSearch.Result capped = RoomSearch.scan(new RoomSearch.Cell(0, 0, 0), box(5, true), 8, 10);
        assertEquals(10, capped.cells().size());
        assertFalse(capped.sealed() || capped.complete());
        RoomSearch.Result ranged = RoomSearch.scan(new RoomSearch.Cell(0, 0, 0), box(5, true), 1, 1000);
        // With range 1 the fill stops at 8 of the 125 cells, even though the cap of 1000 is far
        // off, so the range bound alone leaves it incomplete.
        assertEquals(8, ranged.cells().size());
        assertFalse(ranged.complete());
    }

    @Test
    void rooflessAnchorUnsealsWithoutExpanding() {
        RoomSearch.Result r = RoomSearch.scan(new RoomSearch.Cell(0, 0, 0), box(3, false), 8, 100);
        // With no roof anywhere only the anchor is taken. The result is unsealed yet complete, so
        // a missing roof ends the search instead of leaving it unfinished.
        assertEquals(1, r.cells().size());
        assertFalse(r.sealed());
        assertTrue(r.complete());
    }
}
