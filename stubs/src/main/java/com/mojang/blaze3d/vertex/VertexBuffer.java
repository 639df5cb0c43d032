// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexBuffer: only what the mod calls.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    public VertexBuffer(Usage usage) {}
    public void m_85921_() {}
    /**
     * Keeps no data, and m_253207_ draws nothing, unlike the library.
     */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) { buffer.m_231200_(); }
    public void m_253207_(Matrix4f pose, Matrix4f projection, ShaderInstance shader) {}
    public static void m_85931_() {}
    @Override public void close() {}
    public enum Usage { STATIC }
}
