// Stand-in for Minecraft's net.minecraft.server.level.WorldGenRegion: a world-generation view that works on its server level's block store.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    public WorldGenRegion(ServerLevel level) { this.level = level; }
    @Override public ServerLevel m_6018_() { return level; }
    @Override public long m_7328_() { return level.m_7328_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return level.m_7702_(pos); }
    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
    @Override public int m_141928_() { return level.m_141928_(); }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public int m_45517_(LightLayer layer, BlockPos pos) { return level.m_45517_(layer, pos); }
    @Override public boolean m_45527_(BlockPos pos) { return level.m_45527_(pos); }
    @Override public boolean m_5776_() { return level.m_5776_(); }
    @Override public RegistryAccess m_9598_() { return level.m_9598_(); }
    @Override public DimensionType m_6042_() { return level.m_6042_(); }
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return level.m_204166_(pos); }
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, x, z); }
    @Override public boolean m_7232_(int chunkX, int chunkZ) { return level.m_7232_(chunkX, chunkZ); }
    /**
     * Writes go straight to the server level with no check that the position lies inside the
     * region's chunks, whereas Minecraft's region refuses writes outside its writable area.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return level.m_7731_(pos, state, flags); }
    @Override public boolean m_7471_(BlockPos pos, boolean moved) { return level.m_7471_(pos, moved); }
    @Override public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return level.m_46953_(pos, drop, breaker); }
    @Override public boolean m_7967_(Entity entity) { return level.m_7967_(entity); }
    @Override public void m_186460_(BlockPos pos, Block block, int delay) { level.m_186460_(pos, block, delay); }
    /**
     * The sound is passed on to the level, whereas Minecraft's region ignores sounds and
     * particles.
     */
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { level.m_5594_(except, pos, sound, source, volume, pitch); }
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { level.m_7106_(particle, x, y, z, dx, dy, dz); }
    @Override public MinecraftServer m_7654_() { return level.m_7654_(); }
    @Override public LevelData m_6106_() { return level.m_6106_(); }
    @Override public RandomSource m_213780_() { return level.m_213780_(); }
}
