// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SpriteContents: only what the mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    /**
     * Keeps only the name; size, image and animation are dropped.
     */
    public SpriteContents(ResourceLocation name, FrameSize size, NativeImage image, AnimationMetadataSection animation) { this.name = name; }
    public ResourceLocation m_246162_() { return name; }
}
