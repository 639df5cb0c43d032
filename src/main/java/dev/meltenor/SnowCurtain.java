/*
 * Draws a blizzard curtain after the weather pass: up to three translucent rings of 32
 * snow-textured quads around the camera, reaching from 8 blocks below it to 22 above. WinterMist's
 * snow amount, coldness, openness and sight decide whether anything is drawn and set each ring's
 * radius and alpha. BlizzardSnow's wind at the camera leans the rings and speeds the texture
 * scroll.
 */
package dev.meltenor;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class SnowCurtain {
    private SnowCurtain() {}

    private static final ResourceLocation SNOW = new ResourceLocation("minecraft", "textures/environment/snow.png");
    private static final int SEGMENTS = 32;
    // Per layer: max radius, radius factor of sight, alpha factor, u repeat, scroll speed
    private static final float[][] LAYERS = {{9f, 0.35f, 0.20f, 10f, 0.040f}, {17f, 0.60f, 0.28f, 16f, 0.032f}, {28f, 0.90f, 0.36f, 24f, 0.025f}};
    private static final float HALF = 8.0F, TOP = 22.0F;

    @SubscribeEvent
    public static void draw(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !level.m_46472_().equals(Level.f_46428_) || !WinterMist.hasBlizzardSnow()) return;
        // Snow amount is scaled by 0.8–1.2 with coldness, clamped to [0, 1], then multiplied by
        // openness: amount 0.5, coldness 1 and openness 0.5 give 0.3.
        float intensity = Mth.m_14036_(WinterMist.blizzardSnow() * (0.80F + 0.40F * WinterMist.coldness()), 0F, 1F)
                * WinterMist.openness();
        if (intensity < 0.02F) return;

        Vec3 cam = event.getCamera().m_90583_();
        Vec3 wind = BlizzardSnow.windAt(level, BlockPos.m_274446_(cam));
        double speed = wind.m_82553_();
        // Horizontal wind speed over the fall speed SnowField also uses; lean is 0 in calm and
        // about 2.17 at speed 1, and it never reaches 1/0.35 ≈ 2.86.
        double lean = speed / (0.11 + 0.35 * speed);
        double nx = speed > 1.0E-4 ? wind.f_82479_ / speed : 0.0;
        double nz = speed > 1.0E-4 ? wind.f_82481_ / speed : 0.0;
        float radius = Math.min(200F, WinterMist.sight());
        double t = level.m_46467_() + event.getPartialTick();
        double y0 = -HALF, y1 = TOP;

        PoseStack poses = event.getPoseStack();
        Matrix4f matrix = poses.m_85850_().m_252922_();
        mc.f_91063_.m_109154_().m_109896_();
        RenderSystem.setShader(GameRenderer::m_172829_);
        RenderSystem.setShaderTexture(0, SNOW);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth is tested so terrain hides the curtain but is not written, so the layers do not
        // hide one another; culling is off so the quads show whichever side faces the camera at
        // the ring's centre.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        int light = LightTexture.m_109885_(0, 15);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        int quads = 0;
        for (float[] layer : LAYERS) {
            // Ring radius is sight times the layer factor, held between 3 and the layer's maximum,
            // so sight 20 gives radii 7, 12 and 18.
            float r = Mth.m_14036_(radius * layer[1], 3F, layer[0]);
            // A layer whose alpha would be under 3 is skipped and adds no quads; at full intensity
            // with a curtain factor of 1 the alphas are 51, 71 and 91.
            int alpha = (int) (255F * Math.min(1F, layer[2] * intensity * SnowTuning.curtain));
            if (alpha < 3) continue;
            quads += SEGMENTS;
            float uRepeat = layer[3]
                ;
            double scroll = t * layer[4] * (1.0 + 3.0 * speed);
            // A slow sideways texture sway of at most 0.08, phased by radius so the rings do not
            // move together.
            double yaw = Math.sin(t * 0.011 + r) * 0.08;
            // Ring of quads around the camera, tops leaning along the wind
            for (int i = 0; i < SEGMENTS; i++) {
                double a0 = i * (float) (2.0 * Math.PI) / SEGMENTS, a1 = (i + 1) * (float) (2.0 * Math.PI) / SEGMENTS;
                double x0 = Math.cos(a0) * r, z0 = Math.sin(a0) * r;
                double x1 = Math.cos(a1) * r, z1 = Math.sin(a1) * r;
                float u0 = (float) (i * uRepeat / SEGMENTS + yaw), u1 = (float) ((i + 1) * uRepeat / SEGMENTS + yaw);
                // The bottom edge shifts downwind by lean·8 and the top upwind by lean·22, so at
                // lean 2.17 a ring slants about 65 blocks along the wind.
                double lb = -lean * y0, lt = -lean * y1;
                // V follows world height at one texture repeat per 8 blocks, so the pattern stays
                // fixed in the world as the camera rises, with the scroll added on top.
                float vb = (float) ((cam.f_82480_ + y0) / -8.0 + scroll), vt = (float) ((cam.f_82480_ + y1) / -8.0 + scroll);
                buffer.m_252986_(matrix, (float) (x0 + nx * lb), (float) y0, (float) (z0 + nz * lb))
                    .m_7421_(u0, vb)
                    .m_6122_(235, 242, 255, alpha).m_85969_(light).m_5752_();
                buffer.m_252986_(matrix, (float) (x1 + nx * lb), (float) y0, (float) (z1 + nz * lb))
                    .m_7421_(u1, vb)
                    .m_6122_(235, 242, 255, alpha).m_85969_(light).m_5752_();
                buffer.m_252986_(matrix, (float) (x1 + nx * lt), (float) y1, (float) (z1 + nz * lt))
                    .m_7421_(u1, vt)
                    .m_6122_(235, 242, 255, alpha).m_85969_(light).m_5752_();
                buffer.m_252986_(matrix, (float) (x0 + nx * lt), (float) y1, (float) (z0 + nz * lt))
                    .m_7421_(u0, vt)
                    .m_6122_(235, 242, 255, alpha).m_85969_(light).m_5752_();
            }
        }
        BufferBuilder.RenderedBuffer built = buffer.m_231175_();
        // The builder was begun above, so it is always finished; when every layer was skipped
        // nothing is uploaded and the empty buffer is released instead.
        if (quads > 0) BufferUploader.m_231202_(built); else built.m_231200_();

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        mc.f_91063_.m_109154_().m_109891_();
    }
}
