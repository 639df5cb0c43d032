/*
 * Draws the local player into an offscreen buffer facing a requested yaw, then shows that buffer
 * as a tinted square through the sketch shader. The player's body, head and view rotations, both
 * current and previous, are overwritten for the entity draw and restored in finally, and the
 * public rendering flag is true only during that draw. Nothing is drawn unless both the player and
 * the sketch shader exist.
 */
package dev.meltenor;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The local player's entity drawn into an offscreen buffer and shown through
 * the sketch shader.
 */
public final class TerminalSketch {

    private TerminalSketch() {
    }

    /**
     * Texel below is one over w*scale, e.g. 1/384 if w is 128 and scale 3.
     */
    static final TerminalFbo FBO = new TerminalFbo(128, 128, 3);

    /** True while the player entity is being drawn into the sketch buffer. */
    public static boolean rendering;

    /**
     * rgb is ARGB; its top byte becomes the tint alpha.
     */
    static void draw(TerminalFbo.Graphics g, TerminalFbo outer,
        int x, int y, int size, float yaw, int rgb) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        ShaderInstance sketch = TerminalClient.sketchShader;
        // Returning before begin() means no buffer is left open.
        if (p == null || sketch == null)
            return;
        TerminalFbo.Graphics fbo = FBO.begin(g);
        // Saves current and previous-tick values so the player's real pose comes back afterwards.
        float bodyYaw = p.f_20883_, bodyYawO = p.f_20884_, entityYaw = p.m_146908_(), entityYawO = p.f_19859_,
            pitch = p.m_146909_(), pitchO = p.f_19860_, headYaw = p.f_20885_, headYawO = p.f_20886_;
        rendering = true;
        try {
            // Face the requested yaw with a level pitch.
            float a = 180.0F + yaw;
            // Current and previous fields get the same value so interpolation between them yields
            // exactly a.
            p.f_20883_ = p.f_20884_ = a;
            p.m_146922_(a);
            p.f_19859_ = a;
            p.m_146926_(0.0F);
            p.f_19860_ = 0.0F;
            p.f_20885_ = p.f_20886_ = a;
            // Drawn at (64, 122) in buffer coordinates with scale 54, turned half a turn about Z.
            InventoryScreen.m_280432_(
                fbo, 64, 122, 54,
                new Quaternionf().rotateZ((float) Math.PI), null, p);
        } catch (Throwable ignored) {
            // A failed entity draw leaves the buffer as it is.
        } finally {
            // In finally so a thrown draw still restores the player and closes the buffer with
            // end().
            rendering = false;
            p.f_20883_ = bodyYaw;
            p.f_20884_ = bodyYawO;
            p.m_146922_(entityYaw);
            p.f_19859_ = entityYawO;
            p.m_146926_(pitch);
            p.f_19860_ = pitchO;
            p.f_20885_ = headYaw;
            p.f_20886_ = headYawO;
            FBO.end(fbo, outer);
        }
        RenderSystem.setShader(() -> sketch);
        RenderSystem.setShaderTexture(0, FBO.textureId());
        // >>> keeps the alpha byte non-negative; 0x80FF0000 gives (1, 0, 0, 0.502).
        sketch.m_173356_("Tint").m_5805_(((rgb >> 16) & 255) / 255.0f,
            ((rgb >> 8) & 255) / 255.0f, (rgb & 255) / 255.0f, (rgb >>> 24) / 255.0f);
        sketch.m_173356_("Texel").m_7971_(1.0f / (FBO.w * FBO.scale),
            1.0f / (FBO.h * FBO.scale));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The square draws over existing depth; depth testing is turned back on after the upload.
        RenderSystem.disableDepthTest();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder b = Tesselator.m_85913_()
            .m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS,
            DefaultVertexFormat.f_85817_);
        // Four corners from top-left going counter-clockwise, mapping the whole texture with v = 0
        // at the top.
        b.m_252986_(m, x, y, 0).m_7421_(0, 0).m_5752_();
        b.m_252986_(m, x, y + size, 0).m_7421_(0, 1).m_5752_();
        b.m_252986_(m, x + size, y + size, 0).m_7421_(1, 1).m_5752_();
        b.m_252986_(m, x + size, y, 0).m_7421_(1, 0).m_5752_();
        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.enableDepthTest();
    }
}
