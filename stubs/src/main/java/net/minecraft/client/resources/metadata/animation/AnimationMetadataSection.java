// Stand-in for Minecraft's net.minecraft.client.resources.metadata.animation.AnimationMetadataSection: only what the mod calls.
package net.minecraft.client.resources.metadata.animation;

public class AnimationMetadataSection {
    public static final AnimationMetadataSection f_119012_ = new AnimationMetadataSection();
}
