// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferUploader: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /**
     * Only releases the buffer; it draws nothing.
     */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { buffer.m_231200_(); }
}
