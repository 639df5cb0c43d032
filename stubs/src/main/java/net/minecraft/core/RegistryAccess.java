// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: every lookup reaches the one shared store per registry key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess SHARED = new RegistryAccess() {};
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { return (Registry<E>) BuiltInRegistries.registry((ResourceKey) key); }
}
