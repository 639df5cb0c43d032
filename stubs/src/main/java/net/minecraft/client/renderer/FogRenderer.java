// Stand-in for Minecraft's net.minecraft.client.renderer.FogRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
