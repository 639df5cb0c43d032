// Stand-in for Minecraft's net.minecraft.client.particle.Particle: only what the mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    private AABB bb;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;
    protected final RandomSource f_107223_ = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1, f_107228_ = 1, f_107229_ = 1, f_107230_ = 1;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107208_ = level;
        m_107250_(0.2F, 0.2F);
        setPos(x, y, z);
        f_107209_ = x; f_107210_ = y; f_107211_ = z;
        f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }
    /**
     * Keeps the velocity as given, unlike the game, whose constructor adds random spread and an
     * upward push.
     */
    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this(level, x, y, z);
        f_107215_ = dx; f_107216_ = dy; f_107217_ = dz;
    }
    public abstract ParticleRenderType m_7556_();
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);
    /**
     * Lacks the game's extra slowdown on the ground, since nothing sets f_107218_ here.
     */
    public void m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_; f_107216_ *= f_172258_; f_107217_ *= f_172258_;
    }
    /**
     * Moves with no block collision and never sets f_107218_, unlike the game, which clips motion
     * against blocks when f_107219_ is set.
     */
    public void m_6257_(double dx, double dy, double dz) {
        m_107259_(bb.m_82386_(dx, dy, dz));
        f_107212_ += dx; f_107213_ += dy; f_107214_ += dz;
    }
    public void setPos(double x, double y, double z) {
        f_107212_ = x; f_107213_ = y; f_107214_ = z;
        float w = bbWidth / 2;
        m_107259_(new AABB(x - w, y, z - w, x + w, y + bbHeight, z + w));
    }
    protected void m_107250_(float w, float h) {
        if (w == bbWidth && h == bbHeight) return;
        bbWidth = w; bbHeight = h;
        if (bb != null) setPos(f_107212_, f_107213_, f_107214_);
    }
    public AABB m_107277_() { return bb; }
    public void m_107259_(AABB box) { bb = box; }
    public void m_172260_(double dx, double dy, double dz) { f_107215_ = dx; f_107216_ = dy; f_107217_ = dz; }
    public void m_107253_(float r, float g, float b) { f_107227_ = r; f_107228_ = g; f_107229_ = b; }
    public boolean shouldCull() { return true; }
    public boolean m_107276_() { return !f_107220_; }
    public void m_107274_() { f_107220_ = true; }
    protected int m_6355_(float partialTick) {
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        return f_107208_.m_46805_(pos) ? LevelRenderer.m_109541_(f_107208_, pos) : 0;
    }
}
