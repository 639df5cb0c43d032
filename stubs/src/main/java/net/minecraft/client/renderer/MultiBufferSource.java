// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder = new BufferBuilder(256);
        /**
         * Returns one builder whatever the type, unlike Minecraft.
         */
        @Override public VertexConsumer m_6299_(RenderType type) { return builder; }
        public void m_109911_() {}
    }
}
