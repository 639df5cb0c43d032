// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexFormat: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final int size;
    public VertexFormat(int size) { this.size = size; }
    public int m_86020_() { return size; }
    /**
     * Only QUADS; the library has more modes.
     */
    public enum Mode { QUADS }
}
