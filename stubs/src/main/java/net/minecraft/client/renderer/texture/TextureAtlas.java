// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas: only what the mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation f_118260_ = new ResourceLocation("textures/atlas/particles.png");
    private final TextureAtlasSprite missing = new TextureAtlasSprite(new SpriteContents(new ResourceLocation("missingno"), new FrameSize(16, 16), new NativeImage(16, 16, false), AnimationMetadataSection.f_119012_), 0, 1, 0, 1);
    /**
     * Every name gets the one placeholder sprite spanning UV 0..1; Minecraft looks up stitched
     * sprites.
     */
    public TextureAtlasSprite m_118316_(ResourceLocation name) { return missing; }
}
