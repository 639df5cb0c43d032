// Stand-in for Minecraft's net.minecraft.network.chat.Style: colour and formatting flags.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final Integer color;
    private final Set<ChatFormatting> flags;
    private Style(Integer color, Set<ChatFormatting> flags) { this.color = color; this.flags = flags; }
    public Style m_178520_(int rgb) { return new Style(rgb, flags); }
    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return f_131099_;
        if (format.m_126664_()) return new Style(format.m_126665_(), flags);
        Set<ChatFormatting> next = EnumSet.noneOf(ChatFormatting.class);
        next.addAll(flags); next.add(format);
        return new Style(color, next);
    }
    @Override public boolean equals(Object o) { return o instanceof Style s && java.util.Objects.equals(s.color, color) && s.flags.equals(flags); }
    @Override public int hashCode() { return java.util.Objects.hash(color, flags); }
    @Override public String toString() { return "Style{color=" + color + ", flags=" + flags + "}"; }
}
