// Stand-in for Mojang's com.mojang.blaze3d.vertex.Tesselator: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    /**
     * The builder ignores this capacity.
     */
    private final BufferBuilder builder = new BufferBuilder(256);
    public static Tesselator m_85913_() { return INSTANCE; }
    public BufferBuilder m_85915_() { return builder; }
}
