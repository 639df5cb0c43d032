// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexSorting: only what the mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /**
     * Empty markers here; the library's sortings order vertices.
     */
    VertexSorting f_276450_ = new VertexSorting() {};
    VertexSorting f_276633_ = new VertexSorting() {};
}
