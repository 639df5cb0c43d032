/*
 * Draws a weather report on a parchment texture and shows it in a read-only screen. paper lays
 * down the background. text places the title, the observation, the day count and the forecast
 * lines inside a one-ninth margin. ReadScreen calls both every frame on a centred square sized to
 * the window.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

final class ReportPage {
    private ReportPage() {}
    static final ResourceLocation PARCHMENT = new ResourceLocation("thaumcraft", "textures/misc/parchment3.png");
    static final int INK = 0xFF3B2A1A, FADED = 0xFF7A6448;

    static void paper(GuiGraphics gui, int x, int y, int width, int height) {
        gui.m_280411_(PARCHMENT, x, y, width, height, 0, 0, 150, 150, 256, 256);
    }
    static void text(GuiGraphics gui, Font font, CompoundTag data, int x, int y, int width, int height) {
        // For a 240-wide page the margin is 26 and text wraps at 188 pixels.
        int margin = width / 9, cx = x + margin, cy = y + height / 9, cw = width - margin * 2;
        // The stored Written value is shown one higher, so 0 reads as day 1.
        String title = "天气详报 · 第 " + (data.m_128454_("Written") + 1) + " 日";
        gui.m_280056_(font, title, x + (width - font.m_92895_(title)) / 2, cy, INK, false);
        gui.m_280509_(cx, cy + 11, cx + cw, cy + 12, 0x553B2A1A);
        List<FormattedCharSequence> lines = new ArrayList<>();
        String observed = data.m_128441_("Weather")
                ? String.format(Locale.ROOT, "观测：%s  %.1f°C", data.m_128461_("Weather"), data.m_128459_("Temp"))
                : "观测：（无记录）";
        lines.addAll(font.m_92923_(Component.m_237113_(observed), cw));
        lines.addAll(font.m_92923_(Component.m_237113_("已连续观测 " + data.m_128451_("Days") + " 天"), cw));
        // Forecast is split on newlines, and blank lines are dropped before wrapping.
        for (String line : data.m_128461_("Forecast").split("\n")) if (!line.isBlank()) lines.addAll(font.m_92923_(Component.m_237113_(line), cw));
        int start = cy + 17, bottom = y + height - height / 9 - 9;
        for (FormattedCharSequence line : lines) {
            // Lines advance 11 pixels each. A line that would start below the bottom margin is cut
            // off, not shrunk.
            if (start > bottom) break;
            gui.m_280649_(font, line, cx, start, INK, false);
            start += 11;
        }
    }
    static void open(CompoundTag data) { Minecraft.m_91087_().m_91152_(new ReadScreen(data.m_6426_())); }
    static final class ReadScreen extends Screen {
        private final CompoundTag data;
        ReadScreen(CompoundTag data) { super(Component.m_237113_("天气详报")); this.data = data; }
        public void m_88315_(GuiGraphics gui, int mx, int my, float delta) {
            m_280273_(gui);
            // The page is square: at most 240 and 16 smaller than the shorter window side. A
            // 200-high window gives 184, centred.
            int s = Math.min(240, Math.min(f_96543_, f_96544_) - 16), x = (f_96543_ - s) / 2, y = (f_96544_ - s) / 2;
            paper(gui, x, y, s, s); text(gui, f_96547_, data, x, y, s, s);
            super.m_88315_(gui, mx, my, delta);
        }
        public boolean m_7043_() { return false; }
        public boolean m_7933_(int key, int scan, int modifiers) {
            // A key matching that mapping closes the screen, and other keys go to the default
            // handling.
            if (Minecraft.m_91087_().f_91066_.f_92092_.m_90832_(key, scan)) { m_7379_(); return true; }
            return super.m_7933_(key, scan, modifiers);
        }
    }
}
