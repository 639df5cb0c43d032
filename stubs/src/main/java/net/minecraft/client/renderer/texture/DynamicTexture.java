// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;
    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }
    public DynamicTexture(int width, int height, boolean clear) { this(new NativeImage(width, height, clear)); }
    public NativeImage m_117991_() { return pixels; }
    /**
     * Empty: no pixels are sent to the GPU.
     */
    public void m_117985_() {}
}
