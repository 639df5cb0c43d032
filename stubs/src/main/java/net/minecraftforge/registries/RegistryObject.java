// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: looks its value up in the registry's store.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<? extends Registry<?>> registry;
    private final ResourceLocation id;
    RegistryObject(ResourceKey<? extends Registry<?>> registry, ResourceLocation id) { this.registry = registry; this.id = id; }
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) { return new RegistryObject<>(registry.getRegistryKey(), name); }
    public ResourceLocation getId() { return id; }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private T value() { return (T) BuiltInRegistries.registry((ResourceKey) registry).m_7745_(id); }
    /**
     * Looks the value up on every call; Forge's caches it and refreshes the cache after
     * registration.
     */
    @Override public T get() {
        T v = value();
        if (v == null) throw new NullPointerException("Registry Object not present: " + id);
        return v;
    }
    @Override public String toString() { return "RegistryObject[" + registry.m_135782_() + " / " + id + "]"; }
}
