/*
 * Builds rare totem structures underground in biomes tagged has_cave_totems. It runs only when
 * structure generation is enabled and the dimension is Level.f_46428_. A roll of 30 gives a ring
 * (1 in 30) or a lone pillar (2 in 30). Up to 8 random columns near the chunk's middle are scanned
 * downward for a natural, sky-hidden floor with enough open space, and the first match is built
 * on.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.config.TCConfig;
import tc4revival.content.AuraNodeGeneration;
import tc4revival.content.DecorationWrites;
import tc4revival.content.LegacySurfaceRuins;
import tc4revival.content.TCArcane;
import tc4revival.content.TCEldritch;

/** Places rare underground obsidian totem pillars and totem rings with a loot chest. */
public final class CaveTotemFeature extends Feature<NoneFeatureConfiguration> {
    private static final TagKey<Biome> BIOMES = TagKey.m_203882_(Registries.f_256952_,
        new ResourceLocation("meltenor", "has_cave_totems"));
    private static final ResourceLocation TAINT_SOIL = new ResourceLocation("thaumcraft", "taint_soil");

    public CaveTotemFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        if (!level.m_6018_().m_46472_().equals(Level.f_46428_) || !TCConfig.SERVER.generates(TCConfig.WorldFeature.STRUCTURES)) return false;
        RandomSource random = context.m_225041_();
        int roll = random.m_188503_(30);
        // Rolls 0–2 proceed and 3–29 place nothing, so only 10% of calls build anything.
        if (roll >= 3) return false;
        boolean ring = roll == 0;

        // Clearing the low four bits snaps to the chunk's corner, so 37 becomes 32 and -5 becomes
        // -16. The columns then fall 4–11 blocks in.
        int baseX = context.m_159777_().m_123341_() & ~15;
        int baseZ = context.m_159777_().m_123343_() & ~15;
        for (int attempt = 0; attempt < 8; attempt++) {
            int x = baseX + 4 + random.m_188503_(8), z = baseZ + 4 + random.m_188503_(8);
            int surface = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
            // Scanning starts 9 below the ocean-floor heightmap and stops 2 above the minimum
            // build height, so only buried floors are tried.
            for (int y = surface - 9; y >= level.m_141937_() + 2; y--) {
                BlockPos floor = new BlockPos(x, y, z), above = floor.m_7494_();
                // The floor must be natural, and the block above must be open, in the tagged biome
                // and unable to see the sky.
                if (!naturalFloor(level, floor) || !open(level, above)
                        || !level.m_204166_(above).m_203656_(BIOMES) || level.m_45527_(above)
                        || !fits(level, floor, ring)) continue;
                if (ring) placeRing(level, floor, random); else placePillar(level, floor, 2 + random.m_188503_(3), random);
                return true;
            }
        }
        return false;
    }

    private static boolean fits(WorldGenLevel level, BlockPos floor, boolean ring) {
        // A pillar needs a 3×3 area clear 5 high. A ring needs the 7×7 area minus its four
        // corners, 45 columns, clear 4 high.
        int radius = ring ? 3 : 1, top = ring ? 4 : 5;
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
            if (ring && Math.abs(x) == 3 && Math.abs(z) == 3) continue;
            BlockPos floorPos = floor.m_7918_(x, 0, z);
            if (!DecorationWrites.allowed(level, floorPos.m_6630_(top))) return false;
            // A ring tolerates one-block dips: a column that is not natural floor still passes if
            // it is air over natural floor.
            if (ring && !naturalFloor(level, floorPos) && (!level.m_46859_(floorPos) || !naturalFloor(level, floorPos.m_7495_()))) return false;
            for (int y = 1; y <= top; y++) if (!open(level, floorPos.m_6630_(y))) return false;
        }
        return true;
    }

    private static boolean naturalFloor(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Accepts blocks of two tags, two specific blocks or the block registered as
        // thaumcraft:taint_soil. The block must also have no block entity, hold no fluid and have
        // a sturdy top face.
        return (state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_152544_)
            || state.m_60713_(Blocks.f_50129_) || TAINT_SOIL.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_())))
            && !state.m_155947_() && state.m_60819_().m_76178_() && state.m_60783_(level, pos, Direction.UP);
    }

    private static boolean open(WorldGenLevel level, BlockPos pos) {
        return !level.m_151570_(pos) && level.m_46859_(pos);
    }

    private static void placeRing(WorldGenLevel level, BlockPos floor, RandomSource random) {
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
            if (Math.abs(x) == 3 && Math.abs(z) == 3) continue;
            // Each of the 45 floor tiles is a coin flip between obsidian tile and Blocks.f_50080_.
            Block tile = random.m_188499_() ? TCEldritch.OBSIDIAN_TILE.get() : Blocks.f_50080_;
            level.m_7731_(floor.m_7918_(x, 0, z), tile.m_49966_(), 2);
        }
        Direction reward = Direction.Plane.HORIZONTAL.m_235690_(random);
        // For each side, two pillars stand 3 out and one step to either side, eight in all, and
        // each overwrites the ring tile under it. Only the clockwise pillar on the reward side
        // gets the random source and so a possible crown.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos column = floor.m_5484_(side, 3);
            Direction tangent = side.m_122427_();
            placePillar(level, column.m_121945_(tangent), 2 + random.m_188503_(2), side == reward ? random : null);
            placePillar(level, column.m_121945_(tangent.m_122424_()), 2 + random.m_188503_(2), null);
        }
        // A pedestal tile sits at the centre, with the chest directly on top, and the chest is
        // then passed to LegacySurfaceRuins.chest.
        level.m_7731_(floor.m_7494_(), TCEldritch.OBSIDIAN_TILE.get().m_49966_(), 2);
        BlockPos loot = floor.m_6630_(2);
        level.m_7731_(loot, Blocks.f_50087_.m_49966_(), 2);
        LegacySurfaceRuins.chest(level, loot, random, true);
    }

    private static void placePillar(WorldGenLevel level, BlockPos floor, int height, RandomSource random) {
        // Ring pillars are 2–3 blocks high. Lone pillars are 2–4 high and always receive the
        // random source.
        level.m_7731_(floor, TCEldritch.OBSIDIAN_TILE.get().m_49966_(), 2);
        for (int y = 1; y <= height; y++) {
            BlockPos pos = floor.m_6630_(y);
            boolean crown = y == height && random != null
                && TCConfig.SERVER.generates(TCConfig.WorldFeature.AURA_NODES);
            // Totem blocks are set with flag 3 rather than 2, which also notifies neighbouring
            // blocks.
            level.m_7731_(pos, (crown ? TCArcane.OBSIDIAN_NODE_TOTEM.get() : TCArcane.OBSIDIAN_TOTEM.get())
                .at(level, pos), 3);
            // The top block of a pillar given a random source also gets a random aura node.
            if (crown) AuraNodeGeneration.createRandom(level, pos, random, false, true, false);
        }
    }
}
