// Stand-in for Forge's net.minecraftforge.fluids.FluidType: only what the mod calls.
package net.minecraftforge.fluids;

import java.util.function.Consumer;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    private final Properties properties;
    /**
     * Forge's constructor calls initializeClient on the client; this one never does.
     */
    public FluidType(Properties properties) { this.properties = properties; }
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public static final class Properties {
        private boolean canConvertToSource, canSwim;
        private float fallDistanceModifier;
        private Properties() {}
        public static Properties create() { return new Properties(); }
        public Properties canConvertToSource(boolean value) { canConvertToSource = value; return this; }
        public Properties canSwim(boolean value) { canSwim = value; return this; }
        public Properties fallDistanceModifier(float value) { fallDistanceModifier = value; return this; }
    }
}
