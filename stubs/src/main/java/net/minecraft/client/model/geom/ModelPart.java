// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: only what the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public float x, y, z;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    public ModelPart(float x, float y, float z) { m_104227_(x, y, z); }
    public PartPose m_171308_() { return new PartPose(x, y, z, f_104203_, f_104204_, f_104205_); }
    public void m_171322_(PartPose pose) { m_104227_(pose.x(), pose.y(), pose.z()); m_171327_(pose.xRot(), pose.yRot(), pose.zRot()); }
    public void m_104227_(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public void m_171327_(float xRot, float yRot, float zRot) { f_104203_ = xRot; f_104204_ = yRot; f_104205_ = zRot; }
    /**
     * Draws nothing, unlike the game, which renders its cubes and children.
     */
    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) {}
}
