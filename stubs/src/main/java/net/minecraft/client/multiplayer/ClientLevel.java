// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final Level server;
    public ClientLevel(Level server) {
        super(server.m_6106_(), server.m_46472_(), server.m_9598_(), server.m_6042_(), null, true);
        this.server = server;
    }
    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return server.m_7702_(pos); }
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return server.m_6924_(type, x, z); }
    @Override public boolean m_45527_(BlockPos pos) { return server.m_45527_(pos); }
    @Override public int m_45517_(LightLayer layer, BlockPos pos) { return server.m_45517_(layer, pos); }
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return server.m_204166_(pos); }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { return server.m_6443_(type, box, filter); }
    @Override public List<? extends Player> m_6907_() { return server.m_6907_(); }
    /** The recipes of the server this client joined, as the game's client holds those the server sent. */
    @Override public RecipeManager m_7465_() { return server.m_7465_(); }
    /**
     * Goes straight to the particle engine, without the game's distance and particle-setting
     * checks.
     */
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz); }
    /**
     * Always zero here, unlike the game, which derives sky colour from biome and time.
     */
    public Vec3 m_171660_(Vec3 pos, float partialTick) { return Vec3.f_82478_; }
    /**
     * Uses the game's curve, but always takes the time from the day time and ignores a dimension's
     * fixed time.
     */
    public float m_104805_(float partialTick) {
        double d = (m_46468_() / 24000.0 - 0.25) % 1.0;
        if (d < 0) d += 1;
        double time = (d * 2 + (0.5 - Math.cos(d * Math.PI) / 2)) / 3;
        float g = 1.0F - (float) (Math.cos(time * Math.PI * 2) * 2 + 0.2);
        g = 1.0F - Math.max(0, Math.min(1, g));
        g *= 1.0F - m_46722_(partialTick) * 5.0F / 16.0F;
        g *= 1.0F - m_46661_(partialTick) * 5.0F / 16.0F;
        return g * 0.8F + 0.2F;
    }
}
