/*
 * Breadth-first flood fill over unit cells from an anchor, returning the cells reached and whether
 * the space was sealed and fully explored. The caller's Space answers the loading, roof and wall
 * questions for each cell and face.
 */
package dev.meltenor;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

public final class RoomSearch {
    public record Cell(int x, int y, int z) {
        Cell move(int direction) {
            // The order is down, up, north, south, west, east, so direction ^ 1 is always the
            // opposite face.
            int[][] offsets = {{0,-1,0},{0,1,0},{0,0,-1},{0,0,1},{-1,0,0},{1,0,0}};
            return new Cell(x + offsets[direction][0], y + offsets[direction][1], z + offsets[direction][2]);
        }
    }
    public interface Space {
        boolean loaded(Cell cell);
        boolean roof(Cell cell);
        boolean blocked(Cell cell, int direction);
    }
    public record Result(Set<Cell> cells, boolean sealed, boolean complete) {}
    public static Result scan(Cell anchor, Space space, int range, int maxVolume) {
        Set<Cell> cells = new HashSet<>(); ArrayDeque<Cell> queue = new ArrayDeque<>();
        cells.add(anchor); queue.add(anchor); boolean sealed = true, complete = true;
        while (!queue.isEmpty()) {
            Cell cell = queue.remove();
            // A roofless cell stays in the result but is not expanded, and it breaks the seal.
            if (!space.roof(cell)) { sealed = false; continue; }
            for (int direction = 0; direction < 6; direction++) {
                if (space.blocked(cell, direction)) continue;
                Cell next = cell.move(direction);
                if (!space.loaded(next)) { sealed = false; complete = false; continue; }
                // A wall on either side of the shared face stops the fill.
                if (space.blocked(next, direction ^ 1) || cells.contains(next)) continue;
                if (Math.abs(next.x - anchor.x) > range || Math.abs(next.y - anchor.y) > range
                        || Math.abs(next.z - anchor.z) > range) { sealed = false; complete = false; continue; }
                // The cap is checked before adding, so at most maxVolume cells are kept, and a
                // room needing more ends unsealed and incomplete.
                if (cells.size() >= maxVolume) return new Result(cells, false, false);
                cells.add(next); queue.add(next);
            }
        }
        return new Result(cells, sealed, complete);
    }
}
