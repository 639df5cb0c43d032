// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: styled characters fed to a sink.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean m_13731_(FormattedCharSink sink);
}
