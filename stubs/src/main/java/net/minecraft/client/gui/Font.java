// Stand-in for Minecraft's net.minecraft.client.gui.Font: only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    /**
     * Every character counts 6 or 9 here, unlike the game, which measures each glyph from its
     * font.
     */
    private static int width(int cp) { return Character.isIdeographic(cp) || Character.UnicodeScript.of(cp) == Character.UnicodeScript.HANGUL || cp >= 0xFF00 && cp <= 0xFFEF || cp >= 0x3000 && cp <= 0x303F ? 9 : 6; }
    public int m_92895_(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '§') { if (i < text.length()) i++; continue; }
            w += width(cp);
        }
        return w;
    }
    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }
    public int m_92724_(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.m_13731_((index, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return m_92895_(sb.toString());
    }
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String p : text.getString().split("\n", -1)) {
            int start = 0, len = p.length();
            while (true) {
                int end = start, w = 0, space = -1;
                for (; end < len; end++) {
                    char c = p.charAt(end);
                    int cw = c == '§' || end > 0 && p.charAt(end - 1) == '§' ? 0 : width(c);
                    if (w + cw > maxWidth && end > start) break;
                    if (c == ' ') space = end;
                    w += cw;
                }
                if (end >= len) { lines.add(Component.m_237113_(p.substring(start)).m_7532_()); break; }
                int cut = space > start ? space : end;
                lines.add(Component.m_237113_(p.substring(start, cut)).m_7532_());
                start = p.charAt(cut) == ' ' ? cut + 1 : cut;
            }
        }
        return lines;
    }
    /**
     * Draws nothing here, unlike the game, and only returns the end position.
     */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) { return (int) x + m_92895_(text) + (shadow ? 1 : 0); }

    public enum DisplayMode { NORMAL }
}
