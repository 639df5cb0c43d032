// Stand-in for Minecraft's net.minecraft.Util: only what the mod calls.
package net.minecraft;

public final class Util {
    private Util() {}
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
