/*
 * Decorates a cave chamber around the placement origin. It first requires CaveHabitat.chamber to
 * pass, with a threshold of 70 when the origin's biome is meltenor:tainted_caves and 60 otherwise.
 * It then runs five roof-vine anchors, followed by 72 random cell attempts. Each attempt may
 * re-soil the floor, add a cap block, hang a single vine head or attach a multiface block. Every
 * choice draws from the context's single RandomSource, so the order of draws fixes the layout for
 * a given seed, and the method returns true only if some block was written.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class MysticCaveFeature extends Feature<NoneFeatureConfiguration> {
	public MysticCaveFeature() {
		// The feature carries no settings of its own, so the configuration passed up is
		// NoneFeatureConfiguration.f_67815_.
		super(NoneFeatureConfiguration.f_67815_);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		// The origin's biome decides the chamber threshold, which biome later cells must match,
		// and which soil and cap blocks are used.
		boolean tainted = level.m_204166_(origin).m_203373_(new ResourceLocation("meltenor", "tainted_caves"));
		// A failed chamber check returns false before anything is written.
		if (!CaveHabitat.chamber(level, origin, tainted ? 70 : 60)) return false;
		boolean changed = false;
		// Hang vines from the cave roof above a few random columns, patching the roof around each anchor.
		for (int i = 0; i < 5; i++) {
			BlockPos start = origin.m_7918_(random.m_188503_(15) - 7, 2, random.m_188503_(15) - 7);
			// The anchor climbs at most 96 steps, stays at least 8 below m_151558_, and keeps
			// climbing only while its cell passes m_46859_.
			for (int j = 0; j < 96 && start.m_123342_() < level.m_151558_() - 8 && level.m_46859_(start); j++) {
				BlockPos above = start.m_7494_();
				// Until the block above is in tag f_13061_ or is f_152544_, the anchor steps up
				// one block and tries again.
				if (!(level.m_8055_(above).m_204336_(BlockTags.f_13061_) || level.m_8055_(above).m_60713_(Blocks.f_152544_))) {
					start = start.m_7494_();
					continue;
				}
				// Roofs less than 8 blocks under the WORLD_SURFACE_WG height abandon this anchor;
				// for example, surface 70 minus roof 64 gives 6, which ends the anchor.
				if (level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, above.m_123341_(), above.m_123343_()) - above.m_123342_() < 8) break;
				// The x*x+z*z <= 5 test keeps offsets such as (2,1), which scores 5, and drops the
				// four (2,2) corners, which score 8, leaving 21 of the 25 cells.
				for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
					BlockPos roofCell = above.m_7918_(x, 0, z);
					if (x * x + z * z <= 5 && level.m_8055_(roofCell).m_204336_(BlockTags.f_13061_) && level.m_46859_(roofCell.m_7495_()))
						level.m_7731_(roofCell, Blocks.f_152544_.m_49966_(), 2);
				}
				int length = 2 + random.m_188503_(6);
				for (int k = 0; k < length; k++) {
					BlockPos vine = start.m_6625_(k);
					if (!level.m_46859_(vine)) break;
					// A cell becomes the head when it is the last of the run or the cell below
					// fails m_46859_. The head always gets f_152949_ set to true; body cells get
					// it only when random.m_188503_(3) returns 0.
					boolean head = k == length - 1 || !level.m_46859_(vine.m_7495_());
					level.m_7731_(vine, (head ? Blocks.f_152538_ : Blocks.f_152539_).m_49966_().m_61124_(CaveVines.f_152949_, head || random.m_188503_(3) == 0), 2);
					if (head) break;
				}
				changed = true;
				// Each anchor places at most one vine run and then stops climbing.
				break;
			}
		}
		for (int i = 0; i < 72; i++) {
			BlockPos cell = origin.m_7918_(random.m_188503_(15) - 7, random.m_188503_(13) - 6, random.m_188503_(15) - 7);
			// Cells are skipped if they lie within 2 of m_141937_, lie within 8 of the surface
			// height, answer true to m_45527_, or fail m_46859_.
			if (cell.m_123342_() < level.m_141937_() + 2 || level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, cell.m_123341_(), cell.m_123343_()) - cell.m_123342_() < 8 || level.m_45527_(cell) || !level.m_46859_(cell)) continue;
			// A cell whose biome differs from the origin's kind is skipped, so a tainted chamber
			// never decorates magical_caves cells, and a magical chamber never decorates tainted
			// ones.
			if (!level.m_204166_(cell).m_203373_(new ResourceLocation("meltenor", tainted ? "tainted_caves" : "magical_caves"))) continue;
			BlockState floor = level.m_8055_(cell.m_7495_());
			// taint_soil is matched by its registry id string, so this check needs no thaumcraft
			// class.
			if (floor.m_204336_(BlockTags.f_13061_) || floor.m_60713_(Blocks.f_152544_) || floor.m_60713_(Blocks.f_50440_) || BuiltInRegistries.f_256975_.m_7981_(floor.m_60734_()).toString().equals("thaumcraft:taint_soil") || floor.m_60713_(Blocks.f_50493_) || floor.m_60713_(Blocks.f_50129_)) {
				Block soil = tainted ? BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("thaumcraft", "taint_soil")) : Blocks.f_50440_;
				// No soil is written when the lookup gives Blocks.f_50016_.
				if (soil != Blocks.f_50016_) level.m_7731_(cell.m_7495_(), soil.m_49966_(), 2);
				Block cap = tainted ? MelteNor.TAINTED_GLOWCAP.get() : Blocks.f_50035_;
				// The cap is placed only after the soil swap and only if its default state passes
				// m_60710_ at the cell.
				if (cap != Blocks.f_50016_ && cap.m_49966_().m_60710_(level, cell)) level.m_7731_(cell, cap.m_49966_(), 2);
				changed = true;
			}
			// This step runs after the floor branch, so its write replaces any cap placed at the
			// same cell.
			if (level.m_8055_(cell.m_7494_()).m_60783_(level, cell.m_7494_(), Direction.DOWN)) {
				level.m_7731_(cell, Blocks.f_152538_.m_49966_().m_61124_(CaveVines.f_152949_, true), 2);
				changed = true;
			}
			for (Direction direction : Direction.values()) {
				// Once an earlier step has filled the cell, it no longer passes m_46859_, and no
				// multiface block is added.
				if (!level.m_46859_(cell)) break;
				BlockPos support = cell.m_121945_(direction);
				if (level.m_8055_(support).m_60783_(level, support, direction.m_122424_())) {
					// The first direction in Direction.values() order whose neighbour passes
					// m_60783_ on the facing side wins, and only that face is set.
					level.m_7731_(cell, Blocks.f_152475_.m_49966_().m_61124_(MultifaceBlock.m_153933_(direction), true), 2);
					changed = true;
					break;
				}
			}
		}
		return changed;
	}
}
