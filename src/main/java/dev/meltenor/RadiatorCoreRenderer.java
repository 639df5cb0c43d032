/*
 * Draws a spinning crystal and an orbiting ring of small marks for a radiator, coloured and sped
 * up by its heat state. render keeps smoothed Motion state per radiator and eases it each frame.
 * It then moves the pose to the block centre with a small bob and emits geometry through triangle
 * and quad, which both feed vertex.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class RadiatorCoreRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("meltenor", "textures/block/radiator_crystal.png");
    /**
     * These are the corners of a square of half-width .09 at height 0. Each neighbouring pair,
     * joined with TOP or BOTTOM, forms one face of a double pyramid.
     */
    private static final float[][] RIM = {{-.09f,0f,-.09f},{-.09f,0f,.09f},{.09f,0f,.09f},{.09f,0f,-.09f}};
    private static final float[] TOP = {0f,.153f,0f};
    private static final float[] BOTTOM = {0f,-.128f,0f};
    private static final int IDLE = 0x775390;
    private static final int WARM = 0xFFB74F;
    private static final int COOL = 0x6BDEFA;
    /**
     * Weak keys let an entry go away once its radiator is no longer referenced elsewhere.
     */
    private final Map<HeatEntity, Motion> motions = new WeakHashMap<>();

    void render(HeatEntity radiator, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        double tick = radiator.m_58904_().m_46467_() + partialTick;
        Motion motion = motions.computeIfAbsent(radiator, ignored -> new Motion());
        // dt is 1 on the first frame, while last is still NaN. After that it is the tick gap since
        // this radiator's last frame, bounded by 0 and 2 so a long pause cannot cause a jump.
        float dt = Double.isNaN(motion.last) ? 1f : (float)Mth.m_14008_(tick - motion.last, 0, 2);
        motion.last = tick;
        boolean active = radiator.m_58900_().m_61143_(RadiatorBlock.HOT) && radiator.actualHeat > .001;
        // Heat is divided by 6 and bounded to 0..1, so actualHeat 3 gives 0.5. Inactive radiators
        // aim for 0.
        float target = active ? (float)Mth.m_14008_(radiator.actualHeat / 6.0, 0, 1) : 0f;
        // direction eases toward -1 when cooling, 1 when heating and 0 when idle, at the same
        // .13*dt rate as output.
        motion.output = Mth.m_14179_(.13f * dt, motion.output, target);
        motion.direction = Mth.m_14179_(.13f * dt, motion.direction, active ? (radiator.cooling ? -1f : 1f) : 0f);
        // The spin is .4 degrees per tick at rest, up to 3.2 at full output; output 0.5 gives 1.8.
        // It reverses once direction is below -.15, and the remainder keeps the angle within one
        // turn.
        motion.angle = (motion.angle + dt * (.4f + 2.8f * motion.output) * (motion.direction < -.15f ? -1f : 1f)) % 360f;
        int tint = blend(IDLE, motion.direction < 0f ? COOL : WARM, Math.abs(motion.direction));
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
        int emitted = Math.abs(motion.direction) > .15f ? 0xF000F0 : packedLight;
        poseStack.m_85836_();
        poseStack.m_85837_(.5, .13 + .015 * Math.sin(tick * .1), .5);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(motion.angle));
        for (int index = 0; index < RIM.length; ++index) {
            float[] a = RIM[index];
            float[] b = RIM[(index + 1) % RIM.length];
            int accent = blend(tint, index % 2 == 0 ? 0xF9F5FF : 0x36243C, .25f);
            triangle(consumer, poseStack, TOP, a, b, accent, emitted, packedOverlay);
            // b and a are passed in reverse order so the lower faces wind opposite to the upper
            // ones. They are also darkened further.
            triangle(consumer, poseStack, BOTTOM, b, a, blend(accent, 0x34233F, .34f), emitted, packedOverlay);
        }
        poseStack.m_85849_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(21f));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-motion.angle * 1.27f));
        for (int index = 0; index < 8; ++index) {
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(index * 45));
            poseStack.m_85837_(0, 0, .218);
            // Even marks are larger and get a second, upright bar that forms a cross. Odd marks
            // are one thin bar.
            float radius = index % 2 == 0 ? .021f : .013f;
            quad(consumer, poseStack, -radius, -radius * .29f, radius, radius * .29f, tint, emitted, packedOverlay);
            if (index % 2 == 0) {
                quad(consumer, poseStack, -radius * .23f, -radius, radius * .23f, radius, tint, emitted, packedOverlay);
            }
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
    }
    private static int blend(int first, int second, float weight) {
        // Each colour is split into 8-bit red, green and blue channels, which are mixed by weight
        // and rounded. Alpha is not carried.
        return Math.round(Mth.m_14179_(weight, first >> 16 & 255, second >> 16 & 255)) << 16 | Math.round(Mth.m_14179_(weight, first >> 8 & 255, second >> 8 & 255)) << 8 | Math.round(Mth.m_14179_(weight, first & 255, second & 255));
    }
    private static void triangle(VertexConsumer consumer, PoseStack poseStack, float[] a, float[] b, float[] c, int color, int light, int overlay) {
        vertex(consumer, poseStack, a[0],a[1],a[2], .5f,0, color, light, overlay);
        vertex(consumer, poseStack, b[0],b[1],b[2], 0,1, color, light, overlay);
        vertex(consumer, poseStack, c[0],c[1],c[2], 1,1, color, light, overlay);
        // The third corner is sent twice so a triangle takes the same four vertices as a quad.
        vertex(consumer, poseStack, c[0],c[1],c[2], 1,1, color, light, overlay);
    }
    private static void quad(VertexConsumer consumer, PoseStack poseStack, float x0, float y0, float x1, float y1, int color, int light, int overlay) {
        vertex(consumer, poseStack, x0,y1,0, 0,0, color, light, overlay);
        vertex(consumer, poseStack, x0,y0,0, 0,1, color, light, overlay);
        vertex(consumer, poseStack, x1,y0,0, 1,1, color, light, overlay);
        vertex(consumer, poseStack, x1,y1,0, 1,0, color, light, overlay);
    }
    private static void vertex(VertexConsumer consumer, PoseStack poseStack, float x, float y, float z, float u, float v, int color, int light, int overlay) {
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), x,y,z).m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, 255).m_7421_(u,v).m_86008_(overlay).m_85969_(light).m_252939_(poseStack.m_85850_().m_252943_(), 0,1,0).m_5752_();
    }
    private static final class Motion { double last = Double.NaN; float angle; float output; float direction; }
}
