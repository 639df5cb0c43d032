// Stand-in for the host mod's tc4revival.content.ForestDecorationFeature: forest decoration, placing nothing here.
package tc4revival.content;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class ForestDecorationFeature extends Feature<NoneFeatureConfiguration> {
    public ForestDecorationFeature() { super(NoneFeatureConfiguration.f_67815_); }
    @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) { return false; }
}
