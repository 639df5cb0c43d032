/*
 * Decorates magical or tainted cave chambers in a window aligned to 16-block boundaries. m_142674_
 * first checks the origin, then publishes a FloorScope in a thread-local. While that scope is set,
 * floorHeight can find and cache floor levels per column for this level. Within that scope it
 * turns floor blocks into soil, plants trees, runs the matching decoration feature and
 * occasionally builds a mound. It then restores whatever scope was set before the call.
 */
package dev.meltenor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import tc4revival.config.TCConfig;
import tc4revival.content.DecorationWrites;
import tc4revival.content.ForestDecorationFeature;
import tc4revival.content.ForestOakGrowth;
import tc4revival.content.LegacyMound;
import tc4revival.content.MagicalTreeFeature;
import tc4revival.content.TCWorldFeatures;
import tc4revival.content.TaintDecorationFeature;

public final class NativeCaveEcologyFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * The scope holds the level, the y where floor searches start, and a per-column cache of found
	 * floor heights.
	 */
	private record FloorScope(WorldGenLevel level, int y, Map<Long, Integer> heights) {}

	/**
	 * Each worldgen thread sees its own scope, and nested placements save and restore the outer
	 * one.
	 */
	private static final ThreadLocal<FloorScope> FLOOR = new ThreadLocal<>();

	public NativeCaveEcologyFeature() { super(NoneFeatureConfiguration.f_67815_); }

	public static boolean active(WorldGenLevel level) {
		// This is true only while m_142674_ runs on this thread for this same level instance.
		return FLOOR.get() != null && FLOOR.get().level == level;
	}

	public static boolean tainted(WorldGenLevel level, BlockPos pos) {
		return level.m_204166_(pos).m_203373_(new ResourceLocation("meltenor", "tainted_caves"));
	}

	/**
	 * floorHeight returns null outside an active scope for this level.
	 */
	public static Integer floorHeight(WorldGenLevel level, int x, int z) {
		FloorScope scope = FLOOR.get();
		if (scope == null || scope.level != level) return null;
		// x fills the high 32 bits and z is masked into the low 32 bits; for example, x=1 and z=-1
		// give 0x00000001FFFFFFFF.
		long key = ((long) x << 32) ^ (z & 0xffffffffL);
		Integer remembered = scope.heights.get(key);
		if (remembered != null) return remembered;
		// The search alternates below and above the scope y: dy 0 is checked twice, then -1, +1,
		// -2, and so on out to 40. At equal distance, the cell below therefore wins.
		for (int dy = 0; dy <= 40; dy++) for (int sign : new int[]{-1, 1}) {
			BlockPos air = new BlockPos(x, scope.y + dy * sign, z);
			if (level.m_151570_(air) || !level.m_8055_(air).m_247087_() || !level.m_6425_(air).m_76178_()) continue;
			BlockState floor = level.m_8055_(air.m_7495_());
			if ((floor.m_204336_(BlockTags.f_13061_) || floor.m_204336_(BlockTags.f_144274_)
				|| floor.m_60713_(Blocks.f_152544_) || floor.m_60713_(Blocks.f_50129_))
				&& floor.m_60783_(level, air.m_7495_(), Direction.UP) && CaveHabitat.headroom(level, air)
				&& (level.m_204166_(air).m_203373_(new ResourceLocation("meltenor", "magical_caves")) || tainted(level, air))) {
				scope.heights.put(key, air.m_123342_());
				return air.m_123342_();
			}
		}
		// A failed search caches m_141937_, so the column is not rescanned, and callers drop it
		// through their floor <= min + 2 test.
		scope.heights.put(key, level.m_141937_());
		return level.m_141937_();
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		BlockPos origin = context.m_159777_();
		// The origin must answer false to m_45527_, pass m_247087_, and hold an empty fluid state.
		if (level.m_45527_(origin) || !level.m_8055_(origin).m_247087_() || !level.m_6425_(origin).m_76178_()) return false;
		boolean tainted = tainted(level, origin);
		if (!tainted && !level.m_204166_(origin).m_203373_(new ResourceLocation("meltenor", "magical_caves"))) return false;
		if (!CaveHabitat.chamber(level, origin, tainted ? 70 : 60)) return false;
		FloorScope previous = FLOOR.get();
		FLOOR.set(new FloorScope(level, origin.m_123342_(), new HashMap<>()));
		try {
			// `& ~0xf` rounds down to a multiple of 16, including for negative values: -5 becomes
			// -16. The 24-wide loop then reaches 8 blocks past that 16-block window on +x and +z.
			int x0 = origin.m_123341_() & ~0xf, z0 = origin.m_123343_() & ~0xf;
			for (int x = x0; x < x0 + 24; x++) for (int z = z0; z < z0 + 24; z++) {
				int floor = floorHeight(level, x, z);
				if (floor <= level.m_141937_() + 2) continue;
				BlockPos soil = new BlockPos(x, floor - 1, z);
				BlockState ground = level.m_8055_(soil);
				// Matching ground becomes f_50440_, and a block in tag f_13061_ directly under it
				// becomes f_50493_.
				if (ground.m_204336_(BlockTags.f_13061_) || ground.m_60713_(Blocks.f_152544_) || ground.m_60713_(Blocks.f_50129_)) {
					level.m_7731_(soil, Blocks.f_50440_.m_49966_(), 2);
					if (level.m_8055_(soil.m_7495_()).m_204336_(BlockTags.f_13061_))
						level.m_7731_(soil.m_7495_(), Blocks.f_50493_.m_49966_(), 2);
				}
			}
			// Trees are planted after the soil pass and reuse the same cached floor heights.
			boolean changed = plantTrees(context, x0, z0, tainted);
			FeaturePlaceContext<NoneFeatureConfiguration> children = new FeaturePlaceContext<>(Optional.empty(), level, context.m_159775_(), context.m_225041_(), origin, NoneFeatureConfiguration.f_67816_);
			changed |= tainted ? ((TaintDecorationFeature) TCWorldFeatures.TAINT_DECORATION.get()).m_142674_(children) : ((ForestDecorationFeature) TCWorldFeatures.FOREST_DECORATION.get()).m_142674_(children);
			// A mound needs the STRUCTURES setting, random.m_188503_(96) returning 0, and a 15x15
			// by 9-tall volume above the origin that passes m_46859_. The bounds run from x0-8 to
			// x0+31, which is 40 blocks on x and z.
			if (TCConfig.SERVER.generates(TCConfig.WorldFeature.STRUCTURES) && context.m_225041_().m_188503_(96) == 0 && openVolume(level, origin, 7, 9)) {
				BoundingBox bounds = new BoundingBox(x0 - 8, origin.m_123342_() - 6, z0 - 8, x0 + 31, origin.m_123342_() + 18, z0 + 31);
				LegacyMound.generateStructure(level, origin, context.m_225041_(), bounds);
				changed = true;
			}
			return changed;
		} finally {
			// The thread-local is removed rather than left holding null when no outer scope
			// existed.
			if (previous == null) FLOOR.remove(); else FLOOR.set(previous);
		}
	}

	private static boolean plantTrees(FeaturePlaceContext<NoneFeatureConfiguration> context, int x0, int z0, boolean tainted) {
		if (!TCConfig.SERVER.generates(TCConfig.WorldFeature.TREES)) return false;
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		// Tainted chambers make 8 attempts and magical ones 18. Each attempt picks x and z as x0+2
		// plus random.m_188503_(12).
		int attempts = tainted ? 8 : 18;
		boolean changed = false;
		for (int i = 0; i < attempts; i++) {
			int x = x0 + 2 + random.m_188503_(12), z = z0 + 2 + random.m_188503_(12);
			int floor = floorHeight(level, x, z);
			if (floor <= level.m_141937_() + 2) continue;
			BlockPos sapling = new BlockPos(x, floor, z);
			// The sapling column must share the origin's biome kind, pass treeClearance, and pass
			// CaveHabitat.hasTreeSpace.
			if (tainted(level, sapling) != tainted || !treeClearance(level, sapling) || !CaveHabitat.hasTreeSpace(level, sapling)) continue;
			for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
				BlockPos soil = sapling.m_7918_(dx, -1, dz);
				BlockState block = level.m_8055_(soil);
				if (block.m_204336_(BlockTags.f_13061_) || block.m_204336_(BlockTags.f_144274_) || block.m_60713_(Blocks.f_152544_) || block.m_60713_(Blocks.f_50129_)) {
					level.m_7731_(soil, Blocks.f_50440_.m_49966_(), 2);
					if (level.m_8055_(soil.m_7495_()).m_204336_(BlockTags.f_13061_))
						level.m_7731_(soil.m_7495_(), Blocks.f_50493_.m_49966_(), 2);
				}
			}
			// The sapling cell is set to Blocks.f_50016_ before growth. Tainted chambers grow a
			// ForestOakGrowth tree; others run FOREST_TREE with a fresh context at the sapling.
			level.m_7731_(sapling, Blocks.f_50016_.m_49966_(), 2);
			if (tainted) changed |= new ForestOakGrowth().grow(level, sapling, random);
			else changed |= ((MagicalTreeFeature) TCWorldFeatures.FOREST_TREE.get()).m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, context.m_159775_(), random, sapling, NoneFeatureConfiguration.f_67816_));
		}
		return changed;
	}

	private static boolean treeClearance(WorldGenLevel level, BlockPos pos) {
		// DecorationWrites.allowed must pass at both corners of a box from (-12,0,-12) to
		// (12,24,12) around the sapling. Then a 5x5 column 22 cells tall must pass m_247087_ and
		// hold no fluid.
		if (!DecorationWrites.allowed(level, pos.m_7918_(-12, 0, -12)) || !DecorationWrites.allowed(level, pos.m_7918_(12, 24, 12))) return false;
		for (int y = 0; y < 22; y++) for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
			BlockPos cell = pos.m_7918_(dx, y, dz);
			if (!level.m_6425_(cell).m_76178_() || !level.m_8055_(cell).m_247087_()) return false;
		}
		return true;
	}

	private static boolean openVolume(WorldGenLevel level, BlockPos pos, int radius, int height) {
		// The box runs from y+1 to y+height, radius blocks each way on x and z; for (7,9) that is
		// 15*15*9 = 2025 cells, and the first failing cell returns false.
		for (BlockPos cell : BlockPos.m_121940_(pos.m_7918_(-radius, 1, -radius), pos.m_7918_(radius, height, radius)))
			if (!level.m_46859_(cell)) return false;
		return true;
	}
}
