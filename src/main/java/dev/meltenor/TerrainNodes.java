package dev.meltenor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectCatalog;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.AuraNodeGeneration;

/**
 * Terrain-driven aura nodes: extra node placement on flat open ground and
 * altitude-based aspect composition.
 */
public final class TerrainNodes {

    /** Max minus min surface height over a 5x5 grid spaced 3 blocks apart,
     *  or -1 if any sample lies in a missing chunk. */
    public static int relief(WorldGenLevel level,
        BlockPos center) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int dx = -6; dx <= 6; dx += 3)
            for (int dz = -6; dz <= 6; dz += 3) {
                BlockPos p = center.m_7918_(dx, 0, dz);
                if (!level.m_46805_(p)) return -1;
                int h = level.m_6924_(
                    Heightmap.Types
                        .MOTION_BLOCKING_NO_LEAVES, p.m_123341_(), p.m_123343_());
                min = Math.min(min, h);
                max = Math.max(max, h);
            }
        return max - min;
    }

    public static boolean extra(ServerLevel level,
        ChunkPos chunk,
        RandomSource random, boolean blessed) {
        // Only the overworld qualifies, only when not blessed, and only with aura node generation
        // enabled.
        if (blessed
            || !level.m_46472_().equals(Level.f_46428_)
            || !TCConfig.SERVER
                .generates(TCConfig.WorldFeature.AURA_NODES))
            return false;
        double mult = TCConfig.SERVER
            .nodeMultiplier(level.m_46472_().m_135782_());
        if (mult <= 0.0) return false;
        // The chance per chunk is min(1, mult / max(1, rarity)); mult 2 and rarity 8 give 0.25.
        if (random.m_188500_() >= Math.min(1.0, mult
            / Math.max(1, TCConfig.SERVER.nodeRarity.get())))
            return false;

        // The chunk's minimum block plus 8 is its middle column.
        int cx = chunk.m_45604_() + 8, cz = chunk.m_45605_() + 8;
        BlockPos center = new BlockPos(
            cx, level.m_6924_(
                Heightmap.Types
                    .MOTION_BLOCKING_NO_LEAVES, cx, cz) + 1, cz);

        int r = relief(level, center);
        // -1 means a sample chunk is missing; above 4 the ground is too uneven.
        if (r < 0 || r > 4) return false;
        // Needs open sky, air at the spot and no fluid two blocks below.
        if (!level.m_45527_(center) || !level.m_46859_(center)
            || !level.m_6425_(center.m_6625_(2)).m_76178_())
            return false;

        // Keep at least 24 blocks from any node in the surrounding 3x3 chunks.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            // Neighbours that come back null are skipped, so spacing is checked only against
            // chunks that are returned.
            LevelChunk n = level.m_7726_()
                .m_7131_(chunk.f_45578_ + dx, chunk.f_45579_ + dz);
            if (n == null) continue;
            for (BlockEntity be
                : n.m_62954_().values())
                if (be instanceof AuraNodeBlockEntity
                    && be.m_58899_().m_123331_(center) < 24.0 * 24.0)
                    return false;
        }

        return AuraNodeGeneration
            .createRandom(level, center, random, false, false, false);
    }

    /** Caps the composition by altitude and, on rugged, covered or high ground,
     *  adds compound aspects. */
    public static void enrich(WorldGenLevel level,
        BlockPos center,
        AuraNodeGeneration.Result r) {
        if (!level.m_6018_().m_46472_()
            .equals(Level.f_46428_))
            return;
        int land = relief(level, center), surface = level.m_6924_(
            Heightmap.Types
                .MOTION_BLOCKING_NO_LEAVES, center.m_123341_(), center.m_123343_());
        AspectCatalog catalog = TCAspects.catalog();
        Map<String, Integer> tiers = new HashMap<>();

        // Altitude limits the highest aspect tier a node may carry.
        int cap = AltitudeRules.aspectTierLimit(center.m_123342_());
        AspectAmounts overCap = new AspectAmounts();
        // Iterates a copy because entries are removed from the live set inside the loop.
        for (Aspect a
            : List.copyOf(r.aspects().aspects()))
            if (tier(a, catalog, tiers) > cap) {
                overCap.add(a, r.aspects().amount(a));
                r.aspects().remove(a);
            }
        // Aspects above the cap collapse to their primals rather than being discarded.
        r.aspects().merge(catalog.toPrimals(
            overCap, AspectCatalog.Reduction.MAXIMUM));

        // Ground that is flat, near the surface and at or below 96 keeps only the capped
        // composition. A relief of -1 counts as flat here.
        if (land < 10 && surface - center.m_123342_() < 16 && center.m_123342_() <= 96) return;
        // Seeded from position and world seed, so the same node gets the same extras on every run.
        RandomSource rng =
            RandomSource.m_216335_(center.m_121878_() ^ level.m_7328_());
        List<Aspect> pool =
            new ArrayList<>(catalog.compounds().stream()
                .filter(a -> tier(a, catalog, tiers) <= cap).toList());

        // Number of extra compounds follows altitude.
        int n = AltitudeRules.extraAspects(center.m_123342_()) + rng.m_188503_(2);
        for (int i = 0; i < n && !pool.isEmpty(); i++) {
            // Prefer the two highest allowed tiers 70% of the time.
            List<Aspect> complex = pool.stream()
                .filter(a -> tier(a, catalog, tiers) >= Math.max(1, cap - 1)).toList();
            List<Aspect> choices = !complex.isEmpty()
                && rng.m_188501_() < 0.7f ? complex : pool;
            Aspect a = choices.get(rng.m_188503_(choices.size()));
            // Removed so no compound is picked twice.
            pool.remove(a);
            // Amount rises with altitude above 96; below that only the base amount.
            r.aspects().merge(a, 8 + rng.m_188503_(9)
                + Math.min(16, Math.max(0, center.m_123342_() - 96) / 32));
        }
        // Never leave the node without a primal aspect.
        if (r.aspects().primals().isEmpty())
            r.aspects().add(TCAspects.get(
                LegacyAspect.EARTH), 16);
    }

    /** Aspect tier: primals 0; a compound's tier is 1 + its deepest component
     *  (memoised). */
    private static int tier(Aspect a,
        AspectCatalog catalog, Map<String, Integer> memo) {
        Integer hit = memo.get(a.tag());
        if (hit != null) return hit;
        int t = 0;
        for (String c : a.components())
            t = Math.max(t, 1 + tier(catalog.require(c), catalog, memo));
        memo.put(a.tag(), t);
        return t;
    }
}
