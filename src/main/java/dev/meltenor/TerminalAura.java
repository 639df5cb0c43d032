package dev.meltenor;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * The Terminal's soft radial glow: a white alpha disk stretched over a rectangle.
 */
public final class TerminalAura {
    private TerminalAura() {}

    /** Whether the aura is currently being embedded. */
    static boolean embedding;
    public static boolean active() { return embedding; }

    private static net.minecraft.resources.ResourceLocation tex;
    private static net.minecraft.resources.ResourceLocation tex() {
        // The texture is built once, on first use, and cached in tex; this needs the client's
        // texture manager.
        if (tex != null) return tex;
        // radial white alpha disk, square (stretched to the target rect when drawn).
        // alpha = (1 - r)^1.6: quiet edges, a brighter core.
        int n = 64;
        var img = new com.mojang.blaze3d.platform.NativeImage(n, n, true);
        for (int y = 0; y < n; y++) for (int x = 0; x < n; x++) {
            // Pixel centres are mapped into [-1, 1]: for n = 64, x = 0 gives -0.984. Corners have
            // r > 1 and end up fully transparent.
            double u = (x + 0.5) / n * 2 - 1, v = (y + 0.5) / n * 2 - 1;
            double r = Math.sqrt(u * u + v * v);
            double a = r >= 1 ? 0 : Math.pow(1 - r, 1.6);
            // Alpha sits in the top byte over white. For example, r = 0.5 gives 0.5^1.6 ≈ 0.33,
            // which stores 84.
            img.m_84988_(x, y, ((int) Math.round(a * 255) << 24) | 0xFFFFFF);
        }
        return tex = net.minecraft.client.Minecraft.m_91087_().m_91097_()
            .m_118490_("meltenor_warp_aura",
                new net.minecraft.client.renderer.texture.DynamicTexture(img));
    }

    /** Blits a texture with alpha blending that leaves the destination alpha untouched. */
    public static void drawOriginal(GuiGraphics g, ResourceLocation location, int x, int y, int w, int h,
                                    float u, float v, int uw, int vh, int texW, int texH) {
        g.m_280262_();
        RenderSystem.enableBlend();
        // The blend is set between the two flushes and reset afterwards, so neither earlier nor
        // later draws use it.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ZERO,
            GlStateManager.DestFactor.ONE);
        g.m_280411_(location, x, y, w, h, u, v, uw, vh, texW, texH);
        g.m_280262_();
        RenderSystem.defaultBlendFunc();
    }

    public static void draw(net.minecraft.client.gui.GuiGraphics g,
                           int x, int y, int w, int h, float t) {
        g.m_280262_();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        // gentle breathing scale in [0.84, 1.0] with a period of 32 time units
        float breathe = 0.92f + 0.08f * (float) Math.sin(t / 32f * Math.PI * 2);
        int cx = x + w / 2, cy = y + h / 2;
        // Example: w = 100 at breathe 0.84 gives rx = 42, an 84-wide disk centred on cx.
        int rx = Math.round(w * 0.5f * breathe), ry = Math.round(h * 0.5f * breathe);
        // The 64s must equal n in tex().
        g.m_280411_(tex(), cx - rx, cy - ry, rx * 2, ry * 2, 0f, 0f, 64, 64, 64, 64);
        g.m_280262_();
    }
}
