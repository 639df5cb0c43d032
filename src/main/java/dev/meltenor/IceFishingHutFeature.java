/*
 * Picks one of three numbered templates at random and places it only where every column under its
 * footprint has an accepted support block at one common height. The footprint is centred on the
 * feature origin. For each column, the search starts at the top block given by the worldgen
 * surface heightmap and may step down past up to three of two specific blocks. A missing template,
 * a wrong support block or a height mismatch returns false without placing anything.
 */
package dev.meltenor;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Places one of three igloo templates on a level patch of ice. */
public final class IceFishingHutFeature extends Feature<NoneFeatureConfiguration> {
	public IceFishingHutFeature() { super(NoneFeatureConfiguration.f_67815_); }

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		ResourceLocation id = new ResourceLocation("meltenor", "ice_fishing_igloo_"
			+ (1 + context.m_225041_().m_188503_(3)));
		Optional<StructureTemplate> template = level.m_6018_().m_215082_().m_230407_(id);
		if (template.isEmpty()) return false;
		Vec3i size = template.get().m_163801_();
		// With an origin x of 100 and a template 7 wide, originX is 97 and the footprint covers 97
		// to 103.
		int originX = context.m_159777_().m_123341_() - size.m_123341_() / 2;
		int originZ = context.m_159777_().m_123343_() - size.m_123343_() / 2;
		// Integer.MIN_VALUE marks that no column has been measured yet.
		int supportY = Integer.MIN_VALUE;
		for (int x = 0; x < size.m_123341_(); x++) {
			for (int z = 0; z < size.m_123343_(); z++) {
				int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG,
					originX + x, originZ + z) - 1;
				BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(originX + x, surface, originZ + z);
				for (int descent = 0; descent < 3 && (level.m_8055_(probe).m_60713_(Blocks.f_50125_)
					|| level.m_8055_(probe).m_60713_(Blocks.f_50127_)); descent++) {
					probe.m_122184_(0, -1, 0);
				}
				BlockState support = level.m_8055_(probe);
				if (!support.m_60713_(Blocks.f_50126_) && !support.m_60713_(Blocks.f_50354_) && !support.m_60713_(Blocks.f_50568_)) return false;
				if (supportY != Integer.MIN_VALUE && supportY != probe.m_123342_()) return false;
				supportY = probe.m_123342_();
			}
		}
		BlockPos origin = new BlockPos(originX, supportY, originZ);
		// The template's lowest layer starts at the support height itself.
		return template.get().m_230328_(level, origin, origin,
			new StructurePlaceSettings().m_74392_(true), context.m_225041_(), 2);
	}
}
