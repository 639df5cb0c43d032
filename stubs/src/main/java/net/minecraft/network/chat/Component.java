// Stand-in for Minecraft's net.minecraft.network.chat.Component: contents, style and siblings; getString() renders them.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    ComponentContents m_214077_();
    Style m_7383_();
    List<Component> m_7360_();

    @Override default String getString() {
        StringBuilder out = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) out.append(sibling.getString());
        return out.toString();
    }
    default MutableComponent m_6881_() { MutableComponent copy = new MutableComponent(m_214077_()); copy.m_6270_(m_7383_()); for (Component c : m_7360_()) copy.m_7220_(c); return copy; }
    /**
     * Every character carries this component's own style with its index in the whole string, so
     * sibling styles are lost, while Minecraft keeps each part's style.
     */
    default FormattedCharSequence m_7532_() { String s = getString(); return sink -> { for (int i = 0; i < s.length(); i++) if (!sink.accept(i, m_7383_(), s.charAt(i))) return false; return true; }; }

    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); }
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(new TranslatableContents(key, new Object[0])); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }
}
