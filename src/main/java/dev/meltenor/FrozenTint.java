/*
 * Tints item rendering by FoodFrost.rot. wrap returns the buffer source unchanged at rot zero or
 * less; otherwise each buffer it hands out is wrapped in Tinted. Tinted scales vertex colour
 * channels by fixed multipliers and forwards all other vertex data as is.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

public final class FrozenTint {
    private FrozenTint() {}

    public static MultiBufferSource wrap(ItemStack stack, MultiBufferSource source) {
        int rot = FoodFrost.rot(stack);
        if (rot <= 0) return source;
        // Blue falls fastest: rot 2 gives multipliers 0.82, 0.92 and 0.60, turning a channel of
        // 200 into 164, 184 and 120.
        float r = 1F - 0.09F * rot;
        float g = 1F - 0.04F * rot;
        float b = 1F - 0.20F * rot;
        // Each buffer request gets a fresh Tinted around the parent source's buffer for that
        // render type.
        return type -> new Tinted(source.m_6299_(type), r, g, b);
    }

    /** 叠加层原样返回。 */
    public static int overlay(ItemStack stack, int packed) {
        return packed;
    }

    record Tinted(VertexConsumer parent, float r, float g, float b) implements VertexConsumer {
        /** 按乘数缩放颜色分量，上限255。 */
        int tint(int c, float m) { return Math.min(255, Math.round(c * m)); }

        @Override public VertexConsumer m_5483_(double x, double y, double z) { parent.m_5483_(x, y, z); return this; }
        @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // Integer colours are scaled and rounded with tint, and alpha passes through; each
            // method returns this, so chained calls stay wrapped.
            parent.m_6122_(tint(red, r), tint(green, g), tint(blue, b), alpha); return this;
        }
        @Override public VertexConsumer m_7421_(float u, float v) { parent.m_7421_(u, v); return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { parent.m_7122_(u, v); return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { parent.m_7120_(u, v); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { parent.m_5601_(x, y, z); return this; }
        @Override public void m_5752_() { parent.m_5752_(); }

        @Override
        public void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
                            float u, float v, int packedOverlay, int packedLight, float nx, float ny, float nz) {
            // The float colour path multiplies directly, with no rounding or cap.
            parent.m_5954_(x, y, z, red * r, green * g, blue * b, alpha, u, v, packedOverlay, packedLight, nx, ny, nz);
        }

        @Override public void m_7404_(int red, int green, int blue, int alpha) {
            parent.m_7404_(tint(red, r), tint(green, g), tint(blue, b), alpha);
        }
        @Override public void m_141991_() { parent.m_141991_(); }
    }
}
