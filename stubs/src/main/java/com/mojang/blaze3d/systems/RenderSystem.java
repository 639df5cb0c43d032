// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: only what the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class RenderSystem {
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276450_;
    private static final PoseStack MODEL_VIEW = new PoseStack();
    /**
     * Nothing here writes this array, so getShaderFogColor always returns zeros.
     */
    private static final float[] FOG_COLOR = {0, 0, 0, 0};
    /**
     * Every state call below does nothing here, with no GL calls or render-thread checks, unlike
     * the library.
     */
    public static void applyModelViewMatrix() {}
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    public static void blendFuncSeparate(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst, GlStateManager.SourceFactor srcA, GlStateManager.DestFactor dstA) {}
    public static void clear(int mask, boolean osx) {}
    public static void clearColor(float r, float g, float b, float a) {}
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}
    public static void defaultBlendFunc() {}
    public static void depthFunc(int func) {}
    public static void depthMask(boolean mask) {}
    public static void disableBlend() {}
    public static void enableBlend() {}
    public static void disableCull() {}
    public static void enableCull() {}
    public static void disableDepthTest() {}
    public static void enableDepthTest() {}
    public static void disableScissor() {}
    public static void enableScissor(int x, int y, int w, int h) {}
    public static PoseStack getModelViewStack() { return MODEL_VIEW; }
    public static Matrix4f getProjectionMatrix() { return projection; }
    public static VertexSorting getVertexSorting() { return sorting; }
    public static void setProjectionMatrix(Matrix4f m, VertexSorting s) { projection = new Matrix4f(m); sorting = s; }
    public static float[] getShaderFogColor() { return FOG_COLOR; }
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setShaderColor(float r, float g, float b, float a) {}
    public static void setShaderLights(Vector3f a, Vector3f b) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void setShaderTexture(int unit, int texture) {}
}
