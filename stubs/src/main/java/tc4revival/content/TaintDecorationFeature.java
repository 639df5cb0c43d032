// Stand-in for the host mod's tc4revival.content.TaintDecorationFeature: lays taint soil inside the tainted land.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class TaintDecorationFeature extends Feature<NoneFeatureConfiguration> {
    public TaintDecorationFeature() { super(NoneFeatureConfiguration.f_67815_); }
    static boolean inside(WorldGenLevel level, BlockPos pos) { return level.m_204166_(pos).m_203373_(new ResourceLocation("thaumcraft", "tainted_land")); }
    @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos below = context.m_159777_().m_7495_();
        if (!inside(level, below) || level.m_8055_(below).m_60795_() || !DecorationWrites.allowed(level, below)) return false;
        level.m_7731_(below, TCEldritch.TAINT_SOIL.get().m_49966_(), 2);
        return true;
    }
}
