// Stand-in for Minecraft's net.minecraft.client.resources.metadata.animation.FrameSize: only what the mod calls.
package net.minecraft.client.resources.metadata.animation;

public record FrameSize(int width, int height) {
}
