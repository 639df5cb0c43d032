// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    public BufferBuilder(int capacity) {}
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {}
    public RenderedBuffer m_231175_() { return new RenderedBuffer(); }
    /**
     * Vertex data goes nowhere; each call only returns this, and m_231175_ never checks that
     * m_166779_ came first, which the library requires.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() {}
    @Override public void m_7404_(int r, int g, int b, int a) {}
    @Override public void m_141991_() {}

    public static class RenderedBuffer {
        public void m_231200_() {}
    }
}
