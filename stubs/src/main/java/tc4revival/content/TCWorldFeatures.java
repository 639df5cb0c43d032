// Stand-in for the host mod's tc4revival.content.TCWorldFeatures: the host's features under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCWorldFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "thaumcraft");
    public static final RegistryObject<Feature<?>> TAINT_DECORATION = FEATURES.register("taint_decoration", TaintDecorationFeature::new);
    public static final RegistryObject<Feature<?>> FOREST_DECORATION = FEATURES.register("forest_decoration", ForestDecorationFeature::new);
    public static final RegistryObject<Feature<?>> FOREST_TREE = FEATURES.register("forest_tree", () -> new MagicalTreeFeature(MagicalTreeFeature.Kind.FOREST_TREE));
    private TCWorldFeatures() {}
}
