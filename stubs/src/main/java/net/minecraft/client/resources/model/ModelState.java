// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelState: only what the mod calls.
package net.minecraft.client.resources.model;

public interface ModelState {
}
