// Stand-in for Mojang's com.mojang.blaze3d.platform.GlStateManager: only what the mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    /**
     * Both calls do nothing here; the library issues GL calls.
     */
    public static void _glBindFramebuffer(int target, int framebuffer) {}
    public static void _glBlitFrameBuffer(int sx0, int sy0, int sx1, int sy1, int dx0, int dy0, int dx1, int dy1, int mask, int filter) {}
    public enum SourceFactor { ONE, SRC_ALPHA, ZERO }
    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA, ZERO }
}
