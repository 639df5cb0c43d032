/*
 * Places a taint monument, an eldritch ring guarded by one cultist knight, at the center of a cave
 * region. Placement requires the structures setting in the config, CaveDistribution marking the
 * origin's chunk as a start, and m_188503_(20) returning 0. The search tries a 3 by 3 grid of
 * columns around the region center, scans each column from top to bottom, and stops at the first
 * platform that is tainted, fits and accepts the ring.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import tc4revival.config.TCConfig;
import tc4revival.content.CultistKnightEntity;
import tc4revival.content.DecorationWrites;
import tc4revival.content.EldritchRing;
import tc4revival.content.TCEntities;

public final class TaintMonumentFeature extends Feature<NoneFeatureConfiguration> {

    public TaintMonumentFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();
        // Shifting by 4 turns block coordinates into chunk coordinates with floor rounding; for
        // example, x = −1 gives chunk −1.
        if (!TCConfig.SERVER.generates(TCConfig.WorldFeature.STRUCTURES)
                || !CaveDistribution.start(origin.m_123341_() >> 4, origin.m_123343_() >> 4)
                || random.m_188503_(20) != 0) {
            return false;
        }
        // floorDiv places negative coordinates in the region below zero instead of rounding them
        // toward zero.
        int regionX = Math.floorDiv(origin.m_123341_(), CaveDistribution.SPACING);
        int regionZ = Math.floorDiv(origin.m_123343_(), CaveDistribution.SPACING);
        int centerX = CaveDistribution.centerX(regionX, regionZ);
        int centerZ = CaveDistribution.centerZ(regionX, regionZ);
        int centerY = CaveDistribution.centerY(regionX, regionZ);
        // Columns sit at offsets −4, 0 and +4 on each axis, nine in all, and each column is
        // scanned from centerY + 4 down to centerY − 36, which is 41 heights.
        for (int x = centerX - 4; x <= centerX + 4; x += 4) {
            for (int z = centerZ - 4; z <= centerZ + 4; z += 4) {
                for (int y = centerY + 4; y >= centerY - 36; y--) {
                    BlockPos platform = new BlockPos(x, y, z);
                    // EldritchRing.generateStructure is tested last, so it is tried only where
                    // every cheaper check has already passed.
                    if (level.m_45527_(platform.m_7494_())
                            || !NativeCaveEcologyFeature.tainted(level, platform.m_7494_())
                            || !fits(level, platform)
                            || !EldritchRing.generateStructure(level, platform, 11, 11, random, 2)) {
                        continue;
                    }
                    // Tries the four horizontal directions, 4 blocks out and one up; a spot needs
                    // m_46859_ to pass at the spawn and the block above it, and m_60783_ facing UP
                    // to pass on the block beneath.
                    for (Direction direction : Direction.Plane.HORIZONTAL) {
                        BlockPos spawn = platform.m_5484_(direction, 4).m_7494_();
                        if (!level.m_46859_(spawn) || !level.m_46859_(spawn.m_7494_())
                                || !level.m_8055_(spawn.m_7495_()).m_60783_(level, spawn.m_7495_(), Direction.UP)) {
                            continue;
                        }
                        CultistKnightEntity knight = TCEntities.CULTIST_KNIGHT.get()
                                .m_20615_(level.m_6018_());
                        if (knight == null) {
                            continue;
                        }
                        knight.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                                random.m_188501_() * 360.0F, 0.0F);
                        knight.m_6518_(level, level.m_6436_(spawn), MobSpawnType.STRUCTURE, null, null);
                        knight.m_21530_();
                        // The loop stops after the first knight that m_7967_ accepts, so at most
                        // one is added. The method still returns true when no knight could be
                        // placed, because the ring already exists.
                        if (level.m_7967_(knight)) {
                            break;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A platform fits when its top passes m_60783_ and the block above passes m_46859_. Each of
     * the 11 × 9 × 11 positions around it must also pass DecorationWrites.allowed, have a fluid
     * state passing m_76178_ and fail m_155947_. Positions above the ground layer must pass
     * m_46859_ as well, while the ground layer is exempt from that last test.
     */
    private static boolean fits(WorldGenLevel level, BlockPos ground) {
        if (!level.m_8055_(ground).m_60783_(level, ground, Direction.UP)
                || !level.m_46859_(ground.m_7494_())) {
            return false;
        }
        for (BlockPos position : BlockPos.m_121940_(ground.m_7918_(-5, 0, -5), ground.m_7918_(5, 8, 5))) {
            if (!DecorationWrites.allowed(level, position) || !level.m_6425_(position).m_76178_()
                    || level.m_8055_(position).m_155947_()
                    || (position.m_123342_() > ground.m_123342_() && !level.m_46859_(position))) {
                return false;
            }
        }
        return true;
    }
}
