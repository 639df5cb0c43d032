// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeManager: the biomes of a level by quart cell, with one settable default.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * A writable biome map per level keyed by quart cell, unlike Minecraft's BiomeManager, which only
 * reads the biomes held by the level's chunks.
 */
public class BiomeManager implements Function<BlockPos, Holder<Biome>> {
    private static final Map<Level, BiomeManager> LEVELS = new WeakHashMap<>();
    private final Map<Long, Holder<Biome>> cells = new ConcurrentHashMap<>();
    private volatile Level level;
    private volatile Holder<Biome> fallback;

    /** Makes this the level's biome store and the level's biome lookup. */
    public BiomeManager attach(Level level) {
        synchronized (LEVELS) { this.level = level; LEVELS.put(level, this); }
        level.setBiomeSource(this);
        return this;
    }
    /** The level's biome store, made and attached on first use. */
    public static BiomeManager of(Level level) {
        synchronized (LEVELS) { BiomeManager m = LEVELS.get(level); if (m != null) return m; }
        return new BiomeManager().attach(level);
    }
    private static long key(int qx, int qy, int qz) { return ((long) qx & 0x3FFFFFL) << 42 | ((long) qz & 0x3FFFFFL) << 20 | (qy & 0xFFFFFL); }
    public void setDefault(Holder<Biome> biome) { fallback = biome; }
    /** Without a set default: the attached level's registered plains. */
    public Holder<Biome> getDefault() {
        Holder<Biome> f = fallback;
        return f != null || level == null ? f : level.m_9598_().m_175515_(Registries.f_256952_).m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains")));
    }
    public Holder<Biome> getNoiseBiomeAtQuart(int qx, int qy, int qz) { Holder<Biome> b = cells.get(key(qx, qy, qz)); return b != null ? b : getDefault(); }
    public void setNoiseBiomeAtQuart(int qx, int qy, int qz, Holder<Biome> biome) { cells.put(key(qx, qy, qz), biome); }
    /**
     * Picks the cell by shifting each coordinate right by 2, so block (5, -1, 9) reads cell (1,
     * -1, 2); Minecraft's getBiome mixes nearby cells with seeded noise instead.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return getNoiseBiomeAtQuart(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2); }
    public void setBiome(BlockPos pos, Holder<Biome> biome) { setNoiseBiomeAtQuart(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2, biome); }
    @Override public Holder<Biome> apply(BlockPos pos) { return getBiome(pos); }
}
