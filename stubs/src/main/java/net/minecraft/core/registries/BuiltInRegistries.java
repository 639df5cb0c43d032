// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: one MappedRegistry per registry key, shared by every view.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    private static final Map<ResourceKey<?>, MappedRegistry<?>> STORES = new ConcurrentHashMap<>();
    /**
     * Makes a registry for any key on first request, so a lookup never fails, whereas Minecraft's
     * built-in set is fixed.
     */
    public static <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) { return (MappedRegistry<T>) STORES.computeIfAbsent(key, k -> new MappedRegistry<>(key, fallback(key))); }
    private static <T> Supplier<T> fallback(ResourceKey<? extends Registry<T>> key) {
        if ((Object) key == Registries.f_256747_) return () -> (T) Blocks.f_50016_;
        if ((Object) key == Registries.f_256913_) return () -> (T) Items.f_41852_;
        return null;
    }
    public static final Registry<Block> f_256975_ = registry(Registries.f_256747_);
    public static final Registry<Item> f_257033_ = registry(Registries.f_256913_);
}
