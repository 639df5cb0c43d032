/*
 * Draws the climate HUD pieces on the client and explains them on hover. It draws a body bar with
 * a knob, drift chevrons and a row of cause icons. It draws a small air-temperature panel,
 * rendered into an off-screen buffer and then drawn as one textured quad. It also draws
 * frozen-heart overlays on the health row. draw and hearts store the positions they last used in
 * static fields, and the screen-render handler hover reads those back to hit-test the mouse, so
 * its boxes follow whatever was drawn last. causes() rebuilds the icon list from BodyClimate.View
 * and WinterAtmos.View on each call, and a client tick handler turns newly seen causes into
 * toasts, one per check, recording shown keys in a config text file.
 */
package dev.meltenor;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.joml.Matrix4f;

/** The Body screen: one scale that means one thing, the body's state. Above it: warning threats. */
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class BodyHud {
    private BodyHud() {}

    static final ResourceLocation TEX = new ResourceLocation("meltenor",
            "textures/gui/body_hud.png");
    static final ResourceLocation VANILLA_ICONS =
            new ResourceLocation("minecraft", "textures/gui/icons.png");
    /**
     * draw writes tx, ty, iconX, iconY and iconCount; hover reads tx, ty, iconX and iconY back as
     * hit boxes.
     */
    static int tx, ty, iconX, iconY, iconCount; // last-drawn HUD geometry, for the tooltips

    // ---------- threats (pure) ----------
    enum Cause {
        /**
         * Declaration order matters: icon() picks the texture column from ordinal(), and hints()
         * stores name() as the remembered key, so reordering shifts icons and renaming makes old
         * hints show again.
         */
        WIND("风", "大风会更快带走体温。躲到墙后、背风处，或者穿厚保暖衣物（一整套能挡一半）。"),
        WET("湿身", "身上湿了，风一吹更冷，衣服也不那么保暖。去火边或屋里烤干。"),
        WAVE("寒潮", "寒潮来了，外面一天比一天冷。备好柴火和厚衣服，少在外面过夜。"),
        FIRE("火", "附近的火堆、壁炉、暖炉正在给你取暖。"),
        HOME("屋里", "在有供暖的房间里，不受外面的天气影响。"),
        SPRING("温泉", "泡在温泉里，身体会很快暖过来；出来后还会暖和一阵子，也不算湿身。"),
        HEAT("酷热", "这里本身就很热（地狱、正午的沙漠）。找阴凉处，穿降温装备，喝冰饮。"),
        COOL("降温", "身上的降温装备或刚喝的冰饮正在给你降温。"),
        SWEAT("出汗", "厚保暖衣捂得太热，开始出汗了。汗湿的衣服到了外面会更冷——进屋脱掉帽子或外套，或者离火远一点。");

        /**
         * The field name is the displayed label used in tooltips and toast titles; it differs from
         * the enum's name(), which hints() uses as the key.
         */
        final String name, tip;

        Cause(String name, String tip) {
            this.name = name;
            this.tip = tip;
        }
    }

    /**
     * causes() only ever builds levels 1 to 3, which the three pips in draw and the three-dot
     * substring in hover rely on.
     */
    record Shown(Cause cause, int level) {}

    /**
     * The list order is the left-to-right icon order. Flag bit 0 means indoors (HOME), bit 1 means
     * hot spring, bits 3–4 hold the fire level and bit 5 means sweating.
     */
    static List<Shown> causes() {
        var out = new ArrayList<Shown>();
        int f = BodyClimate.View.flags;
        boolean home = (f & 1) != 0, spring = (f & 2) != 0;
        if (spring) out.add(new Shown(Cause.SPRING, 3));
        if (home) out.add(new Shown(Cause.HOME, 3));
        // Two bits give a fire level of 0..3; for example, flags 24 (binary 11000) gives fire 3.
        // FIRE is hidden indoors because HOME already covers it.
        int fire = (f >> 3) & 3;
        if (fire > 0 && !home) out.add(new Shown(Cause.FIRE, fire));
        // View.wind is negated before the tiers are checked, so a View.wind of -7 becomes 7, which
        // is at least 6 but under 10: level 2. Anything above -2 shows no icon.
        float wind = -BodyClimate.View.wind;
        if (wind >= 2) out.add(new Shown(Cause.WIND, wind >= 10 ? 3 : wind >= 6 ? 2 : 1));
        if ((f & 32) != 0) out.add(new Shown(Cause.SWEAT, 2));
        float wet = BodyClimate.View.wet;
        // Tiers for wet: 0.5 gives level 2 and 0.8 gives level 3. Wetness is never shown while in
        // a hot spring.
        if (wet > 0.05f && !spring) out.add(new Shown(Cause.WET, wet > 0.7f ? 3 : wet > 0.35f ? 2 : 1));
        float cold = WinterAtmos.View.cold;
        // WAVE is suppressed indoors, like HEAT below.
        if (cold > 0.05f && !home) out.add(new Shown(Cause.WAVE, cold > 0.75f ? 3 : cold > 0.4f ? 2 : 1));
        float air = BodyClimate.View.air;
        if (air > 30 && !home)
            out.add(new Shown(Cause.HEAT, air > 50 ? 3 : air > 40 ? 2 : 1));
        var mc = Minecraft.m_91087_();
        // Cooling is only considered once the air is above 25. Either potion effect sets a floor
        // of level 2, and gear cooling can raise it; for example, c = 10 is at least 7.92 but
        // under 15.84, giving 2.
        if (mc.f_91074_ != null && air > 25) {
            double c = WinterGear.cooling(mc.f_91074_);
            int coolLvl = 0;
            if (mc.f_91074_.m_21023_(ClimateContent.FRIGIDNESS.get())
                    || mc.f_91074_.m_21023_(ThermalContent.COOL.get()))
                coolLvl = 2;
            coolLvl = Math.max(coolLvl, c <= 0 ? 0 : c >= 15.84 ? 3 : c >= 7.92 ? 2 : 1);
            if (coolLvl > 0) out.add(new Shown(Cause.COOL, coolLvl));
        }
        return out;
    }

    /** ▲/▼ as a signed count (sign = direction, magnitude = speed tier). */
    static int arrows() {
        // The tiers run on the magnitude: a rate of -2 has magnitude 2, which is at least 1.2, so
        // the result is -2. Below 0.3 the result is 0, which means no chevrons and no drift line
        // in the tooltip.
        float r = BodyClimate.View.rate;
        float a = Math.abs(r);
        int m = a >= 3 ? 3 : a >= 1.2f ? 2 : a >= 0.3f ? 1 : 0;
        return r < 0 ? -m : m;
    }

    /**
     * hover draws the bar at y = lastTop, and only when the container panel ends at least ROW
     * pixels above it.
     */
    static int lastTop = 10000;
    static final int ROW = 26;

    /** Core value → body temperature in °C. */
    static float bodyTemp(float core) {
        return 37f + core * (core < 0 ? 0.09f : 0.05f);
    }

    // ---------- pixel icons (32px native) ----------
    static final ResourceLocation HD = new ResourceLocation("meltenor",
            "textures/gui/body_hud_hd.png");
    static final ResourceLocation SWEAT_TEX = new ResourceLocation("meltenor",
            "textures/gui/body_hud_sweat.png");

    /** A 32px pixel-art icon drawn small. Column per Cause (index = ordinal: WIND WET WAVE FIRE HOME SPRING HEAT COOL SWEAT). */
    static void icon(GuiGraphics g, Cause c, int x, int y, int sz) {
        // SWEAT has its own 32x32 texture; every other cause reads a 32px cell at v = 72 of the
        // 256x128 sheet.
        if (c == Cause.SWEAT) { // own file, drawn whole
            g.m_280411_(SWEAT_TEX, x, y, sz, sz, 0, 0, 32, 32, 32, 32);
            return;
        }
        // The column comes from the ordinal; for example, HEAT (ordinal 6) reads from u = 192.
        g.m_280411_(HD, x, y, sz, sz, c.ordinal() * 32, 72, 32, 32, 256, 128);
    }

    // ---------- the body screen ----------
    static void draw(GuiGraphics g, Minecraft mc, int sw, int ry, float pt) {
        float c = ClimateClient.shownCore;
        int cold = BodyClimate.coldStage(c), hot = BodyClimate.hotStage(c);
        // Animation time in ticks, including the partial tick, so motion stays smooth between
        // ticks.
        float t = mc.f_91074_.f_19797_ + pt;
        int x = sw / 2 - 32, y = ry;
        // GUI shake at cold/hot stage 2+: a slow ±1px wobble
        if (cold >= 2 || hot >= 2) x += Math.round(Mth.m_14031_(t * 0.9f) * (cold >= 3 || hot >= 2 ? 1.0f : 0.6f));
        // Saved for hover, whose bar hit box spans tx-10..tx+74 and ty-2..ty+10.
        tx = x;
        ty = y;
        RenderSystem.enableBlend();
        // The 64x8 bar comes from a 192x24 region, three times its drawn size. The overlays use
        // the same-size rows at v = 24 and v = 48.
        g.m_280411_(HD, x, y, 64, 8, 0, 0, 192, 24, 256, 128);   // bar
        if (cold >= 2) // cold overlay
            g.m_280411_(HD, x, y, 64, 8, 0, 24, 192, 24, 256, 128);
        if (hot >= 1) // hot overlay
            g.m_280411_(HD, x, y, 64, 8, 0, 48, 192, 24, 256, 128);
        // A normalised value v maps to x + 2 + round((v + 1) / 2 * 60): v = -1 gives x+2, v = 0
        // gives x+32 and v = 1 gives x+62.
        int kx = x + 2 + Math.round((Mth.m_14036_(c / 100f, -1, 1) + 1) / 2 * 60);
        // The 4x12 knob is shifted 2 px left and up so it straddles the bar.
        g.m_280411_(HD, kx - 2, y - 2, 4, 12, 192, 0, 12, 36, 256, 128); // knob, centred on the slider
        int ar = arrows();
        for (int i = 0; i < Math.abs(ar); i++) { // ▲▼ chevrons pulse beside the knob showing drift speed
            // Warming chevrons stack to the right of the knob and cooling ones to the left, 4 px
            // apart; ar = -2 puts them at kx-8 and kx-12.
            int ax = ar > 0 ? kx + 3 + i * 4 : kx - 8 - i * 4;
            // Adding i to the phase makes each chevron pulse out of step with its neighbours.
            RenderSystem.setShaderColor(1, 1, 1, 0.7f + 0.3f * Mth.m_14031_(t * 0.3f + i));
            g.m_280411_(HD, ax, y + 1, 5, 7, ar < 0 ? 204 : 219, 0, 15, 21, 256, 128);
        }
        // The shader colour is reset so that the icons and later HUD draws are not left
        // translucent.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // threat icons
        var shown = causes();
        iconCount = shown.size();
        // Each icon is 10 px with a 3 px gap, so the row is n*13-3 wide; three icons span 36 px,
        // starting at sw/2-18.
        iconX = sw / 2 - (shown.size() * 13 - 3) / 2;
        // Sitting 16 px above the bar leaves room for the 10 px icon and the pip row at iconY+12.
        iconY = y - 16;
        for (int i = 0; i < shown.size(); i++) {
            var s = shown.get(i);
            int px = iconX + i * 13;
            icon(g, s.cause(), px, iconY, 10);
            // Three 1x1 pips, 3 px apart, are lit for each level point and dim otherwise.
            for (int j = 0; j < 3; j++)
                g.m_280509_(px + 2 + j * 3, iconY + 12, px + 3 + j * 3, iconY + 13,
                        j < s.level() ? 0xFFF0F0F0 : 0x66282828);
        }
        // flag 4: pulsing violet tint over the bar
        if ((BodyClimate.View.flags & 4) != 0) {
            float a = 0.35f + 0.15f * Mth.m_14031_(t * 0.15f);
            // The shader colour and the fill colour both tint the rectangle, so the violet is
            // applied twice.
            RenderSystem.setShaderColor(0.8f, 0.6f, 1f, a);
            g.m_280509_(x - 1, y - 1, x + 65, y + 9, 0x66B48CFF);
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
        RenderSystem.disableBlend();
    }

    // ---------- the ambient mode: air temperature shown as a little terminal ----------
    static final TerminalFbo AMB_FBO = new TerminalFbo(20, 15, 3);
    static final ResourceLocation AMB_FRAME =
            new ResourceLocation("meltenor", "textures/gui/ambient_frame.png");
    static final int AMB_W = 20, AMB_H = 15;
    // face rect inside the FBO
    static final int TW = 20, TH = 15;
    /**
     * The face is 16x11 pixels inside the 2-pixel bezel drawn last in ambientContent.
     */
    static final int HX0 = 2, HY0 = 2, HX1 = 18, HY1 = 13;

    /**
     * MIN_VALUE marks "no number yet", so the first frame does not trigger the brightness dip.
     */
    private static int lastNum = Integer.MIN_VALUE;
    private static float changeAt = -100; // time of the last number change — drives the brightness pop

    /** The air temperature as a tiny terminal above the hotbar: contents drawn live into an FBO,
     * then shown through the terminal face shader (or flat when the shader is missing). */
    static void ambient(GuiGraphics g, Minecraft mc, int sw, int sh, float pt) {
        float c = ClimateClient.shownAir;
        float t = mc.f_91074_.f_19797_ + pt;
        int x = sw / 2 - AMB_W / 2;
        // Sits 36 px above the bottom, or 24 px when the game mode cannot hurt the player.
        int y = sh - 36 - AMB_H; // just above selector + XP
        if (mc.f_91072_ != null && !mc.f_91072_.canHurtPlayer()) y = sh - 24 - AMB_H;
        var fbo = AMB_FBO.begin(g);
        // The finally block ensures the FBO is always ended, even if drawing the contents throws.
        try {
            ambientContent(fbo, mc, c, t);
        } finally {
            AMB_FBO.end(fbo, null);
        }
        // face: the terminal face shader over the FBO; without it the FBO is drawn flat
        var shader = TerminalClient.faceShader;
        boolean flat = shader == null;
        if (flat) RenderSystem.setShader(GameRenderer::m_172817_);
        else {
            RenderSystem.setShader(() -> shader);
            shader.getUniform("Glow").m_5985_(TerminalClient.glow);
            // Ticks divided by 20 gives seconds, wrapped at 1000 so the float keeps precision.
            shader.getUniform("FaceTime").m_5985_(t / 20f % 1000f);
            shader.getUniform("Curve").m_5985_(TerminalClient.curve);
            shader.getUniform("Scan").m_5985_(TerminalClient.scan * 0.6f);
            shader.getUniform("Noise").m_5985_(0f);
            shader.getUniform("Boot").m_5985_(1f);
            shader.getUniform("Light").m_5985_(1f);
            shader.getUniform("Texel").m_7971_(1f / 60, 1f / 45);
            // face rect inside the FBO, in UV
            shader.getUniform("Rect").m_5805_((float) HX0 / TW, (float) HY0 / TH, (float) HX1 / TW, (float) HY1 / TH);
            shader.getUniform("Bezel").m_5805_(0f, 0f, 0f, -2f);
            int back = ambientColor(c);              // same family as the face, ~0.3 ambient level
            // The back colour is the face colour at 30 percent; at 35 degrees (185,120,35) it
            // becomes about (0.218, 0.141, 0.041).
            shader.getUniform("Back").m_5889_(((back >> 16) & 0xFF) / 255f * 0.3f, ((back >> 8) & 0xFF) / 255f * 0.3f, (back & 0xFF) / 255f * 0.3f);
        }
        RenderSystem.setShaderTexture(0, AMB_FBO.textureId());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // The flat path swaps V so the buffer image is not drawn upside down; the face shader path
        // keeps 0 at the top.
        float v0 = flat ? 1f : 0f, v1 = flat ? 0f : 1f; // V flipped for the flat path
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // The four corners go top-left, bottom-left, bottom-right, top-right, matching the QUADS
        // winding.
        buf.m_252986_(m, x, y, 0).m_7421_(0, v0).m_5752_();
        buf.m_252986_(m, x, y + AMB_H, 0).m_7421_(0, v1).m_5752_();
        buf.m_252986_(m, x + AMB_W, y + AMB_H, 0).m_7421_(1, v1).m_5752_();
        buf.m_252986_(m, x + AMB_W, y, 0).m_7421_(1, v0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.disableBlend();
    }

    /**
     * Fills one pixel; used for the warm particles and the frost tips.
     */
    private static void px(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x, y, x + 1, y + 1, color);
    }

    // draws the ambient face into the FBO
    private static void ambientContent(TerminalFbo.Graphics fbo, Minecraft mc, float c, float t) {
        int base = ambientColor(c);
        int r = (base >> 16) & 0xFF, gr = (base >> 8) & 0xFF, b = base & 0xFF;
        // 1) background: temperature colour, darkening downward, briefly dimmed after the number changes
        int num = Math.round(c);
        // Rounding means the dip fires only when the displayed integer changes, not on every small
        // drift.
        if (num != lastNum) {
            if (lastNum != Integer.MIN_VALUE) changeAt = t; // not on the first frame
            lastNum = num;
        }
        float since = t - changeAt;
        // This is 0.7 + 0.3 times since/20 with the bounds 0 and 1 passed to the call. Ten ticks
        // after a change that gives 0.85; after 20 ticks it is 1.
        float pop = since < 20 ? 0.7f + 0.3f * Mth.m_14036_(since / 20f, 0, 1) : 1f;
        for (int y = HY0; y < HY1; y++) {
            // The top row keeps full colour; the bottom row (y = 12) gets 1 - 0.45*10/11, about
            // 0.59.
            float k = (1f - 0.45f * (y - HY0) / (HY1 - HY0)) * pop;
            fbo.m_280509_(HX0, y, HX1, y + 1, 0xFF000000 | ((int) (r * k) << 16) | ((int) (gr * k) << 8) | (int) (b * k));
        }
        // 2) heat: orange haze from the bottom, pulsing slowly, with warm pixels rising
        float heat = Mth.m_14036_((c - 35f) / 15f, 0f, 1f);
        float frost = Mth.m_14036_((-10f - c) / 25f, 0f, 1f);
        if (heat > 0) {
            float breath = 0.8f + 0.2f * Mth.m_14031_(t * 0.15f);
            for (int y = HY0; y < HY1; y++) {
                float h = (y - HY0) / (float) (HY1 - HY0);
                // Alpha grows with the square of depth h, so the haze is zero on the top row and
                // thickest at the bottom.
                int hazeAlpha = (int) (140 * heat * breath * h * h);
                if (hazeAlpha > 0) fbo.m_280509_(HX0, y, HX1, y + 1, (hazeAlpha << 24) | 0xFF6E14);
            }
            // rising warm pixels, fading toward the top
            for (int i = 0; i < 4; i++) {
                // Each of the four pixels climbs at its own speed and start offset, wrapping over
                // the 11-row face.
                float fall = (t * (0.18f + i * 0.03f) + i * 3.7f) % (HY1 - HY0);
                int px = 3 + (int) (HX0 + i * 4.3f + Mth.m_14031_(t * 0.1f + i) * 1.2f
                        + 14) % 14;
                // A larger fall means higher up; py counts up from the bottom row HY1-1.
                int py = (HY1 - 1) - (int) fall;
                int riseAlpha = (int) (240 * heat * (1f - fall / (HY1 - HY0)));
                // Pixels whose alpha has faded to 8 or less are skipped.
                if (riseAlpha > 8 && py >= HY0) px(fbo, px, py, (riseAlpha << 24) | 0xFFD26E);
            }
        }
        // 3) the number, scaled to fit and centred; it wiggles while hot
        var font = mc.f_91062_;
        String s = Integer.toString(num);
        // Subtracting 1 drops the trailing spacing column so the digits centre optically.
        int tw = font.m_92895_(s) - 1;                      // trimmed bitmap width → optical centring
        // 20/14 is about 1.43, so the cap is 1.2 unless 15/tw is smaller; tw = 11 gives 1.2, and
        // tw = 17 gives about 0.88.
        float zoom = Math.min(1.2f, Math.min(15f / tw, 20f / 14f));
        float wig = heat > 0 ? Mth.m_14031_(t * 0.6f) * 0.3f * heat : 0;
        float scaledWidth = tw * zoom;
        fbo.m_280168_().m_85836_();
        // Centres the scaled text on x = 10. The vertical term centres a 7-pixel-high glyph box on
        // 7.5.
        fbo.m_280168_().m_252880_(10 - scaledWidth / 2 + wig, 7.5f - 3.5f * zoom, 0);
        fbo.m_280168_().m_85841_(zoom, zoom, 1f);
        // Each channel is a third of the base plus 190, capped at 255, so the digits are a pale
        // tint of the face colour.
        fbo.m_280056_(font, s, 0, 0, 0xFF000000 | (Math.min(255, r / 3 + 190) << 16)
                | (Math.min(255, gr / 3 + 190) << 8) | Math.min(255, b / 3 + 190), false);
        fbo.m_280168_().m_85849_();
        // 4) frost: ice crystals crawl inward from the four face corners, more the colder it gets below -10
        if (frost > 0) {
            // The offsets are ordered by distance from the corner, so lower counts fill the
            // nearest pixels first.
            int[][] tips = {{0, 0}, {1, 0}, {0, 1}, {2, 0}, {0, 2}, {1, 1}, {3, 0}, {0, 3},
                    {2, 1}, {1, 2}, {4, 0}, {0, 4}, {3, 1}, {1, 3}}; // up to 14, all of them at -35
            // For example, frost 0.5 gives round(7) = 7 tips per corner.
            int n = Math.round(frost * tips.length);
            // Each entry is the start x, the start y, then the x and y step directions that point
            // inward.
            int[][] corners = {{HX0, HY0, 1, 1}, {HX1 - 1, HY0, -1, 1},
                    {HX0, HY1 - 1, 1, -1}, {HX1 - 1, HY1 - 1, -1, -1}};
            for (int[] cn : corners)
                for (int i = 0; i < n; i++) {
                    int col = i < 3 ? 0xF0F2FAFF : i < 8 ? 0xC8DCEEFF : 0x90B8D8F8; // brightest nearest the corner
                    px(fbo, cn[0] + cn[2] * tips[i][0], cn[1] + cn[3] * tips[i][1], col);
                }
        }
        // 5) bezel: frame mass, lit top/left edge, shaded bottom/right edge, inner groove
        int lit = 0xFF443C4E, dark = 0xFF1C1820, corn = 0xFF2E2834, groove = 0xFF120E14;  // catch-light / shade / mass / groove
        // Order matters: the mass ring comes first, then the lit edges, then the dark edges. The
        // dark edges overwrite the lit ones at the top-right and bottom-left pixels. The groove
        // comes last, one pixel in.
        fbo.m_280509_(0, 0, AMB_W, 2, corn);
        fbo.m_280509_(0, AMB_H - 2, AMB_W, AMB_H, corn);
        fbo.m_280509_(0, 2, 2, AMB_H - 2, corn);
        fbo.m_280509_(AMB_W - 2, 2, AMB_W, AMB_H - 2, corn);
        fbo.m_280509_(0, 0, AMB_W, 1, lit);
        fbo.m_280509_(0, 0, 1, AMB_H, lit);
        fbo.m_280509_(0, AMB_H - 1, AMB_W, AMB_H, dark);
        fbo.m_280509_(AMB_W - 1, 0, AMB_W, AMB_H, dark);
        fbo.m_280509_(1, 1, AMB_W - 1, 2, groove);
        fbo.m_280509_(1, AMB_H - 2, AMB_W - 1, AMB_H - 1, groove);
        fbo.m_280509_(1, 2, 2, AMB_H - 2, groove);
        fbo.m_280509_(AMB_W - 2, 2, AMB_W - 1, AMB_H - 2, groove);
    }

    /** Temperature → smooth colour family (cold blue → green → warm orange → hot red). */
    static int ambientColor(float c) {
        // Below -40 the first stop is returned, above 50 the last; between them the two
        // neighbouring stops are mixed by u.
        float[][] st = { // temp, r, g, b
                {-40, 40, 70, 190}, {-20, 50, 110, 200}, {0, 55, 140, 165},
                {12, 45, 140, 80}, {26, 75, 140, 45}, {35, 185, 120, 35},
                {50, 190, 45, 25}};
        if (c <= st[0][0]) return 0xFF000000 | ((int) st[0][1] << 16) | ((int) st[0][2] << 8) | (int) st[0][3];
        // The first stop at or above c bounds the segment; c = 6 lies between 0 and 12, so u =
        // 0.5.
        for (int i = 1; i < st.length; i++) if (c <= st[i][0]) {
            float u = (c - st[i - 1][0]) / (st[i][0] - st[i - 1][0]);
            return 0xFF000000 | (Math.round(Mth.m_14179_(u, st[i - 1][1], st[i][1])) << 16)
                    | (Math.round(Mth.m_14179_(u, st[i - 1][2], st[i][2])) << 8)
                    | Math.round(Mth.m_14179_(u, st[i - 1][3], st[i][3]));
        }
        float[] last = st[st.length - 1];
        return 0xFF000000 | ((int) last[1] << 16) | ((int) last[2] << 8) | (int) last[3];
    }

    /**
     * frozenFrom stays -1 until hearts first runs. flash and shatter are tick deadlines compared
     * against the player's tick count.
     */
    static int frozenFrom = -1, lastFrozen, flash, shatter, shatterAt;

    /** Frozen hearts: the tail of the health row is drawn frozen; freezing flashes, thawing shatters.
     * Also records the frozen range for the tooltips. */
    static void hearts(GuiGraphics g, Minecraft mc, int sw, int sh) {
        var p = mc.f_91074_;
        double f = BodyClimate.frozenFraction(ClimateClient.shownCore);
        // The heart count comes from max health halved; frozen is 0 whenever the frozen fraction
        // is not positive.
        int hearts = Mth.m_14167_(p.m_21233_() / 2f);
        int frozen = f <= 0 ? 0 : Mth.m_14165_(hearts * f);
        int t = p.f_19797_;
        // Growth arms an 8-tick flash. Shrinking arms a 14-tick shatter at the old first frozen
        // index, hearts - lastFrozen.
        if (frozen > lastFrozen) flash = t + 8;
        if (frozen < lastFrozen) {
            shatter = t + 14;
            shatterAt = hearts - lastFrozen;
        } // which hearts broke
        lastFrozen = frozen;
        int absorb = Mth.m_14167_(p.m_6103_());
        // Row spacing shrinks as health and absorption need more rows, but never drops below 3 px.
        int gap = Math.max(10 - (Mth.m_14167_((p.m_21233_() + absorb) / 2f / 10) - 2), 3);
        // hover recomputes this same anchor from the screen size to find the hearts.
        int x0 = sw / 2 - 91, y0 = sh - 39;
        frozenFrom = hearts - frozen;
        RenderSystem.enableBlend();
        float hp = p.m_21223_();
        // Only the frozen tail is drawn, at index i: column i%10, row i/10.
        for (int i = hearts - frozen; i < hearts; i++) {
            int x = x0 + (i % 10) * 8, y = y0 - (i / 10) * gap;
            // hp 7 at i = 3: 7 > 6 so full, and 7 < 8 so half.
            boolean full = hp > i * 2, half = full && hp < i * 2 + 2;
            RenderSystem.setShaderColor(1, 1, 1, full ? 1f : 0.5f);           // empty frozen stays faint
            g.m_280218_(VANILLA_ICONS, x, y, half ? 187 : 178, 0, 9, 9);           // frozen heart sprite
            if (t < flash) { // transition: hoarfrost flash
                // The hoarfrost fades linearly over the 8 flash ticks.
                RenderSystem.setShaderColor(1, 1, 1, (flash - t) / 8f);
                g.m_280509_(x + 1, y + 1, x + 8, y + 8, 0xCCFFFFFF);
            }
        }
        RenderSystem.setShaderColor(1, 1, 1, 1);
        if (t < shatter) { // shards falling from the hearts that thawed
            // ph runs 0..13. Shards spread by (k-2)*(1+ph/4) and drop by ph²/12, so ph = 12 drops
            // 12 px.
            int ph = 14 - (shatter - t);
            // Shards come from at most two hearts starting at shatterAt, clipped to the heart
            // count.
            for (int i = shatterAt; i < shatterAt + 2 && i < hearts; i++) {
                int bx = x0 + (i % 10) * 8 + 4, by = y0 - (i / 10) * gap + 4;
                for (int k = 0; k < 4; k++)
                    g.m_280509_(bx + (k - 2) * (1 + ph / 4), by + ph * ph / 12 + (k & 1),
                            bx + (k - 2) * (1 + ph / 4) + 1, by + ph * ph / 12 + (k & 1) + 1, 0xDDDFF4FF);
            }
        }
        RenderSystem.disableBlend();
    }

    // tooltips
    @SubscribeEvent
    public static void hover(ScreenEvent.Render.Post e) {
        var mc = Minecraft.m_91087_();
        // Only container screens other than TerminalScreen get tooltips, and only while
        // ClimateClient reports active.
        if (!(e.getScreen() instanceof AbstractContainerScreen<?> s)
                || e.getScreen() instanceof TerminalScreen || !ClimateClient.active(mc)) return;
        if (mc.f_91074_.m_7500_()) return; // creative never feels it
        int mx = e.getMouseX(), my = e.getMouseY();
        var g = e.getGuiGraphics();
        // draw the bar over the screen only when the panel ends above it
        if (s.getGuiTop() + s.getYSize() <= lastTop - ROW && mc.f_91072_ != null
                && mc.f_91072_.canHurtPlayer() && !mc.f_91066_.f_92062_) {
            var pose = g.m_280168_();
            pose.m_85836_();
            // Pushed to z 300 so the bar draws above the container's contents.
            pose.m_252880_(0, 0, 300);
            draw(g, mc, s.f_96543_, lastTop, e.getPartialTick());
            pose.m_85849_();
        }
        List<Component> lines = new ArrayList<>();
        if (mx >= tx - 10 && mx < tx + 74 && my >= ty - 2 && my < ty + 10) {
            float c = ClimateClient.shownCore;
            // Thresholds on core: -60 or below, -15 or below, 60 or above, 20 or above, and
            // everything between is comfortable.
            String t = c <= -60 ? "快冻僵了" : c <= -15 ? "身体发冷" : c >= 60 ? "快中暑了" : c >= 20 ? "身体发热" : "舒服";
            lines.add(Component.m_237113_("体温：" + t));
            int ar = arrows();
            if (ar != 0) lines.add(Component.m_237113_((ar < 0 ? "正在变冷" : "正在变暖")
                    + (Math.abs(ar) >= 3 ? "，很快" : Math.abs(ar) == 2 ? "" : "，很慢")));
        }
        // Recomputed here; the hit boxes match the icons only while the list equals the one draw
        // last used. Each box is 10x13, covering the icon and its pips.
        var shown = causes();
        for (int i = 0; i < shown.size(); i++) {
            int px = iconX + i * 13;
            if (mx >= px && mx < px + 10 && my >= iconY && my < iconY + 13) {
                var c = shown.get(i).cause();
                // The level (1..3) picks how many dots are cut from the three-dot string.
                lines.add(Component.m_237113_(c.name + "（" + "●●●".substring(0, shown.get(i).level()) + "）"));
                // The §7 formatting prefix colours the tip line grey.
                lines.add(Component.m_237113_("§7" + c.tip));
            }
        }
        // hovering the frozen hearts
        if (frozenFrom >= 0 && lastFrozen > 0) {
            int x0 = e.getScreen().f_96543_ / 2 - 91, y0 = e.getScreen().f_96544_ - 39;
            boolean frozenRow = false;
            // Each frozen index's column is tested against a 9x9 box on the row at y0.
            for (int i = frozenFrom; i < frozenFrom + lastFrozen; i++) {
                int x = x0 + (i % 10) * 8;
                if (mx >= x && mx < x + 9 && my >= y0 && my < y0 + 9) frozenRow = true;
            }
            if (frozenRow) {
                lines.add(Component.m_237113_("冻住的心"));
                lines.add(Component.m_237113_("§7身体太冷，这几颗心被冻住了，回不了血。"));
                lines.add(Component.m_237113_("§7烤火或进屋暖和起来就会解冻。"));
            }
        }
        if (!lines.isEmpty()) g.m_280666_(mc.f_91062_, lines, mx, my);
    }

    /** First-encounter hints as toasts: remembers which ones were shown (in a config dir file)
     * and shows each once. */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("meltenor-hints.txt");

    /**
     * Loaded lazily on the first qualifying tick, then kept for the session.
     */
    private static Set<String> seen;

    @SubscribeEvent
    public static void hints(TickEvent.ClientTickEvent e) {
        var mc = Minecraft.m_91087_();
        // Runs at the END phase, once every 20 player ticks, and never in creative.
        if (e.phase != TickEvent.Phase.END || mc.f_91074_ == null || mc.f_91074_.f_19797_ % 20 != 0
                || !ClimateClient.active(mc) || mc.f_91074_.m_7500_()) return;
        if (seen == null) {
            seen = new HashSet<>();
            try {
                // Read errors are ignored, leaving the set with whatever was loaded.
                if (Files.exists(FILE)) seen.addAll(Files.readAllLines(FILE));
            } catch (Exception ignored) { }
        }
        var fresh = new ArrayList<String>();
        // Keys are enum constant names plus FROZEN and COLD, so valueOf below resolves every key
        // that is not one of those two.
        for (var s : causes()) fresh.add(s.cause().name());
        if (lastFrozen > 0) fresh.add("FROZEN");
        if (ClimateClient.shownCore <= -15) fresh.add("COLD");
        for (var key : fresh) if (!seen.contains(key)) {
            seen.add(key);
            try {
                // The whole set is rewritten before the toast. A failed write is ignored, and the
                // key still counts as seen for this session.
                Files.write(FILE, seen);
            } catch (Exception ignored) { }
            String title, body;
            if ("COLD".equals(key)) {
                title = "体温计";
                body = "快捷栏上方的温度计往下掉就是在变冷。打开背包把鼠标放上去看说明。";
            } else if ("FROZEN".equals(key)) {
                title = "冻住的心";
                body = "太冷了，几颗心被冻住、回不了血。暖和起来就会解冻。";
            } else {
                var cause = Cause.valueOf(key);
                title = cause.name;
                body = cause.tip;
            }
            SystemToast.addOrUpdate(mc.getToasts(), SystemToast.SystemToastIds.TUTORIAL_HINT,
                    Component.m_237113_(title), Component.m_237113_(body));
            // Remaining new keys stay unseen and surface on later checks, 20 ticks apart.
            break; // at most ONE per check
        }
    }
}
