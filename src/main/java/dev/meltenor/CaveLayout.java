/*
 * Builds a cave shape for one grid cell from seeded random rooms and answers whether a block lies
 * inside it. A cell always yields the same rooms, because the Random is seeded from the cell
 * coordinates and the centres come from CaveDistribution. Each room is a skewed ellipsoid cut by a
 * curved floor. The layout is the union of its rooms, with a cached vertical range for quick
 * rejection.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Cave shape of one cell, built from overlapping oriented rooms. */
public final class CaveLayout {
    /**
     * This size is added to every room axis in the biome test, so the biome area reaches past the
     * carved space.
     */
    private static final int BIOME_MARGIN = 6;
    private final List<Room> rooms;
    private final int minY, maxY;

    private CaveLayout(List<Room> rooms) {
        this.rooms = List.copyOf(rooms);
        // The vertical span runs from the lowest to the highest room bound, rounded outward.
        minY = rooms.stream().mapToInt(room -> (int) Math.floor(room.y - room.verticalBound())).min().orElseThrow();
        maxY = rooms.stream().mapToInt(room -> (int) Math.ceil(room.y + room.verticalBound())).max().orElseThrow();
    }

    public static CaveLayout at(int cellX, int cellZ) {
        double cx = CaveDistribution.centerX(cellX, cellZ);
        double cz = CaveDistribution.centerZ(cellX, cellZ);
        double centerY = CaveDistribution.centerY(cellX, cellZ);
        Random random = new Random(0x6BCA91D375C3L ^ cellX * 341873128712L ^ cellZ * 132897987541L);
        double heading = random.nextDouble() * Math.PI * 2.0;
        List<Room> rooms = new ArrayList<>();
        rooms.add(Room.oriented(cx, centerY, cz, 54 + random.nextInt(8), 44 + random.nextInt(8), 28 + random.nextInt(6), heading, 0.22));

        for (int side = 0; side < 2; side++) {
            // Two side rooms sit 31–38 blocks out, at heading +0.85 and heading +3.55 radians,
            // plus up to 0.45 radians of jitter.
            double angle = heading + (side == 0 ? 0.85 : 3.55) + random.nextDouble() * 0.45;
            double distance = 31 + random.nextInt(8);
            rooms.add(Room.oriented(cx + Math.cos(angle) * distance, centerY - 3.0 + random.nextInt(7), cz + Math.sin(angle) * distance,
                    24 + random.nextInt(8), 19 + random.nextInt(6), 18 + random.nextInt(8), angle + 0.35, -0.25));
        }

        // There are two to four branches of two rooms each, so a layout holds 7 to 11 rooms.
        int branches = 2 + random.nextInt(3);
        for (int i = 0; i < branches; i++) {
            // Each branch gets its own 2π/branches slot and is jittered between 0.2 and 0.75 of
            // the way through it.
            double angle = heading + (i + 0.2 + random.nextDouble() * 0.55) * Math.PI * 2.0 / branches;
            double cos = Math.cos(angle), sin = Math.sin(angle);
            // Branches aligned with the heading reach 52 blocks, and perpendicular ones reach 40.
            double distance = 40.0 + 12.0 * Math.abs(Math.cos(angle - heading));
            double y = centerY - 10.0 + random.nextInt(7);
            rooms.add(Room.oriented(cx + cos * distance, y, cz + sin * distance, 18.0,
                    7 + random.nextInt(4), 9 + random.nextInt(4), angle, 0.12));
            double offset = random.nextBoolean() ? 6.0 : -6.0;
            // The outer room sits 19 blocks further out and is shifted 6 blocks along the
            // perpendicular (-sin, cos). Its heading is turned by ±0.4 radians.
            rooms.add(Room.oriented(cx + cos * (distance + 19.0) - sin * offset, y + random.nextInt(9) - 4.0,
                    cz + sin * (distance + 19.0) + cos * offset, 14 + random.nextInt(4),
                    10 + random.nextInt(5), 11 + random.nextInt(6), angle + offset / 15.0, -0.22));
        }
        return new CaveLayout(rooms);
    }

    List<Room> rooms() { return rooms; }
    int minY() { return minY; }
    int maxY() { return maxY; }

    boolean intersects(int minX, int minZ, int maxX, int maxZ) {
        for (Room room : rooms) if (room.intersects(minX, minZ, maxX, maxZ)) return true;
        return false;
    }

    boolean contains(int x, int y, int z) { return contains(x, y, z, 0); }
    public boolean supportsBiome(int x, int y, int z) { return contains(x, y, z, BIOME_MARGIN); }

    private boolean contains(int x, int y, int z, int margin) {
        if (y < minY - margin || y > maxY + margin) return false;
        for (Room room : rooms) if (room.contains(x, y, z, margin)) return true;
        return false;
    }

    record Room(double x, double y, double z, double length, double width, double height,
                double cosine, double sine, double asymmetry) {
        static Room oriented(double x, double y, double z, double length, double width, double height,
                             double heading, double asymmetry) {
            return new Room(x, y, z, length, width, height, Math.cos(heading), Math.sin(heading), asymmetry);
        }
        double horizontalBound() { return length * 1.55; }
        double verticalBound() { return height * 1.32; }
        boolean intersects(int minX, int minZ, int maxX, int maxZ) {
            double bound = horizontalBound();
            // The room's footprint is a square of half-size horizontalBound around its centre,
            // tested against an inclusive block range, hence the +1.
            return x + bound >= minX && x - bound <= maxX + 1
                    && z + bound >= minZ && z - bound <= maxZ + 1;
        }
        boolean contains(int sampleX, int sampleY, int sampleZ, int margin) {
            double dx = sampleX + 0.5 - x, dy = sampleY - 0.5 - y, dz = sampleZ + 0.5 - z;
            double bound = horizontalBound() + margin;
            if (Math.abs(dx) > bound || Math.abs(dz) > bound || Math.abs(dy) > verticalBound() + margin) return false;
            return inside(dx, dy, dz, margin);
        }
        boolean inside(double dx, double dy, double dz, int margin) {
            // u runs along the heading and v across it, each scaled by the room's size plus
            // margin.
            double u = (dx * cosine + dz * sine) / (length + margin);
            double v = (dz * cosine - dx * sine) / (width + margin);
            // The floor is a tilted saddle in scaled units, at w = -0.72 under the centre; points
            // below it are cut away.
            double floor = -0.72 + 0.12 * u - 0.11 * v + 0.13 * (u * u - v * v);
            double w = dy / (height + margin);
            if (w < floor) return false;
            // Asymmetry bends the ellipsoid. At the room centre with asymmetry 0.22, u2 is -0.066,
            // and 0.0044 < 1 puts the point inside.
            double u2 = u + asymmetry * (v * v - 0.3);
            double v2 = v + asymmetry * u * (0.45 + v);
            double w2 = w - 0.12 * u + 0.09 * v;
            return u2 * u2 + v2 * v2 + w2 * w2 < 1.0;
        }
    }
}
