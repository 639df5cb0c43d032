package dev.meltenor;

/** Deterministic cave cell centres on a grid of {@link #SPACING} blocks. */
public final class CaveDistribution {
    public static final int SPACING = 384;

    private CaveDistribution() {}

    public static int centerX(int cellX, int cellZ) {
        // Cell origin plus a quarter cell plus a patch-scaled offset. A patch of 50 gives 0*384 +
        // 96 + 96 = 192.
        return cellX * SPACING + SPACING / 4 + (TerrainPlacement.patch(7193, cellX * 96, cellZ * 96) * SPACING / 2) / 100;
    }

    public static int centerZ(int cellX, int cellZ) {
        return cellZ * SPACING + SPACING / 4 + (TerrainPlacement.patch(9137, cellX * 96, cellZ * 96) * SPACING / 2) / 100;
    }

    public static int centerY(int cellX, int cellZ) {
        // A patch of 50 gives 20 + 24 = 44.
        return 20 + TerrainPlacement.patch(3817, cellX * 96, cellZ * 96) * 48 / 100;
    }

    /** Picks one of three cave kinds from the world seed and the given coordinates. */
    public static int kind(long worldSeed, int x, int z) {
        // The sum may wrap in int. floorMod still keeps the result in 0..2 for negative hashes.
        int hash = x + z * 2 + (int) (worldSeed ^ (worldSeed >>> 32));
        return Math.floorMod(hash, 3);
    }

    public static boolean start(int chunkX, int chunkZ) {
        // True only for the chunk that holds its cave cell's centre.
        int cellX = Math.floorDiv(chunkX, SPACING / 16), cellZ = Math.floorDiv(chunkZ, SPACING / 16);
        return chunkX == Math.floorDiv(centerX(cellX, cellZ), 16) && chunkZ == Math.floorDiv(centerZ(cellX, cellZ), 16);
    }
}
