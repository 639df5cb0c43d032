// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    private static int nextId = 1;
    /**
     * Ids come from a counter, not from OpenGL.
     */
    private final int id = nextId++;
    public int m_117963_() { return id; }
}
