// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: a thin view over the registry's one MappedRegistry store.
package net.minecraftforge.registries;

import java.util.Iterator;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }
    private MappedRegistry<V> store() { return BuiltInRegistries.registry(key); }
    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }
    @Override public V getValue(ResourceLocation id) { return store().m_7745_(id); }
    @Override public ResourceLocation getKey(V value) { return store().m_7981_(value); }
    @Override public boolean containsKey(ResourceLocation id) { return store().m_7804_(id); }
    @Override public Iterator<V> iterator() { return store().iterator(); }
    @Override public String toString() { return "ForgeRegistry[" + key.m_135782_() + "]"; }
}
