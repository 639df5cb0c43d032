// Stand-in for Forge's net.minecraftforge.client.model.data.ModelData: only what the mod calls.
package net.minecraftforge.client.model.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder.with stores any value without testing it against the property, unlike Forge, which
 * checks the value is valid for that property.
 */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());
    private final Map<ModelProperty<?>, Object> properties;
    private ModelData(Map<ModelProperty<?>, Object> properties) { this.properties = properties; }
    public boolean has(ModelProperty<?> property) { return properties.containsKey(property); }
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) { return (T) properties.get(property); }
    public Builder derive() { return new Builder(properties); }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties;
        private Builder(Map<ModelProperty<?>, Object> from) { properties = new HashMap<>(from); }
        public <T> Builder with(ModelProperty<T> property, T value) { properties.put(property, value); return this; }
        public ModelData build() { return new ModelData(Map.copyOf(properties)); }
    }
}
