// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType: only what the mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    /**
     * Both set up no render state and draw nothing, unlike the game's sheets.
     */
    ParticleRenderType f_107430_ = new ParticleRenderType() {
        @Override public void m_6505_(BufferBuilder builder, TextureManager textures) {}
        @Override public void m_6294_(Tesselator tesselator) {}
    };
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override public void m_6505_(BufferBuilder builder, TextureManager textures) {}
        @Override public void m_6294_(Tesselator tesselator) {}
    };
    void m_6505_(BufferBuilder builder, TextureManager textures);
    void m_6294_(Tesselator tesselator);
}
