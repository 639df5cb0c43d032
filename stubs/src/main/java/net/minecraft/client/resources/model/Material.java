// Stand-in for Minecraft's net.minecraft.client.resources.model.Material: only what the mod calls.
package net.minecraft.client.resources.model;

public class Material {
}
