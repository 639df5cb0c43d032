// Stand-in for Minecraft's net.minecraft.core.QuartPos: block to biome-quart coordinates.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}
    public static int m_175400_(int block) { return block >> 2; }
}
