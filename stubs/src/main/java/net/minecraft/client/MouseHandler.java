// Stand-in for Minecraft's net.minecraft.client.MouseHandler: only what the mod calls.
package net.minecraft.client;

public class MouseHandler {
    private double xpos, ypos;
    public double m_91589_() { return xpos; }
    public double m_91594_() { return ypos; }
}
