// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    boolean m_5776_();
    RegistryAccess m_9598_();
    DimensionType m_6042_();
    Holder<Biome> m_204166_(BlockPos pos);
    int m_6924_(Heightmap.Types type, int x, int z);
    boolean m_7232_(int chunkX, int chunkZ);
    default <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) { return m_9598_().m_175515_(key); }
    default boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    default int m_45524_(BlockPos pos, int darkening) { return Math.max(m_45517_(LightLayer.SKY, pos) - darkening, m_45517_(LightLayer.BLOCK, pos)); }
}
