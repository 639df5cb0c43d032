// Stand-in for Mojang's com.mojang.blaze3d.platform.Window: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    /** The keys held down, by GLFW code, as the window's input reports them. */
    public final Set<Integer> keysDown = new HashSet<>();
    private final int width, height;
    private final double scale;
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int s = 1;
        while (width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        this.scale = s;
    }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    public int m_85445_() { return (int) Math.ceil(width / scale); }
    public int m_85446_() { return (int) Math.ceil(height / scale); }
    public double m_85449_() { return scale; }
}
