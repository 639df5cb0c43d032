/*
 * Screens spots for surface structures using only a callback that maps (x, z) to a surface height.
 * surfacePatch builds one elliptical SurfacePatch per 384-block region from seeded patch rolls,
 * and patch hashes the seed with a 96-block cell. The patch's acceptsLandscape tests its centre,
 * passing on a terrace or on its stored lowland roll, and caches the answer in a map shared by all
 * patches. village and ruin are separate ground checks that sample the callback on grids and
 * reject sites that sit too low or are too uneven.
 */
package dev.meltenor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntBinaryOperator;

/** 地表结构的落点筛选：A 压制度——按区域掷出的稀有 patch；B 平坦适宜度——九点平坦且四周明显更高的台地，
 *  以及村落/遗迹各自的地面接收条件。 */
public final class TerrainPlacement {

    private TerrainPlacement() {}

    private static final int REGION_SIZE = 384;

    /**
     * 台地判定：中心高度在 112..360 之间，边长 12 的九点落差不超过 16 格，
     * 且东西南北 80 格处的最高点至少比中心高 24 格。
     */
    public static boolean terrace(int x, int z, IntBinaryOperator surface) {
        int center = surface.applyAsInt(x, z);
        if (center < 112 || center > 360) return false;
        int min = center, max = center;
        // The grid has nine points at offsets -12, 0 and 12 on each axis, centre included, so min
        // and max can start from the centre value.
        for (int dx = -12; dx <= 12; dx += 12)
            for (int dz = -12; dz <= 12; dz += 12) {
                int height = surface.applyAsInt(x + dx, z + dz);
                min = Math.min(min, height);
                max = Math.max(max, height);
            }
        if (max - min > 16) return false;
        // Only the highest of the four points 80 blocks out counts, so one raised side is enough;
        // with a centre of 150 that side must reach 174.
        int ring = Math.max(Math.max(surface.applyAsInt(x - 80, z), surface.applyAsInt(x + 80, z)),
            Math.max(surface.applyAsInt(x, z - 80), surface.applyAsInt(x, z + 80)));
        return ring >= center + 24;
    }
    /** 村落的地面接收条件。7×7 点、间距 24 格采样：不得有过深节点或相邻节点陡坎，总落差有限。 */
    public static boolean village(int x, int z, IntBinaryOperator surface, int seaLevel) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        // Heights are kept so each node can be compared with the node before it in i and in j,
        // which checks every adjacent pair once in a single pass.
        int[][] h = new int[7][7];
        for (int i = 0; i < 7; i++) for (int j = 0; j < 7; j++) {
            int y = surface.applyAsInt(x + (i - 3) * 24, z + (j - 3) * 24);
            h[i][j] = y; min = Math.min(min, y); max = Math.max(max, y);
            // With seaLevel = 64, any node below 62 rejects the site.
            if (y < seaLevel - 2) return false;                       // 节点过深 = 洼地/水边
            if (i > 0 && Math.abs(y - h[i - 1][j]) > 14) return false;
            if (j > 0 && Math.abs(y - h[i][j - 1]) > 14) return false;  // 相邻节点落差过大 = 崖边
        }
        // Example: nodes between 64 and 92 pass with a spread of 28, but 64 and 93 fail even when
        // every neighbour step is within 14.
        return max - min <= 28;                                  // 整个采样区的总落差
    }

    /** 遗迹的地面接收条件：采样更密、容差比村落更严。 */
    public static boolean ruin(int x, int z, IntBinaryOperator surface, int seaLevel) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        // Offsets -6, 0, 6 and 12 give 16 samples over an 18-block square that reaches further
        // toward positive x and z.
        for (int dx = -6; dx <= 12; dx += 6) for (int dz = -6; dz <= 12; dz += 6) {
            int y = surface.applyAsInt(x + dx, z + dz);
            if (y < seaLevel - 1) return false;
            min = Math.min(min, y); max = Math.max(max, y);
        }
        return max - min <= 8;
    }
    /** 0..99 的稳定 patch 值，由种子和所在 96 格网格决定。 */
    public static int patch(long seed, int x, int z) {
        // floorDiv puts coordinates -96..-1 in cell -1 rather than cell 0, and each cell index is
        // scaled by its own multiplier before being folded into the seed.
        long r = seed ^ Math.floorDiv(x, 96) * 341873128712L ^ Math.floorDiv(z, 96) * 132897987541L;
        r = (r ^ (r >>> 30)) * -4658895280553007687L;
        r = (r ^ (r >>> 27)) * -7723592293110705685L;
        return (int) Math.floorMod(r ^ (r >>> 31), 100L);
    }

    /** 地层 patch（A·压制度）的有限椭圆。X/Z 独立半轴，边缘叠加按 phase 偏移的正弦起伏，避免规整的圆形。 */
    public record SurfacePatch(int centerX, int centerZ, int radiusX, int radiusZ, double phase, boolean tainted, int lowlandRoll) {
        public boolean contains(int x, int z) {
            double dx = (x - centerX) / (double) radiusX, dz = (z - centerZ) / (double) radiusZ;
            // The wavy edge is at most 1 + 0.065 + 0.035 = 1.1, so a point beyond 1.1 on either
            // axis can never be inside, and the atan2 is skipped.
            if (Math.abs(dx) > 1.1 || Math.abs(dz) > 1.1) return false;
            double a = Math.atan2(dz, dx);
            double edge = 1.0 + 0.065 * Math.cos(a * 3.0 + phase) + 0.035 * Math.sin(a * 5.0 - phase);
            return dx * dx + dz * dz <= edge * edge;
        }

        private static final ConcurrentHashMap<SurfacePatch, Boolean> LANDSCAPE = new ConcurrentHashMap<>();
        /** 中心地形筛：台地快通或低地骰子；结果缓存，超过 8192 条时整体清空。 */
        public boolean acceptsLandscape(IntBinaryOperator surface, int seaLevel) {
            Boolean cached = LANDSCAPE.get(this);
            if (cached != null) return cached;
            boolean result = computeLandscape(surface, seaLevel);
            // The size check runs before the put, so the map can reach 8193 entries before the
            // next miss empties it.
            if (LANDSCAPE.size() > 8192) LANDSCAPE.clear();
            LANDSCAPE.put(this, result);
            return result;
        }
        private boolean computeLandscape(IntBinaryOperator surface, int seaLevel) {
            int center = surface.applyAsInt(centerX, centerZ);
            // The seaLevel + 8 floor applies even to terraces, because the terrace check comes
            // after it.
            if (center < seaLevel + 8 || center > 360) return false;
            if (terrace(centerX, centerZ, surface)) return true;
            // lowlandRoll is 0..99, so a centre of 112 or more passes on 65 of 100 rolls and a
            // lower one on 18; with seaLevel 64 the lower band is 72..111.
            return lowlandRoll < (center >= 112 ? 65 : 18);
        }
    }

    /** 每个 384 格区域掷出一个 patch：中心在区域中点 ±40 格内，半轴 100..132。 */
    public static SurfacePatch surfacePatch(long seed, int x, int z) {
        int rx = Math.floorDiv(x, REGION_SIZE), rz = Math.floorDiv(z, REGION_SIZE);
        // Scaling by 96 makes patch's own floorDiv by 96 give back rx and rz, so every coordinate
        // in one region gets the same rolls.
        int cx = rx * 96, cz = rz * 96;
        // patch % 81 is 0..80, so after -40 the centre lies within 40 blocks of the region
        // midpoint; each field xors the seed with its own constant so the rolls differ.
        int centerX = rx * REGION_SIZE + 192 + patch(seed ^ 0x21b4a379L, cx, cz) % 81 - 40;
        int centerZ = rz * REGION_SIZE + 192 + patch(seed ^ 0x771d52ebL, cx, cz) % 81 - 40;
        int radiusX = 100 + patch(seed ^ 0x4aee7c11L, cx, cz) % 33;
        int radiusZ = 100 + patch(seed ^ 0x9aa82165L, cx, cz) % 33;
        double phase = patch(seed ^ 0xc84ab03dL, cx, cz) * (Math.PI * 2.0 / 100.0);
        int taint = patch(seed ^ 0x53ec248fL, cx, cz);
        int lowland = patch(seed ^ 0x8d9adca1L, cx, cz);
        return new SurfacePatch(centerX, centerZ, radiusX, radiusZ, phase, taint < 14, lowland);
    }
}
