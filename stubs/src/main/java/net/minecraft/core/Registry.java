// Stand-in for Minecraft's net.minecraft.core.Registry: only what the mod and the other stand-ins call.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends HolderLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();
    T m_7745_(ResourceLocation id);
    ResourceLocation m_7981_(T value);
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);
    Set<ResourceLocation> m_6566_();
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) { return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key)); }
    default boolean m_7804_(ResourceLocation id) { return m_6566_().contains(id); }
    @Override default Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return m_203636_(key); }
}
