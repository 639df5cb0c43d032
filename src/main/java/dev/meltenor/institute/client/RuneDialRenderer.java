/*
 * Draws the rune dial's block entity as two textured squares floating off its facing side. The
 * lower square is the disc, turned by the dial's display angle. The upper one is a pointer that
 * never turns. When the dial reports solved, both squares are brightened and the disc is tinted.
 */
package dev.meltenor.institute.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.meltenor.institute.Institute;
import dev.meltenor.institute.RuneDialBlock;
import dev.meltenor.institute.RuneDialBlockEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Subscribed on the mod event bus, client side only, so registration happens during the renderer
 * registration event.
 */
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class RuneDialRenderer implements BlockEntityRenderer<RuneDialBlockEntity> {
    private static final ResourceLocation DISC = new ResourceLocation("meltenor", "textures/block/rune_dial.png");
    private static final ResourceLocation POINTER = new ResourceLocation("meltenor", "textures/block/rune_pointer.png");
    /**
     * Half the square's side, so each square spans 14/16 of the block.
     */
    private static final float HALF = 7.0F / 16.0F;

    /**
     * The context is not used; the renderer keeps no state.
     */
    public RuneDialRenderer(BlockEntityRendererProvider.Context context) {
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Institute.DIAL_ENTITY, RuneDialRenderer::new);
    }

    @Override
    public void m_6922_(RuneDialBlockEntity dial, float partialTick, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        // Without a level there is no game time to drive the angle.
        if (dial.m_58904_() == null) return;
        Direction face = dial.m_58900_().m_61143_(RuneDialBlock.FACING);
        // Adding the partial tick to the game time lets the angle move smoothly between ticks.
        float angle = dial.displayAngle(dial.m_58904_().m_46467_() + partialTick);
        // Block light is raised to at least 15 when solved and 12 otherwise, while sky light is
        // kept; block light 4 becomes 12.
        int dialLight = LightTexture.m_109885_(Math.max(LightTexture.m_109883_(light), dial.solved() ? 15 : 12), LightTexture.m_109894_(light));
        // Solved lowers red to 0.86 and green to 0.74 with blue at 1. Unsolved leaves the texture
        // untinted.
        float discRed = dial.solved() ? 0.86F : 1.0F;
        float discGreen = dial.solved() ? 0.74F : 1.0F;
        // The disc sits 0.004 farther from the block centre than the pointer. For a NORTH face the
        // disc's z is 0.871 and the pointer's is 0.867.
        quad(pose, buffer.m_6299_(RenderType.m_110458_(DISC)), face, 0.371F, angle, dialLight, overlay, discRed, discGreen, 1.0F);
        quad(pose, buffer.m_6299_(RenderType.m_110458_(POINTER)), face, 0.367F, 0.0F, dialLight, overlay, 1.0F, 1.0F, 1.0F);
    }

    /** Draws a textured square just in front of the dial's face, rotated by {@code angle} degrees. */
    private static void quad(PoseStack pose, VertexConsumer consumer, Direction face, float gap, float angle,
                             int light, int overlay, float r, float g, float b) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        float ux = face.m_122429_();
        float uz = face.m_122431_();
        Direction right = face.m_122428_();
        float rx = right.m_122429_();
        float rz = right.m_122431_();
        // The centre moves by gap against the face's step, so NORTH (step z = -1) with gap 0.371
        // gives z 0.871.
        float cx = 0.5F - ux * gap;
        float cy = 0.5F;
        float cz = 0.5F - uz * gap;
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Each row is x offset, y offset, u, v. The v values run 1 at the bottom and 0 at the top,
        // so the texture stands upright.
        float[][] corners = {{-HALF, -HALF, 0, 1}, {HALF, -HALF, 1, 1}, {HALF, HALF, 1, 0}, {-HALF, HALF, 0, 0}};
        for (float[] corner : corners) {
            // This is a 2D rotation in the quad's plane. At 90 degrees, the corner (-HALF, -HALF)
            // moves to along HALF, across -HALF.
            float along = corner[0] * cos - corner[1] * sin;
            float across = corner[0] * sin + corner[1] * cos;
            // The offset along the quad's width follows the right direction's x and z, and across
            // becomes height. The normal is the face's step.
            consumer.m_252986_(matrix, cx + rx * along, cy + across, cz + rz * along)
                    .m_85950_(r, g, b, 1.0F)
                    .m_7421_(corner[2], corner[3])
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_252939_(normal, ux, 0.0F, uz)
                    .m_5752_();
        }
    }
}
