/*
 * Records shatter and hit effects in one static list and draws them on the client. shatter and hit
 * append entries stamped with the level's current time value. The tick handler drops expired or
 * future-dated entries and emits falling particles for shatters. The render handler draws each
 * live entry through ThermalOrb every frame. Both handlers read the particle setting through
 * moteCount, so lowering it thins both.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

/** 温核碎裂世界效果——客户端纯表现，不碰游戏逻辑。效果的记录、寿命与清理都由本类自管。 */
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class ThermalBreakFx {
    private ThermalBreakFx() {}

    /** 效果记录。hit=false→碎裂，true→命中火花。floorY 为方块顶面+0.04 相对 at 的高度，碎片不落到其下。 */
    private record Fx(Vec3 at, long start, long seed, boolean hit, float floorY, float worldT0) {}

    /**
     * Shared by shatter, hit, tick and render; entries are appended in time order, which the cap
     * in shatter relies on when it removes index 0.
     */
    private static final List<Fx> ACTIVE = new ArrayList<>();

    private static final int HIT_TICKS = 12;

    /** pos = 碎裂的方块位置；效果中心带上与当前时间一致的上下浮动。 */
    static void shatter(Level level, BlockPos pos) {
        long now = level.m_46467_();
        float bobY = 0.05f * (float) Math.sin(now * 0.08);
        Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5 + bobY, pos.m_123343_() + 0.5);
        // Example for floorY: block y 64 with a bobY of 0.03 puts the centre at 64.53, so floorY
        // is 64.04 − 64.53 = −0.49.
        ACTIVE.add(new Fx(at, now, pos.m_121878_(), false, (float) (pos.m_123342_() + 0.04 - at.f_82480_), now));
        if (ACTIVE.size() > 64) ACTIVE.remove(0);   // 上限 64 条：超出时丢最老的
    }

    /** 在命中点记录一次火花效果；列表已满时忽略。 */
    static void hit(Level level, Vec3 at) {
        if (ACTIVE.size() > 64) return;
        ACTIVE.add(new Fx(at, level.m_46467_(), level.f_46441_.m_188505_(), true, 0f, 0f));
    }

    /** 按粒子设置决定碎片数量：全部 46，减少 24，最少 0。 */
    private static int moteCount() {
        ParticleStatus lv = Minecraft.m_91087_().f_91066_.m_231929_().m_231551_();
        return lv == ParticleStatus.ALL ? 46 : lv == ParticleStatus.DECREASED ? 24 : 0;
    }

    /** 客户端 tick：清理过期效果，并在碎裂第 8..18 tick 间喷出下落的雪花粒子。 */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) { ACTIVE.clear(); return; }
        if (ACTIVE.isEmpty()) return;
        long now = mc.f_91073_.m_46467_();
        // Hits expire after 12 ticks and shatters after ThermalOrb.SHATTER_TICKS; an entry whose
        // start lies ahead of now, as when the time value goes backward, is dropped too.
        ACTIVE.removeIf(f -> now - f.start() > (f.hit() ? HIT_TICKS : ThermalOrb.SHATTER_TICKS) || now < f.start());
        int n = moteCount();
        if (n == 0) return;
        RandomSource rnd = mc.f_91073_.f_46441_;
        for (Fx f : ACTIVE) {
            long age = now - f.start();
            // Ages 8 to 18 inclusive give 11 ticks of two particles, 22 per shatter, spread 0.7
            // either way and 0.1 to 0.9 above the centre, with a small downward speed.
            if (!f.hit() && age >= 8L && age <= 18L)
                for (int i = 0; i < 2; i++)
                    mc.f_91073_.m_7106_(ParticleTypes.f_175821_,
                            f.at().f_82479_ + (rnd.m_188500_() - .5) * 1.4,
                            f.at().f_82480_ + .1 + rnd.m_188500_() * .8,
                            f.at().f_82481_ + (rnd.m_188500_() - .5) * 1.4, 0, -.01 - rnd.m_188500_() * .01, 0);
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        try {
            Vec3 cam = event.getCamera().m_90583_();
            PoseStack pose = event.getPoseStack();
            MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
            float pt = event.getPartialTick();
            long now = mc.f_91073_.m_46467_();
            int motes = moteCount();
            for (Fx f : ACTIVE) {
                float age = (now - f.start()) + pt;  // +pt：帧间插值
                if (age < 0) continue;
                pose.m_85836_();
                // The translation is the entry's offset from the camera position, and the calls
                // before and after it bracket each entry so its offset does not carry into the
                // next.
                pose.m_85837_(f.at().f_82479_ - cam.f_82479_, f.at().f_82480_ - cam.f_82480_, f.at().f_82481_ - cam.f_82481_);
                if (f.hit()) {
                    if (motes > 0) ThermalOrb.drawHitSparks(pose, buf, age, f.seed());
                } else ThermalOrb.drawShatter(pose, buf, age, f.worldT0() + age, f.seed(), f.floorY(), motes);
                pose.m_85849_();
            }
            // The buffer is flushed once after all entries rather than per entry.
            buf.m_109911_();
        } catch (Throwable t) {
            // 效果只是装饰：出错时清空活跃列表并停掉，不拖垮其余渲染。
            ACTIVE.clear();
            LoggerFactory.getLogger("meltenor").warn("[凛冬秘仪] 温核碎裂效果出错，已停掉", t);
        }
    }
}
