/*
 * Builds a ruin inside the chunk that holds the origin, in at most one spot per call. A
 * seed-parity test and a 0–99 roll decide whether to try at all. Then nine corner cells are tried
 * in a rotated order, each scanned downward until the biome, floor and headroom tests pass. The
 * chosen template is placed with RuinWear, gaps under its floor are filled, and tainted sites get
 * guards. The helpers solid, dryReplaceable and fits hold the block tests used by both the site
 * search and the fill.
 */
package dev.meltenor;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import tc4revival.content.TCEntities;

public final class AbandonedRuinFeature extends Feature<NoneFeatureConfiguration> {
    private static final ResourceLocation TAINT = new ResourceLocation("meltenor",
                                                                       "tainted_caves");
    private static final ResourceLocation FOREST = new ResourceLocation("meltenor",
                                                                        "magical_caves");

    public AbandonedRuinFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        // 청크 좌표의 패리티가 시드 비트와 맞는 청크(4개 중 1개)에서만 후보 배치.
        int ox = context.m_159777_().m_123341_() & ~15, oz = context.m_159777_().m_123343_() & ~15;
        long seed = level.m_7328_();
        // Only one chunk in each 2×2 block passes this test. If seed ends in binary 10, bit 0 is 0
        // and bit 1 is 1, so only chunks with an even chunk X and an odd chunk Z go on.
        if (((ox >> 4) & 1L) != (seed & 1) || ((oz >> 4) & 1L) != (seed >>> 1 & 1)) return false;
        RandomSource rng = context.m_225041_();
        int roll = rng.m_188503_(100);
        // Rolls 75–89 still allow TAINT but not FOREST (see the biome test below), so tainted
        // sites are tried on 90 rolls in 100 and forest sites on 75.
        if (roll >= 90) return false;
        int cell = rng.m_188503_(9);
        for (int i = 0; i < 9; i++) {
            // Starting cell 7 walks 7, 8, 0, …, 6. Since c%3 and c/3 shift the corner by 0, 2 or
            // 4, the 11-wide footprint ends at most at ox+14 and stays inside the chunk.
            int c = (i + cell) % 9;
            // The scan starts 9 below the OCEAN_FLOOR_WG height at the footprint centre, capped at
            // m_151558_() minus 9, and the biome is re-read at each y.
            for (int y = Math.min(level.m_151558_() - 9,
                    level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, ox + 2 * (c % 3) + 5,
                            oz + 2 * (c / 3) + 5) - 9);
                    y > level.m_141937_() + 8; y--) {
                BlockPos p = new BlockPos(ox + 2 * (c % 3), y, oz + 2 * (c / 3));
                BlockPos centre = p.m_7918_(5, 0, 5);
                Holder<Biome> biome = level.m_204166_(centre.m_7494_());
                boolean tainted = biome.m_203373_(TAINT);
                if (!tainted && (roll >= 75 || !biome.m_203373_(FOREST))) continue;
                // The cheap centre checks run first, because fits reads 121 columns with 7 blocks
                // of headroom each.
                if (!solid(level, centre) || !level.m_46859_(centre.m_7494_())
                        || !fits(level, p)) continue;
                // A missing template or a false result from m_230328_ moves on to the next y. The
                // "_gable" coin is flipped again on every attempt that gets this far.
                Optional<StructureTemplate> tpl = level.m_6018_().m_215082_()
                        .m_230407_(new ResourceLocation("meltenor", "ruins/" +
                                (tainted ? "quarantine" : "cave_camp") +
                                (rng.m_188499_() ? "_gable" : "")));
                if (tpl.isEmpty()) continue;
                if (!tpl.get().m_230328_(level, p, p, new StructurePlaceSettings()
                        .m_74383_(RuinWear.INSTANCE), rng, 2)) continue;
                // 단단한 칸 아래 최대 2칸의 빈 공간을 메워 기초가 뜨지 않게 한다.
                for (int dx = 0; dx < 11; dx++) for (int dz = 0; dz < 11; dz++) {
                    BlockPos col = p.m_7918_(dx, 0, dz);
                    if (!solid(level, col)) continue;
                    for (int d = 1; d <= 2; d++) {
                        BlockPos below = col.m_6625_(d);
                        // The first block below that fails dryReplaceable ends the fill for that
                        // column, so the fill never passes an obstacle.
                        if (!dryReplaceable(level, below)) break;
                        level.m_7731_(below, Blocks.f_50652_.m_49966_(), 2);
                    }
                }
                if (tainted) {
                    spawnGuard(level, (Mob) TCEntities.ELDRITCH_GUARDIAN.get().m_20615_(level.m_6018_()),
                            p.m_7918_(4, 1, 5), rng);
                    spawnGuard(level, (Mob) TCEntities.ELDRITCH_GUARDIAN.get().m_20615_(level.m_6018_()),
                            p.m_7918_(6, 1, 5), rng);
                    spawnGuard(level, (Mob) TCEntities.CULTIST_KNIGHT.get().m_20615_(level.m_6018_()),
                            p.m_7918_(4, 1, 2), rng);
                    spawnGuard(level, (Mob) TCEntities.CULTIST_KNIGHT.get().m_20615_(level.m_6018_()),
                            p.m_7918_(6, 1, 2), rng);
                    spawnGuard(level, (Mob) TCEntities.CULTIST_CLERIC.get().m_20615_(level.m_6018_()),
                            p.m_7918_(5, 1, 7), rng);
                }
                // Returns after the first ruin is built; if all nine cells fail, the method
                // returns false.
                return true;
            }
        }
        return false;
    }

    /**
     * Centres the mob on the block with a random yaw in [0, 360) and zero pitch. Then it runs
     * m_6518_ with the STRUCTURE spawn type, calls m_21530_ and adds the mob to the level.
     */
    private static void spawnGuard(WorldGenLevel level, Mob mob, BlockPos at, RandomSource rng) {
        if (mob == null) return;
        mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, rng.m_188501_() * 360.0F, 0);
        mob.m_6518_(level, level.m_6436_(at), MobSpawnType.STRUCTURE,
                null, null);
        mob.m_21530_();
        level.m_7967_(mob);
    }

    private static boolean solid(WorldGenLevel level, BlockPos p) {
        return level.m_8055_(p).m_60804_(level, p);
    }

    private static boolean dryReplaceable(WorldGenLevel level, BlockPos p) {
        return level.m_6425_(p).m_76178_() && level.m_8055_(p).m_247087_();
    }

    /**
     * One bad column rejects the whole site. That is a column with a fluid, with m_155947_ true at
     * floor level, or with any of the 7 blocks above failing dryReplaceable. A column counts
     * toward the floor quota if its own block or either of the 2 below is solid.
     */
    private static boolean fits(WorldGenLevel level, BlockPos o) {
        int solid = 0;
        for (int x = 0; x < 11; x++) for (int z = 0; z < 11; z++) {
            BlockPos p = o.m_7918_(x, 0, z);
            if (!level.m_6425_(p).m_76178_()) return false;
            if (level.m_8055_(p).m_155947_()) return false;
            if (solid(level, p) || solid(level, p.m_7495_()) || solid(level, p.m_6625_(2))) solid++;
            for (int h = 1; h < 8; h++) if (!dryReplaceable(level, p.m_6630_(h))) return false;
        }
        // 121칸 중 108칸 이상이 발밑 3칸 안에 단단한 바닥을 가져야 한다.
        return solid >= 9 * 12;
    }
}
