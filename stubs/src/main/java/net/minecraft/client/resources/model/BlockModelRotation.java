// Stand-in for Minecraft's net.minecraft.client.resources.model.BlockModelRotation: only what the mod calls.
package net.minecraft.client.resources.model;

public enum BlockModelRotation implements ModelState {
    X0_Y0
}
