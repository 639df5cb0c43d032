// Stand-in for Forge's net.minecraftforge.registries.MissingMappingsEvent: ids a saved world names that no registry holds.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final List<Mapping<?>> mappings;
    public MissingMappingsEvent(List<Mapping<?>> mappings) { this.mappings = List.copyOf(mappings); }
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        return mappings.stream().filter(m -> m.registry.equals(registryKey) && m.key.m_135827_().equals(modId)).map(m -> (Mapping<T>) m).toList();
    }

    /**
     * Only DEFAULT and IGNORE exist in this stub, while Forge's MissingMappingsEvent.Action also
     * has WARN, FAIL and REMAP.
     */
    public enum Action { DEFAULT, IGNORE }

    public static class Mapping<T> {
        private final ResourceKey<? extends Registry<T>> registry;
        private final ResourceLocation key;
        private Action action = Action.DEFAULT;
        public Mapping(ResourceKey<? extends Registry<T>> registry, ResourceLocation key) { this.registry = registry; this.key = key; }
        public ResourceLocation getKey() { return key; }
        public void ignore() { action = Action.IGNORE; }
        public Action getAction() { return action; }
    }
}
