// Stand-in for the host mod's tc4revival.content.MagicalTreeFeature: a magical tree of one kind, placing nothing here.
package tc4revival.content;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class MagicalTreeFeature extends Feature<NoneFeatureConfiguration> {
    public enum Kind { FOREST_TREE }
    private final Kind kind;
    public MagicalTreeFeature(Kind kind) { super(NoneFeatureConfiguration.f_67815_); this.kind = kind; }
    @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) { return false; }
}
