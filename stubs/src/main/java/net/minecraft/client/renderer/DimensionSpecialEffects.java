// Stand-in for Minecraft's net.minecraft.client.renderer.DimensionSpecialEffects: only what the mod calls.
package net.minecraft.client.renderer;

public class DimensionSpecialEffects {
    /**
     * Never gives sunrise colours.
     */
    public float[] m_7518_(float timeOfDay, float partialTick) { return null; }
}
