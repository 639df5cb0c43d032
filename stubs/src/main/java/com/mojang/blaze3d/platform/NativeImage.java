// Stand-in for Mojang's com.mojang.blaze3d.platform.NativeImage: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;
    public NativeImage(int width, int height, boolean clear) { this.width = width; this.height = height; this.pixels = new int[width * height]; }
    /**
     * Decodes with ImageIO here, where the library uses STB, so the accepted formats can differ.
     */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Bad image");
        NativeImage img = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < img.height; y++)
            for (int x = 0; x < img.width; x++) {
                int argb = src.getRGB(x, y);
                img.m_84988_(x, y, argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF);
            }
        return img;
    }
    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    public int m_84985_(int x, int y) { check(x, y); return pixels[y * width + x]; }
    public void m_84988_(int x, int y, int abgr) { check(x, y); pixels[y * width + x] = abgr; }
    private void check(int x, int y) { if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image " + width + "x" + height); }
    /**
     * Frees nothing, so pixels stay readable after close; the library frees native memory.
     */
    @Override public void close() {}
}
