/*
 * Renders the terminal item by drawing the shared terminal model into item space, then laying a
 * fully lit screen texture over the model's screen area. One lazily created renderer is reused.
 * Each call refreshes the animation time and bob height in a shared model state before drawing,
 * and it wraps all transforms in one saved pose.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Renders the terminal item as its model with a screen texture on the display. */
final class TerminalItemRenderer extends BlockEntityWithoutLevelRenderer {
    static TerminalItemRenderer INSTANCE;

    private static final ResourceLocation SCREEN =
            new ResourceLocation("meltenor", "textures/entity/terminal_icon_screen.png");
    /**
     * Reused by every render call; only time and brainY are written here, so other fields keep
     * whatever values they already held.
     */
    private static final TerminalModel.State STATE = new TerminalModel.State();
    // Model offset and scale for the item view.
    private static final float CX = 3.3f, CY = 43.7f, CZ = 3.5f, S = 1f / 128f;

    TerminalItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    /**
     * Builds the renderer on the first call; later calls return that same instance.
     */
    static TerminalItemRenderer get() {
        if (INSTANCE == null) INSTANCE = new TerminalItemRenderer();
        return INSTANCE;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
            MultiBufferSource bufferSource, int light, int overlay) {
        if (!TerminalModel.ready()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Player ticks plus the partial tick give smooth time; with no player it stays at 0, so
        // the model rests.
        float time = mc.f_91074_ == null ? 0f : mc.f_91074_.f_19797_ + mc.m_91296_();
        STATE.time = time;
        // One bob every 60 ticks with height 0.6; for example, time 15 gives sin(π/2) × 0.6 = 0.6.
        STATE.brainY = Mth.m_14031_(time * 3.1415927f * 2f / 60f) * 0.6f;
        pose.m_85836_();
        // Moves to the middle of the item's unit cube, then scales so that 128 model units span
        // one unit, then shifts by the model offset so that point sits at the middle.
        pose.m_252880_(0.5f, 0.5f, 0.5f);
        pose.m_85841_(S, S, S);
        pose.m_252880_(-CX, -CY, -CZ);
        TerminalModel.render(pose, bufferSource, light, STATE);

        // Screen texture quad at full brightness, just in front of the model's screen.
        Matrix4f pose4 = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(SCREEN));
        // This offset is in model units, so after scaling it is only 0.05/128 of the item's size.
        float z = TerminalModel.SZ + 0.05f;
        float x0 = TerminalModel.SX0, x1 = TerminalModel.SX1, y0 = TerminalModel.SY0, y1 = TerminalModel.SY1;
        int fullLight = 0xF000F0;
        // The corners go around the quad with v = 0 at y1 and v = 1 at y0, so the texture's top
        // row sits on the y1 edge.
        consumer.m_252986_(pose4, x0, y1, z).m_6122_(255, 255, 255, 255).m_7421_(0, 0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose4, x0, y0, z).m_6122_(255, 255, 255, 255).m_7421_(0, 1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose4, x1, y0, z).m_6122_(255, 255, 255, 255).m_7421_(1, 1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose4, x1, y1, z).m_6122_(255, 255, 255, 255).m_7421_(1, 0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();
        // Restores the pose saved above so these transforms do not carry into later rendering.
        pose.m_85849_();
    }
}
