// Stand-in for the host mod's tc4revival.config.TCConfig: server settings that return their defaults.
package tc4revival.config;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public final class TCConfig {
    public enum WorldFeature { STRUCTURES, TREES, AURA_NODES }
    public static final Server SERVER = new Server(new ForgeConfigSpec.Builder());
    private TCConfig() {}

    public static final class Server {
        private final Map<WorldFeature, ForgeConfigSpec.BooleanValue> features = new EnumMap<>(WorldFeature.class);
        public final ForgeConfigSpec.BooleanValue disableWarp, randomizedResearchNotes;
        public final ForgeConfigSpec.IntValue nodeRarity, nodeMultiplierPercent;
        Server(ForgeConfigSpec.Builder b) {
            for (WorldFeature f : WorldFeature.values()) features.put(f, b.define("generate_" + f.name().toLowerCase(), true));
            disableWarp = b.define("disableWarp", false);
            randomizedResearchNotes = b.define("randomizedResearchNotes", true);
            nodeRarity = b.defineInRange("nodeRarity", 36, 1, 1000);
            nodeMultiplierPercent = b.defineInRange("nodeMultiplierPercent", 100, 0, 1000);
        }
        public boolean generates(WorldFeature feature) { return features.get(feature).get(); }
        public double nodeMultiplier(ResourceLocation dimension) { return nodeMultiplierPercent.get() / 100.0; }
    }
}
