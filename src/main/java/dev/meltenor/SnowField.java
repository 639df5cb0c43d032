/*
 * Renders snow on the GPU from one static mesh of 160000 flake quads, built on first use from a
 * fixed seed and drawn after the weather pass through the snow_field shader that Shaders
 * registers. Each frame the shader gets the flake box size, accumulated wind drift, the camera
 * position split into a box-relative part and a fraction, time, strength, size and tint, plus a
 * 128×128 texture of surface heights around the camera. Nothing is drawn when the shader failed to
 * load, a shader pack is in use, the tuned count is 0 or the blizzard amount is under 0.02, and
 * active() reports that outcome.
 */
package dev.meltenor;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class SnowField {
    private SnowField() {}

    static final int COUNT = 160000;
    static final float BW = 48.0F, BH = 32.0F;

    private static ShaderInstance shader;
    private static VertexBuffer mesh;
    private static DynamicTexture heights;

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Shaders {
        @SubscribeEvent
        public static void register(RegisterShadersEvent event) {
            try {
                event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("meltenor", "snow_field"), DefaultVertexFormat.f_85819_),
                    s -> shader = s);
            } catch (Throwable t) {
                // A failed load leaves the shader null, so draw never renders and active() stays
                // false.
                shader = null;
                Logger log = LoggerFactory.getLogger("meltenor");
                log.error("[凛冬秘仪] 显卡雪着色器载入失败，改用粒子雪", t);
            }
        }
    }

    /**
     * Looked up by reflection so the API is optional; any failure, including its absence, counts
     * as no pack.
     */
    static boolean shaderPackOn() {
        try {
            Object iris = Class.forName("net.irisshaders.iris.api.v0.IrisApi").getMethod("getInstance").invoke(null);
            return (Boolean) iris.getClass().getMethod("isShaderPackInUse").invoke(iris);
        } catch (Throwable t) {
            return false;
        }
    }

    static boolean active() { return shown > 0.02F; }

    private static float shown;
    private static Boolean iris;

    private static void build() {
        Random r = new Random(388821L);
        BufferBuilder b = new BufferBuilder(COUNT * 4 * DefaultVertexFormat.f_85819_.m_86020_());
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Each flake is a quad with its random box position and per-flake data packed into the color
        for (int i = 0; i < COUNT; i++) {
            float x = r.nextFloat(), y = r.nextFloat(), z = r.nextFloat();
            // cr leans low (a draw of 0.5 gives 73), cb is 0, 127 or 254, and a rises with the
            // index, reaching 127 at flake 80000.
            int cr = (int) (255 * Math.pow(r.nextFloat(), 1.8));
            int cg = r.nextInt(256);
            int cb = r.nextInt(3) * 127;
            int a = (int) (255F * i / COUNT);
            // All four corners share the flake's point and differ only in UV, from (0,0) to (1,1).
            for (float[] c : new float[][]{{0,0},{1,0},{1,1},{0,1}}) {
                b.m_5483_(x, y, z).m_7421_(c[0], c[1]).m_6122_(cr, cg, cb, a).m_5752_();
            }
        }
        mesh = new VertexBuffer(VertexBuffer.Usage.STATIC);
        mesh.m_85921_();
        mesh.m_231221_(b.m_231175_());
        VertexBuffer.m_85931_();
        heights = new DynamicTexture(128, 128, false);
    }

    private static void updateHeights(Minecraft mc, double cx, double cy, double cz) {
        ClientLevel level = mc.f_91073_;
        int ox = Mth.m_14107_(cx), oy = Mth.m_14107_(cy), oz = Mth.m_14107_(cz);
        long gt = level.m_46467_();
        // The image is rebuilt only when the camera's block changes or 20 ticks have passed; hx
        // starts at Integer.MIN_VALUE so the first call always fills it.
        if (ox == hx && oz == hz && oy == hy && gt - hTick < 20) return;
        hx = ox; hy = oy; hz = oz; hTick = gt;

        NativeImage img = heights.m_117991_();
        if (img == null) return;
        // Height of the surface relative to the camera, offset by 128; unloaded chunks read as 0
        for (int dz = 0; dz < 128; dz++) {
            for (int dx = 0; dx < 128; dx++) {
                int wx = ox + dx - 64, wz = oz + dz - 64;
                int h;
                if (!level.m_7232_(wx >> 4, wz >> 4)) h = 0;
                else h = Mth.m_14045_(level.m_6924_(Heightmap.Types.MOTION_BLOCKING, wx, wz) - oy + 128, 0, 255);
                img.m_84988_(dx, dz, 0xFF000000 | h);
            }
        }
        heights.m_117985_();
    }

    private static int hx = Integer.MIN_VALUE, hz, hy;
    private static long hTick;
    private static double driftX, driftY, driftZ;
    /**
     * -1 marks that there is no previous frame, which makes the next dt zero.
     */
    private static double lastTime = -1;

    @SubscribeEvent
    public static void draw(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        SnowTuning.load();
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || shader == null) { shown = 0; return; }
        // Checked once, then again on any frame whose game time is a multiple of 100.
        if (iris == null || level.m_46467_() % 100 == 0) iris = shaderPackOn();

        float want = 0;
        if (!iris && SnowTuning.gpuCount > 0
                && level.m_46472_().equals(Level.f_46428_) && WinterMist.hasBlizzardSnow()) {
            // Snow amount times 0.75–1.10 by coldness, clamped, so amount 0.6 at full cold gives
            // 0.66.
            want = Mth.m_14036_(WinterMist.blizzardSnow()
                * (0.75F + 0.35F * WinterMist.coldness()), 0F, 1F);
        }
        shown = want;
        // Resetting lastTime keeps the hidden interval out of the drift when snow returns.
        if (shown < 0.02F) { lastTime = -1; return; }
        if (mesh == null) build();

        Vec3 cam = event.getCamera().m_90583_();
        double now = level.m_46467_() + event.getPartialTick();
        // Elapsed ticks since the last frame, clamped to [0, 5] so a stall moves the drift by at
        // most five ticks' worth.
        double dt = lastTime < 0 ? 0 : Mth.m_14008_(now - lastTime, 0, 5);
        lastTime = now;

        Vec3 wind = BlizzardSnow.windAt(level, BlockPos.m_274446_(cam));
        // Fall speed rises with wind strength: 0.11 in calm and 0.46 at wind length 1.
        double fall = 0.11 + 0.35 * wind.m_82553_();
        // Java's % keeps the sign of the left side, so the sideways drifts stay within ±240 and
        // driftY, which only decreases, stays in (−160, 0].
        driftX = (driftX + wind.f_82479_ * dt) % (BW * 5);
        driftZ = (driftZ + wind.f_82481_ * dt) % (BW * 5);
        driftY = (driftY - fall * dt) % (BH * 5);

        updateHeights(mc, cam.f_82479_, cam.f_82480_, cam.f_82481_);

        float cold = Mth.m_14036_((level.m_104805_(event.getPartialTick()) - 0.20F) / 0.80F, 0F, 1F);
        float dim = 0.62F + 0.38F * cold;
        shader.m_173356_("Box").m_5889_(BW, BH, BW);
        shader.m_173356_("Drift").m_5889_((float) driftX, (float) driftY, (float) driftZ);
        // Camera position modulo the box, counted in whole 1/64 steps with long arithmetic and
        // floorMod so it is never negative: x = 100.3 gives 6419 mod 3072 = 275, or 4.296875.
        shader.m_173356_("CamMod").m_5889_(
            (float) (Math.floorMod((long) Math.floor(cam.f_82479_ * 64), (long) (BW * 64)) / 64.0),
            (float) (Math.floorMod((long) Math.floor(cam.f_82480_ * 64), (long) (BH * 64)) / 64.0),
            (float) (Math.floorMod((long) Math.floor(cam.f_82481_ * 64), (long) (BW * 64)) / 64.0));
        shader.m_173356_("CamFrac").m_5889_(
            (float) (cam.f_82479_ - Math.floor(cam.f_82479_)),
            (float) (cam.f_82480_ - Math.floor(cam.f_82480_)),
            (float) (cam.f_82481_ - Math.floor(cam.f_82481_)));
        shader.m_173356_("SnowTime").m_5985_((float) (now % 24000.0));
        // The mesh always holds COUNT flakes, so the tuned count scales the strength: shown 0.66
        // with gpuCount 80000 gives 0.33.
        shader.m_173356_("Strength").m_5985_(shown * SnowTuning.gpuCount / COUNT);
        shader.m_173356_("SizeScale").m_5985_(SnowTuning.size);
        // At cold 0.5, dim is 0.81, which gives a tint of about (0.73, 0.76, 0.81) with alpha
        // 0.85.
        shader.m_173356_("Tint").m_5805_((0.88F + 0.05F * cold) * dim, (0.92F + 0.035F * cold) * dim, 1F * dim, 0.85F);
        RenderSystem.setShaderTexture(0, heights.m_117963_());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        mesh.m_85921_();
        mesh.m_253207_(event.getPoseStack().m_85850_().m_252922_(), event.getProjectionMatrix(), shader);
        VertexBuffer.m_85931_();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
}
