// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: one store per registry key (id <-> value, holders, tag contents).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
    private final Supplier<T> fallback;
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Supplier<T> fallback) { this.key = key; this.fallback = fallback; }

    /**
     * Registering an id again rebinds its existing holder instead of failing, whereas Minecraft
     * rejects a duplicate key and refuses registration once the registry is frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
        Holder.Reference<T> holder = byId.computeIfAbsent(id.m_135782_(), k -> new Holder.Reference<>(this, id, value));
        if (value != null) { holder.bind(value); byValue.put(value, holder); }
        return holder;
    }
    public Holder.Reference<T> register(ResourceLocation id, T value) { return register(ResourceKey.m_135785_(key, id), value); }
    public synchronized void bindTag(TagKey<T> tag, List<? extends Holder<T>> holders) { tags.put(tag, new ArrayList<>(holders)); }
    public synchronized List<Holder<T>> tagged(TagKey<T> tag) { return tags.getOrDefault(tag, Collections.emptyList()); }
    public synchronized Holder.Reference<T> holder(T value) { return byValue.get(value); }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public synchronized T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        return h != null && h.value() != null ? h.value() : fallback == null ? null : fallback.get();
    }
    @Override public synchronized ResourceLocation m_7981_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        if (h == null && fallback != null) h = byValue.get(fallback.get());
        return h == null ? null : h.m_205785_().m_135782_();
    }
    @Override public synchronized Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> id) { Holder.Reference<T> h = byId.get(id.m_135782_()); return h == null || h.value() == null ? Optional.empty() : Optional.of(h); }
    @Override public synchronized Set<ResourceLocation> m_6566_() { return Set.copyOf(byId.keySet()); }
    @Override public synchronized Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).filter(v -> v != null).toList().iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
