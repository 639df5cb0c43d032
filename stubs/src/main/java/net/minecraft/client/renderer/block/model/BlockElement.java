// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockElement: only what the mod calls.
package net.minecraft.client.renderer.block.model;

public class BlockElement {
}
