// Stand-in for Mojang's com.mojang.blaze3d.pipeline.RenderTarget: only what the mod calls.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;
    public int f_83915_, f_83916_;
    public int f_83920_;
    private final int colorTexture;
    /**
     * These ids come from a counter here, not from GL buffers as in the library.
     */
    protected RenderTarget(int width, int height) { f_83915_ = width; f_83916_ = height; f_83920_ = nextId++; colorTexture = nextId++; }
    public void m_83931_(float r, float g, float b, float a) {}
    public void m_83954_(boolean osx) {}
    public void m_83947_(boolean viewport) {}
    public void m_83936_(int filter) {}
    public void m_83930_() {}
    public int m_83975_() { return colorTexture; }
}
