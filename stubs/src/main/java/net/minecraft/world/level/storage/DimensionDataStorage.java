// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    /**
     * Loads from tags that reopen keeps in memory, not from files on disk as the game does.
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) { return (T) cache.computeIfAbsent(name, n -> saved.containsKey(n) ? loader.apply(saved.get(n)) : factory.get()); }
    /** Saves every loaded data to its tag and forgets the objects, as closing and reopening the world does. */
    public void reopen() { cache.forEach((name, data) -> saved.put(name, data.m_7176_(new CompoundTag()))); cache.clear(); }
}
