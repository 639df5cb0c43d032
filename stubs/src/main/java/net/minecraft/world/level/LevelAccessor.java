// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_7471_(BlockPos pos, boolean moved);
    boolean m_46953_(BlockPos pos, boolean drop, Entity breaker);
    default boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }
    boolean m_7967_(Entity entity);
    void m_186460_(BlockPos pos, Block block, int delay);
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
    MinecraftServer m_7654_();
    LevelData m_6106_();
    RandomSource m_213780_();
    /**
     * Inhabited time is fixed at 0 and moon brightness at 0.5 here; Minecraft reads both from the
     * chunk and moon phase.
     */
    default DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_(), m_6106_().m_6792_(), 0L, 0.5f); }
    default Difficulty m_46791_() { return m_6106_().difficulty(); }
}
