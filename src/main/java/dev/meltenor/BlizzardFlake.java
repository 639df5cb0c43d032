/*
 * A client snow particle with two modes, chosen once from vy. Drifting flakes (vy >= 0) move with
 * collision. They vanish when blocked or when no longer above the MOTION_BLOCKING height. Falling
 * flakes are moved directly with sideways sway, then melt for 4 ticks after dropping below that
 * height. The static live counter rises in the constructor and falls in m_107274_.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;

final class BlizzardFlake extends TextureSheetParticle {
    static final int BUDGET = 14000;
    /**
     * live is shared by every flake and is clamped at 0 when decremented.
     */
    static int live;

    // 바닐라 파티클 시트 렌더 타입에 위임한다.
    static final ParticleRenderType SNOW = new ParticleRenderType() {
        @Override public void m_6505_(BufferBuilder b, TextureManager t) {
            ParticleRenderType.f_107431_.m_6505_(b, t);
        }
        @Override public void m_6294_(Tesselator t) {
            ParticleRenderType.f_107431_.m_6294_(t);
        }
        @Override public String toString() { return "MELTENOR_SNOW"; }
    };

    private final BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
    private final boolean drift;
    private final float swayPhase, swayFreq, swayAmp, spin, peak;
    private int landed = -1;

    BlizzardFlake(ClientLevel level, double x, double y, double z,
                  double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z);
        live++;
        drift = vy >= 0.0;
        m_107250_(0.035F, 0.035F);
        // 떠오르는 눈송이만 충돌을 계산하고, 낙하 눈송이는 직접 이동시킨다.
        f_107219_ = drift;
        f_107226_ = 0.0F;
        f_172258_ = 1.0F;
        // Only the horizontal velocity is scaled, by a factor from 0.85 to 1.15; vy is kept.
        double spread = 0.85 + f_107223_.m_188500_() * 0.3;
        m_172260_(vx * spread, vy, vz * spread);
        f_107663_ = 0.06F + f_107223_.m_188501_() * 0.07F;
        // Drifting flakes live 30–49 ticks and falling flakes live 60–89.
        f_107225_ = drift ? 30 + f_107223_.m_188503_(20) : 60 + f_107223_.m_188503_(30);
        swayPhase = f_107223_.m_188501_() * 6.2831855F;
        swayFreq = 0.08F + f_107223_.m_188501_() * 0.1F;
        // Drifting flakes never sway. Falling flakes sway with an amplitude of 0.006–0.018.
        swayAmp = drift ? 0.0F : 0.006F + f_107223_.m_188501_() * 0.012F;
        spin = (f_107223_.m_188501_() - 0.5F) * 0.12F;
        f_107231_ = f_107223_.m_188501_() * 6.2831855F;
        peak = 0.75F + f_107223_.m_188501_() * 0.25F;
        f_107230_ = 0.0F;
        m_108335_(sprites);
    }

    BlizzardFlake sized(float size) { this.f_107663_ = size; return this; }

    /** 로드된 위치이면서 그 열의 가장 높은 장애물보다 위에 있는지. */
    static boolean exposed(ClientLevel level, BlockPos p) {
        return !level.m_151570_(p) && level.m_46805_(p)
                && p.m_123342_() >= level.m_6924_(
                        Heightmap.Types.MOTION_BLOCKING, p.m_123341_(), p.m_123343_());
    }

    @Override public void m_107274_() {
        // Decrements only while f_107220_ is still false, which is checked before
        // super.m_107274_() runs.
        if (!f_107220_) live = Math.max(0, live - 1);
        super.m_107274_();
    }

    @Override public void m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        f_107204_ = f_107231_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }

        if (drift) {
            // 충돌로 이동이 막히거나 하늘에서 가려지면 사라진다.
            double vx = f_107215_;
            double vy = f_107216_;
            double vz = f_107217_;
            m_6257_(vx, vy, vz);
            // The flake survives only if each axis moved its full velocity within 1e-5 and the new
            // spot is exposed. f_107230_ fades in over 3 ticks and out over the last 5. At age 1
            // of 40 it is 1/3.
            if (!(Math.abs(f_107212_ - f_107209_ - vx) > 1.0E-5)
                    && !(Math.abs(f_107213_ - f_107210_ - vy) > 1.0E-5)
                    && !(Math.abs(f_107214_ - f_107211_ - vz) > 1.0E-5)
                    && exposed(f_107208_, position.m_122169_(f_107212_, f_107213_, f_107214_))) {
                f_107230_ = Math.min(1.0F, f_107224_ / 3.0F)
                        * Math.min(1.0F, (f_107225_ - f_107224_) / 5.0F);
                return;
            }
            m_107274_();
            return;
        }

        if (landed >= 0) {
            // 착지한 눈은 4틱 동안 흐려지며 사라진다.
            if (++landed >= 4) { m_107274_(); return; }
            // With peak 0.8, f_107230_ drops 0.2 on each of the ticks where landed is 1, 2 and 3.
            // The flake is removed when landed reaches 4.
            f_107230_ = Math.max(0.0F, f_107230_ - peak / 4);
            return;
        }

        // 수평 진행 방향에 수직으로 흔들린다.
        float sway = Mth.m_14031_(f_107224_ * swayFreq + swayPhase) * swayAmp;
        double flow = Math.sqrt(f_107215_ * f_107215_ + f_107217_ * f_107217_);
        // The sideways unit vector is (−vz, vx)/flow. A velocity of (0.1, 0) gives (0, 1), so the
        // flake sways along Z. With almost no horizontal motion it sways along X.
        double sx = flow > 1.0E-4 ? -f_107217_ / flow : 1, sz = flow > 1.0E-4 ? f_107215_ / flow : 0;
        f_107212_ += f_107215_ + sx * sway;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_ + sz * sway;
        // The position is moved by hand, so the box from m_107277_ is shifted by the same delta to
        // keep it in step.
        m_107259_(m_107277_().m_82386_(f_107212_ - f_107209_,
                f_107213_ - f_107210_, f_107214_ - f_107211_));
        f_107231_ += spin;

        // Ground and loaded checks run only on even ages. So a flake may fall one more tick below
        // the surface before it lands.
        if ((f_107224_ & 1) == 0) {
            position.m_122169_(f_107212_, f_107213_, f_107214_);
            if (!f_107208_.m_46805_(position)) { m_107274_(); return; }
            if (position.m_123342_() < f_107208_.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                    position.m_123341_(), position.m_123343_())) {
                landed = 0;  // 지면에 닿음: 제자리에서 녹기 시작
                f_107215_ = f_107216_ = f_107217_ = 0;
                return;
            }
        }
        // 나타나고 사라질 때, 카메라에 너무 가깝거나 멀 때 흐려진다.
        float fade = Math.min(1.0F, f_107224_ / 10.0F)
                * Math.min(1.0F, (f_107225_ - f_107224_) / 15.0F);
        double dist = Math.sqrt(Minecraft.m_91087_().f_91063_.m_109153_()
                .m_90583_().m_82531_(f_107212_, f_107213_, f_107214_));
        if (dist > 44.0) { m_107274_(); return; }
        // near ramps from 0 at 0.8 blocks to 1 at 2.3. far stays 1 up to 34 blocks, then falls to
        // 0 at 44, so a distance of 40 gives 0.4.
        float near = (float) Mth.m_14008_((dist - 0.8) / 1.5, 0, 1);
        float far = (float) Mth.m_14008_((44.0 - dist) / 10.0, 0, 1);
        f_107230_ = peak * fade * near * far;
    }

    @Override public ParticleRenderType m_7556_() { return SNOW; }

}
