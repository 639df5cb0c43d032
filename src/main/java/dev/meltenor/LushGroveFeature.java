/*
 * Grows up to three trees or huge mushrooms per chunk at enclosed cave spots. It tries up to nine
 * random columns in the inner 8×8 of the chunk and scans each one downward from 10 below the
 * ocean-floor heightmap. It takes the first spot that passes the biome, sky, soil-below and
 * CaveHabitat chamber checks. A configured feature is looked up by name and grown there, with the
 * block below swapped to a fixed block first and restored if growth fails.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Small cave grove: trees and mushroom caps grown in enclosed lush-cave chambers. */
public final class LushGroveFeature extends Feature<NoneFeatureConfiguration> {
    /** Tree features picked at random; repeated entries weight the draw. */
    private static final String[] TREES = {
            "fancy_oak", "fancy_oak", "fancy_oak",
            "birch", "birch",
            "cherry",
            "jungle_tree",
            "huge_red_mushroom", "huge_brown_mushroom"
    };

    public LushGroveFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        if (random.m_188503_(3) == 0) return false; // skip a third of the chunks
        Registry<ConfiguredFeature<?, ?>> configured =
                level.m_9598_().m_175515_(Registries.f_256911_);
        // Clearing the low four bits rounds down to the chunk corner. For example, 37 becomes 32
        // and −5 becomes −16.
        int baseX = context.m_159777_().m_123341_() & ~15, baseZ = context.m_159777_().m_123343_() & ~15;
        int placed = 0;
        // The loop stops after 9 attempts or 3 successful placements, whichever comes first.
        for (int attempt = 0; attempt < 9 && placed < 3; attempt++) {
            // The offsets 4 + [0,8) keep columns at chunk-local 4..11, away from the chunk edges.
            int x = baseX + 4 + random.m_188503_(8), z = baseZ + 4 + random.m_188503_(8);
            int floor = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
            for (int y = floor - 10; y > level.m_141937_() + 4; y--) {
                BlockPos spot = new BlockPos(x, y, z);
                BlockState below = level.m_8055_(spot.m_7495_());
                // Each failed test moves one block lower in the same column.
                if (!level.m_46859_(spot) || !level.m_204166_(spot).m_203565_(Biomes.f_151785_)) continue;
                if (level.m_45527_(spot)) continue;
                boolean floorSoil = below.m_204336_(BlockTags.f_144274_)
                        || below.m_60713_(Blocks.f_152544_)
                        || below.m_60713_(Blocks.f_50129_)
                        || below.m_204336_(BlockTags.f_13061_);
                if (!floorSoil || !CaveHabitat.chamber(level, spot, 60)) continue;
                // Unlike the tests above, a lack of room ends the whole column instead of scanning
                // lower.
                if (!CaveHabitat.hasTreeSpace(level, spot)) break; // not enough room above: try another column
                // With nine entries, fancy_oak is drawn with a 3/9 chance, birch 2/9, and each of
                // the others 1/9. Names without a namespace resolve under minecraft.
                ConfiguredFeature<?, ?> tree = configured.m_7745_(
                        new ResourceLocation(TREES[random.m_188503_(TREES.length)]));
                // An unregistered name skips only this height, so scanning continues lower in the
                // column.
                if (tree == null) continue;
                // The floor block is replaced before growing so the feature has that block beneath
                // it. Flag 2 sends the change to clients without neighbour updates.
                level.m_7731_(spot.m_7495_(), Blocks.f_50493_.m_49966_(), 2);
                if (tree.m_224953_(level, context.m_159775_(), random, spot)) placed++;
                else level.m_7731_(spot.m_7495_(), below, 2);
                break;
            }
        }
        // Reports success if at least one feature was placed.
        return placed > 0;
    }
}
