// Stand-in for Mojang's com.mojang.blaze3d.pipeline.TextureTarget: only what the mod calls.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    /**
     * Ignores the depth and osx flags.
     */
    public TextureTarget(int width, int height, boolean depth, boolean osx) { super(width, height); }
}
