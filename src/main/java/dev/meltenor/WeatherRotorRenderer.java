/*
 * Draws the rotor block entity as a hub model plus three copies of an arm model, turning them
 * together about the block's vertical center axis. The angle is interpolated between the entity's
 * previous and angle fields for the partial tick, and each part is shifted back half a block so
 * models drawn in block space spin about the center.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * 渲染气象站的转子：固定模型只通过位姿变换整体转动。
 */
public final class WeatherRotorRenderer implements BlockEntityRenderer<WeatherStationBlock.RotorEntity> {
    static final ResourceLocation MODEL = new ResourceLocation("meltenor", "block/weather_rotor");
    static final ResourceLocation ARM_MODEL = new ResourceLocation("meltenor", "block/weather_rotor_arm");

    public WeatherRotorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(WeatherStationBlock.RotorEntity rotor, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int light, int overlay) {
        var minecraft = Minecraft.m_91087_();
        var models = minecraft.m_91304_();
        var source = buffer.m_6299_(RenderType.m_110452_(InventoryMenu.f_39692_));
        var world = rotor.m_58904_();
        // 使用上方一格的光照。
        int bright = world == null ? light : LevelRenderer.m_109541_(world, rotor.m_58899_().m_7494_());
        pose.m_85836_();
        pose.m_85837_(0.5, 0.0, 0.5);
        // Linear interpolation, e.g. previous 10, angle 20 and partialTick 0.25 give 12.5 degrees.
        pose.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14189_(partialTick, rotor.previous, rotor.angle)));
        renderPart(minecraft, rotor, pose, source, models.getModel(MODEL), bright, overlay);

        // 三块风板共用一个模型，每块之间再转 120°。
        var arm = models.getModel(ARM_MODEL);
        // Rotations accumulate inside the outer push, placing arms at 0, 120 and 240 degrees; the
        // last extra turn is discarded by the pop.
        for (int i = 0; i < 3; i++) {
            renderPart(minecraft, rotor, pose, source, arm, bright, overlay);
            pose.m_252781_(Axis.f_252436_.m_252977_(120.0f));
        }
        pose.m_85849_();
    }

    private static void renderPart(Minecraft minecraft, WeatherStationBlock.RotorEntity rotor, PoseStack pose,
            VertexConsumer source, BakedModel model, int light, int overlay) {
        pose.m_85836_();
        // Undoes the centering shift so the model's corner sits at the origin; the push and pop
        // keep this out of the outer pose.
        pose.m_85837_(-0.5, 0.0, -0.5);
        // Drawn with the entity's block state and white color, so the model is untinted.
        minecraft.m_91289_().m_110937_().m_111067_(pose.m_85850_(), source, rotor.m_58900_(),
                model, 1.0f, 1.0f, 1.0f, light, overlay);
        pose.m_85849_();
    }
}
