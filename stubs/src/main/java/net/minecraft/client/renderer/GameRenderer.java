// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera camera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public Camera m_109153_() { return camera; }
    public LightTexture m_109154_() { return lightTexture; }
    public float m_109152_() { return minecraft.f_91066_.renderDistance().m_231551_() * 16f; }
    /**
     * These return null, unlike the game's loaded shaders.
     */
    public static ShaderInstance m_172817_() { return null; }
    public static ShaderInstance m_172820_() { return null; }
    public static ShaderInstance m_172829_() { return null; }
}
