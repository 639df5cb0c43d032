// Stand-in for Mojang's com.mojang.blaze3d.vertex.DefaultVertexFormat: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Holds only a byte size and no elements, unlike the library.
     */
    public static final VertexFormat f_85813_ = new VertexFormat(20);
    public static final VertexFormat f_85817_ = new VertexFormat(20);
    public static final VertexFormat f_85819_ = new VertexFormat(24);
}
