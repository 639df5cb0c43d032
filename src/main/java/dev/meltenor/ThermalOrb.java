/*
 * Client-side drawing helpers that emit textured quads from a 32-cell strip of the nodes sheet,
 * plus untextured triangle geometry for rays and rings. draw renders a layered orb whose colours
 * drift. drawPearl renders a halo and core with a seeded fan of coloured rays. drawShatter runs a
 * collapse, flash, frost ring and mote burst over elapsed ticks, and drawHitSparks is a short mote
 * burst. Callers pass the tick count and the same seed each frame, so seeded Random streams
 * rebuild identical rays and motes. Every push onto the pose stack is matched by a pop, so it is
 * left as it was found.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

final class ThermalOrb {
    private ThermalOrb() {}

    private static final ResourceLocation NODES =
            new ResourceLocation("thaumcraft", "textures/misc/nodes.png");
    private static final float CELL = 0.03125f; // one cell is 1/32 of the sheet

    // { r, g, b, size, frame offset, alpha }
    private static final float[][] LAYERS = {
            {0.35f, 0.60f, 1.00f, 1.00f, 0,  0.45f},
            {0.75f, 0.35f, 1.00f, 0.85f, 11, 0.40f},
            {0.35f, 1.00f, 0.65f, 0.70f, 21, 0.40f},
            {1.00f, 1.00f, 1.00f, 0.38f, 5,  0.55f}
    };

    /**
     * Billboarded by default, so the orb turns to face the camera.
     */
    static void draw(PoseStack poseStack, MultiBufferSource buffers, float ticks, float scale) {
        draw(poseStack, buffers, ticks, scale, true);
    }

    // When billboard is false, the current rotation is undone instead of facing the camera.
    static void draw(PoseStack poseStack, MultiBufferSource buffers, float ticks, float scale,
            boolean billboard) {
        VertexConsumer buf = buffers.m_6299_(RenderType.m_110488_(NODES));
        poseStack.m_85836_();
        if (billboard) {
            // Face the camera; without it each layer would show its flat edge.
            poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
        } else {
            // Undo the accumulated rotation so the layers stay axis-aligned.
            Quaternionf inverse = poseStack.m_85850_().m_252922_().getUnnormalizedRotation(new Quaternionf())
                    .normalize();
            // The rotation is read from the current pose, normalized, and its conjugate applied.
            // For a unit quaternion the conjugate is the inverse, so the parent's turn is
            // cancelled while its translation stays.
            poseStack.m_252781_(inverse.conjugate());
        }
        for (int i = 0; i < LAYERS.length; i++) {
            float[] L = LAYERS[i];
            // Red and blue drift toward each other over time.
            float phase = 0.5f + 0.5f * Mth.m_14031_(ticks * 0.02f + i * 2.1f);
            // The blend factor peaks at 0.35, so each channel moves at most about a third of the
            // way toward the other. Layer 0 at phase 1 gives r 0.5775 and b 0.7725.
            float r = Mth.m_14179_(phase * 0.35f, L[0], L[2]);
            float b = Mth.m_14179_(phase * 0.35f, L[2], L[0]);
            float g = L[1];
            // Size pulses by up to 7 percent, out of step between layers because of the i * 1.3
            // offset.
            float pulse = 1f + 0.07f * Mth.m_14031_(ticks * 0.09f + i * 1.3f);
            // Animate around the authored frame, at about ten fps.
            int frame = (int) (ticks / 2f) + (int) L[4] & 0x1F;
            poseStack.m_85836_();
            // Even layers spin forward at 0.6 degrees per tick and odd ones backward at 0.8, each
            // starting 40 degrees apart.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(ticks * (i % 2 == 0 ? 0.6f : -0.8f) + i * 40));
            // Row is 0 in every call here, so only the first row of cells on the sheet is sampled.
            quad(poseStack, buf, frame, 0, scale * L[3] * pulse, r, g, b, L[5]);
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
    }

    // Six primal colours.
    private static final float[][] PRIMAL = {
            {1.00f, 0.92f, 0.35f}, {1.00f, 0.38f, 0.18f}, {0.30f, 0.58f, 1.00f},
            {0.35f, 0.80f, 0.30f}, {0.95f, 0.95f, 1.00f}, {0.62f, 0.38f, 0.85f},
    };
    private static final int RAYS = 28;
    static final int SHATTER_TICKS = 46;

    static void drawPearl(PoseStack poseStack, MultiBufferSource buffers, float ticks, float scale, long shardSeed) {
        drawPearl(poseStack, buffers, ticks, scale, shardSeed, true);
    }

    static void drawPearl(PoseStack poseStack, MultiBufferSource buffers, float ticks, float scale,
            long shardSeed, boolean billboard) {
        // true maps to facing 0 (billboard) and false to facing 1 (three crossed layers).
        drawPearl(poseStack, buffers, ticks, scale, shardSeed, billboard ? 0 : 1);
    }

    // A single flat layer with no camera facing, for GUI rendering.
    static void drawPearlGui(PoseStack poseStack, MultiBufferSource buffers, float ticks, float scale,
            long shardSeed) {
        drawPearl(poseStack, buffers, ticks, scale, shardSeed, 2);
    }

    /**
     * facing 0 billboards one layer, 1 draws three crossed layers at 60 percent alpha, and 2 draws
     * one flat layer with no added rotation. drawShatter passes 0 directly.
     */
    private static void drawPearl(PoseStack poseStack, MultiBufferSource buffers, float ticks, float scale,
            long shardSeed, int facing) {
        boolean billboard = facing == 0;
        VertexConsumer sheet = buffers.m_6299_(RenderType.m_110488_(NODES));
        // Gentle size pulse.
        float bob = 1f + 0.08f * Mth.m_14031_(ticks * 0.10f);
        int frame = (int) (ticks / 2f) & 0x1F;
        // Three crossed layers give the unbillboarded pearl volume; they are drawn dimmer.
        int axes = facing == 1 ? 3 : 1;
        for (int axis = 0; axis < axes; axis++) {
        poseStack.m_85836_();
        if (billboard) {
            // Face the camera; without it each layer would show its flat edge.
            poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
        } else if (axis == 1) {
            // Turn the extra layers onto the other axes.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90f));
        } else if (axis == 2) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));
        }
        float axisFade = facing == 1 ? 0.6f : 1f;
        // Soft halo and white core, counter rotating.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(ticks * 0.5f));
        quad(poseStack, sheet, frame, 0, scale * 0.95f * bob, 0.85f, 0.90f, 1.00f, 0.32f * axisFade);
        poseStack.m_85849_();
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-ticks * 0.7f + 40));
        // The mask applies after adding 7, so the core always shows a cell seven steps along the
        // strip from the halo's cell.
        quad(poseStack, sheet, frame + 7 & 0x1F, 0, scale * 0.50f * bob, 1f, 1f, 1f, 0.90f * axisFade);
        poseStack.m_85849_();
        poseStack.m_85849_();
        }

        // Seeded colour rays fanning out from the core.
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110502_());
        // Reseeding from shardSeed on every call replays the same sequence, so a given pearl keeps
        // the same 28 rays from frame to frame.
        Random rng = new Random(shardSeed);
        for (int i = 0; i < RAYS; i++) {
            // Orient the ray.
            float yaw = rng.nextFloat() * 360f;
            float pitch = rng.nextFloat() * 360f;
            float roll = rng.nextFloat() * 360f;
            // turn lies between -1.6 and 1.6 and sets the roll spin speed and direction; pitch
            // turns at half that rate.
            float turn = (rng.nextFloat() * 2f - 1f) * 1.6f;
            float drift = rng.nextFloat() * 30f;
            float driftRate = 0.01f + rng.nextFloat() * 0.03f;
            float len = scale * (0.45f + rng.nextFloat() * 0.50f);
            float width = scale * (0.03f + rng.nextFloat() * 0.06f);
            float shiverRate = 0.02f + rng.nextFloat() * 0.09f;
            float shiverPhase = rng.nextFloat() * 6.28f;
            float flickerRate = 0.03f + rng.nextFloat() * 0.10f;
            float flickerPhase = rng.nextFloat() * 6.28f;
            // Each ray makes thirteen draws in a fixed order. Inserting or reordering a draw
            // changes every later ray for the same seed.
            float[] color = PRIMAL[rng.nextInt(PRIMAL.length)];
            // Shiver: ease in and out of view, never snap.
            float shiver = Mth.m_14036_(0.15f + 0.85f * Mth.m_14031_(ticks * shiverRate + shiverPhase), 0f, 1f);
            // Before clamping, the sine term spans -0.7 to 1, so each ray spends part of its cycle
            // hidden. The skip comes after all draws, keeping later rays' values unchanged.
            if (shiver <= 0.02f) {
                continue;
            }
            // Ray length flickers.
            float length = len * (0.55f + 0.45f * (0.5f + 0.5f * Mth.m_14031_(ticks * flickerRate + flickerPhase)));

            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252529_.m_252977_(yaw + drift * Mth.m_14031_(ticks * driftRate + flickerPhase)));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(pitch + ticks * turn * 0.5f));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(roll + ticks * turn));
            Matrix4f m = poseStack.m_85850_().m_252922_();
            float w = width * 0.8660254f; // cos 30 deg, for an equilateral base
            // Bright at the core, fading to transparent at the tip.
            float vr = 0.55f + 0.45f * color[0];
            float vg = 0.55f + 0.45f * color[1];
            float vb = 0.55f + 0.45f * color[2];
            // All three base corners sit at distance width from the ray axis, 120 degrees apart,
            // because sqrt(0.866^2 + 0.5^2) = 1. Together they form an equilateral triangle at
            // height length.
            float[][] corners = {
                    {-w, length, -0.5f * width},
                    { w, length, -0.5f * width},
                    {0f, length, width}
            };
            // Each side pairs two neighbouring base corners with the apex at the origin, giving
            // the three faces of a pyramid.
            for (int s = 0; s < 3; s++) {
                float[] a = corners[s];
                float[] c = corners[(s + 1) % 3];
                for (int f = 0; f < 2; f++) { // both windings
                    float[] p1 = f == 0 ? a : c;
                    float[] p2 = f == 0 ? c : a;
                    // The apex takes the pale tint with alpha shiver, while the base corners carry
                    // the full colour at alpha 0, so the ray fades along its length.
                    lines.m_252986_(m, 0f, 0f, 0f).m_85950_(vr, vg, vb, shiver).m_5752_();
                    lines.m_252986_(m, p1[0], p1[1], p1[2]).m_85950_(color[0], color[1], color[2], 0f).m_5752_();
                    lines.m_252986_(m, p2[0], p2[1], p2[2]).m_85950_(color[0], color[1], color[2], 0f).m_5752_();
                    // The last vertex repeats the third, so each four-vertex group closes as a
                    // triangle.
                    lines.m_252986_(m, p2[0], p2[1], p2[2]).m_85950_(color[0], color[1], color[2], 0f).m_5752_();
                }
            }
            poseStack.m_85849_();
        }
    }

    private static void billboard(PoseStack poseStack) {
        poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
    }

    private static void glowAt(PoseStack poseStack, VertexConsumer sheet, double x, double y, double z,
            int frame, float size, float r, float g, float b, float alpha) {
        // Near-invisible glows are skipped entirely, along with their eight vertices.
        if (alpha <= 0.005f) return;
        poseStack.m_85836_();
        // Translating before billboarding keeps each glow at its offset while it still faces the
        // camera.
        poseStack.m_85837_(x, y, z);
        billboard(poseStack);
        // Alpha is capped at 1.
        quad(poseStack, sheet, frame & 0x1F, 0, size, r, g, b, Math.min(1f, alpha));
        poseStack.m_85849_();
    }

    // One mote, shared by the shatter and hit sparks.
    private record Mote(float dx, float dy, float dz, float v, float[] c, int life,
                        float size, float phase, float twinkleRate, int frame) {}

    // Deterministic set of motes from a shard seed.
    private static Mote[] motes(long seed, int count, float vMin, float vMax,
                        int lifeMin, int lifeMax, float sizeMin, float sizeMax, boolean gravity) {
        // A fresh Random per call means the same seed, count and ranges give identical motes every
        // frame.
        Random rng = new Random(seed);
        Mote[] out = new Mote[count];
        for (int i = 0; i < count; i++) {
            // Uniform directions by rejection sampling in the unit cube.
            float x, y, z, d2;
            do {
                x = rng.nextFloat() * 2f - 1f;
                y = rng.nextFloat() * 2f - 1f;
                z = rng.nextFloat() * 2f - 1f;
                d2 = x * x + y * y + z * z;
            } while (d2 < 0.04f || d2 > 1f);
            float d = (float) Math.sqrt(d2);
            x /= d; y /= d; z /= d;
            // This roll is drawn only when gravity is true, so one seed yields different motes in
            // the two modes.
            if (gravity && rng.nextFloat() < 0.7f) {
                // Bias most directions upward.
                float sy = Math.abs(y) * 0.8f + 0.1f;
                float dd = (float) Math.sqrt(x * x + sy * sy + z * z);
                x /= dd; y = sy / dd; z /= dd;
            }
            // The +1 makes the life bounds inclusive, so lives of 18 to 34 draw from 17 values.
            // frame is one of the 32 cells.
            out[i] = new Mote(x, y, z,
                    vMin + rng.nextFloat() * (vMax - vMin),
                    PRIMAL[rng.nextInt(PRIMAL.length)],
                    lifeMin + rng.nextInt(lifeMax - lifeMin + 1),
                    sizeMin + rng.nextFloat() * (sizeMax - sizeMin),
                    rng.nextFloat() * 6.28f,
                    0.4f + rng.nextFloat() * 0.5f,
                    rng.nextInt(32));
        }
        return out;
    }

    // 0.86 friction; asymptote at v / 0.14.
    private static float travel(float v, float t) {
        // Sums a speed that shrinks by a factor of 0.86 each tick. With v = 0.1, after 10 ticks
        // this gives 0.1 * (1 - 0.221) / 0.14 ≈ 0.556, approaching 0.714.
        return v * (1f - (float) Math.pow(0.86, t)) / 0.14f;
    }

    // Shattering: collapse, flare white, then burst into fading motes.
    static void drawShatter(PoseStack poseStack, MultiBufferSource buffers, float ticks, float pearlTicks, long shardSeed, float floorY, int motesPerShard) {
        VertexConsumer sheet = buffers.m_6299_(RenderType.m_110488_(NODES));
        // Left unmasked here because glowAt masks the frame to 0–31.
        int frame = (int) (pearlTicks / 2f); // the pearl's own animation, kept turning

        // For the first six ticks only the shrinking pearl and its charge glow are drawn, and the
        // method returns before any later stage.
        if (ticks < 6f) {
            // Shrink, imploding hard right at the end.
            float u = 1f - ticks / 6f;
            // At ticks 3, u is 0.5 and swell about 0.33, giving a pearl scale of 0.8 * (0.25 +
            // 0.75 * 0.33) ≈ 0.40, on its way from 0.8 down to 0.2.
            float swell = (float) Math.pow(u, 1.6);
            drawPearl(poseStack, buffers, pearlTicks, 0.8f * (0.25f + 0.75f * swell), shardSeed, 0);
            // Charge glow over it, tight and white.
            glowAt(poseStack, buffers.m_6299_(RenderType.m_110488_(NODES)), 0, 0, 0,
                    frame, 0.2f + 0.3f * (1f - u), 1f, 1f, 1f, 0.5f + 0.5f * (1f - u));
            return;
        }

        // From here t counts ticks since the collapse; the flash, core, ring and motes all run
        // side by side on it.
        float t = ticks - 6f;

        // White flash right after the collapse.
        float hot = Math.max(0f, 1f - t / 4f);
        if (hot > 0f) {
            float swell = 1.1f * (1f + 0.4f * (1f - hot)); // grows as it fades
            glowAt(poseStack, sheet, 0, 0, 0, frame, swell, 1f, 1f, 1f, hot);
            // A second, smaller flash on another frame.
            glowAt(poseStack, sheet, 0, 0, 0, frame + 9, swell * 0.55f, 1f, 1f, 1f, hot);
        }

        // Pale core holding the centre while the motes stream out.
        if (t < 34f) {
            // Squaring held makes the core dim fastest at first and linger faintly toward t = 34.
            float held = 1f - t / 34f;
            glowAt(poseStack, sheet, 0, 0, 0, frame + 3, 0.32f,
                    0.95f, 0.95f, 1f, 0.6f * held * held);
        }

        // Expanding frost ring at the given height.
        if (t < 16f) {
            float ring = t / 16f;
            frostRing(poseStack, buffers.m_6299_(RenderType.m_110502_()),
                    floorY, 0.08f + 0.07f * t, (float) Math.pow(1f - ring, 1.3));
        }

        // Coloured motes burst outward and fade.
        VertexConsumer sheet2 = buffers.m_6299_(RenderType.m_110488_(NODES));
        // The motes are rebuilt from the seed every frame, so each keeps its direction, speed and
        // colour across frames.
        for (Mote m : motes(shardSeed, motesPerShard, 0.05f, 0.11f, 18, 34, 0.025f, 0.05f, true)) {
            if (t > m.life()) continue;
            // fade reaches 0 exactly at the mote's life, so the skip above never cuts off a
            // visible mote.
            float fade = (float) Math.pow(1f - t / m.life(), 0.8);
            float twinkle = 0.7f + 0.3f * Mth.m_14031_(t * m.twinkleRate() * 2f + m.phase());
            float r = 0.2f + 0.8f * m.c()[0], g = 0.2f + 0.8f * m.c()[1], b = 0.2f + 0.8f * m.c()[2];
            // A head and two fainter trailing copies.
            for (float[] part : new float[][]{{0f, 1f}, {0.6f, 0.45f}, {1.2f, 0.2f}}) {
                // The trailing copies run 0.6 and 1.2 ticks behind the head at 45 and 20 percent
                // strength. lag is clamped so that trails start at the centre.
                float lag = Math.max(0f, t - part[0]);
                float d = travel(m.v(), lag);
                float x = m.dx() * d;
                // A touch of gravity keeps them falling while they fade.
                float y = m.dy() * d - 0.0004f * lag * lag;
                float z = m.dz() * d;
                glowAt(poseStack, sheet2, x, y, z, m.frame(), m.size() * 5.2f,
                        r, g, b, 0.9f * fade * twinkle * part[1]);
                if (part[0] == 0f) {
                    // Small white core on the head.
                    glowAt(poseStack, sheet2, x, y, z, m.frame() + 5, m.size() * 1.8f,
                            1f, 1f, 1f, 0.7f * fade * twinkle);
                }
            }
        }
    }

    // A few quick sparks for a hit.
    static void drawHitSparks(PoseStack poseStack, MultiBufferSource buffers, float ticks, long shardSeed) {
        VertexConsumer sheet = buffers.m_6299_(RenderType.m_110488_(NODES));
        // Four motes with lives of 8 to 12 ticks and no upward bias, fading linearly.
        for (Mote m : motes(shardSeed, 4, 0.02f, 0.045f, 8, 12, 0.02f, 0.03f, false)) {
            if (ticks > m.life()) continue;
            float fade = 1f - ticks / m.life();
            float d = travel(m.v(), ticks);
            float r = 0.2f + 0.8f * m.c()[0], g = 0.2f + 0.8f * m.c()[1], b = 0.2f + 0.8f * m.c()[2];
            glowAt(poseStack, sheet, m.dx() * d, m.dy() * d, m.dz() * d,
                    m.frame(), m.size() * 5f, r, g, b, 0.85f * fade);
            glowAt(poseStack, sheet, m.dx() * d, m.dy() * d, m.dz() * d,
                    m.frame() + 5, m.size() * 1.6f, 1f, 1f, 1f, 0.6f * fade);
        }
    }

    /**
     * The ring lies flat in the local XZ plane at height y, split into 48 segments of 7.5 degrees.
     */
    private static void frostRing(PoseStack poseStack, VertexConsumer buf, float y, float radius, float alpha) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        float halfWidth = 0.07f;
        // Clamped at 0 so that a ring smaller than its half width does not fold through the
        // centre.
        float inner = Math.max(0f, radius - halfWidth);
        float outer = radius + halfWidth;
        float r = 0.55f, g = 0.78f, b = 1f, a = 0.55f * alpha;
        int segments = 48;
        for (int i = 0; i < segments; i++) {
            double a1 = Math.PI * 2 * i / segments;
            double a2 = Math.PI * 2 * (i + 1) / segments;
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            float c2 = (float) Math.cos(a2), s2 = (float) Math.sin(a2);
            // Inner and outer band, each fading to transparent at its edge.
            float[][] legs = {{inner, 0f, radius, a}, {radius, a, outer, 0f}};
            for (float[] leg : legs) {
                for (int f = 0; f < 2; f++) {
                    float[][] corners = {
                            {c1 * leg[0], s1 * leg[0], leg[1]},
                            {c2 * leg[0], s2 * leg[0], leg[1]},
                            {c2 * leg[2], s2 * leg[2], leg[3]},
                            {c1 * leg[2], s1 * leg[2], leg[3]},
                    };
                    for (int v = 0; v < 4; v++) {
                        // The second pass reverses the vertex order so the band shows from above
                        // and from below.
                        float[] c = corners[f == 0 ? v : 3 - v];
                        buf.m_252986_(m, c[0], y, c[1]).m_85950_(r, g, b, c[2]).m_5752_();
                    }
                }
            }
        }
    }

    private static void quad(PoseStack poseStack, VertexConsumer buf, int frame, int row,
                             float scale, float r, float g, float b, float alpha) {
        float half = scale / 2f;
        // frame picks one of 32 columns, so the UVs step by 1/32; frame 14 spans u 0.4375 to
        // 0.46875.
        float u0 = frame * CELL, v0 = row * CELL, u1 = u0 + CELL, v1 = v0 + CELL;
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Matrix3f n = poseStack.m_85850_().m_252943_();
        float[][] corners = {
                {-half, -half, u0, v1},
                { half, -half, u1, v1},
                { half,  half, u1, v0},
                {-half,  half, u0, v0},
        };
        // Both windings, so the quad shows from either side.
        for (int f = 0; f < 2; f++) {
            for (int i = 0; i < 4; i++) {
                // The second pass walks the corners in reverse and flips the normal to match the
                // back face.
                float[] c = corners[f == 0 ? i : 3 - i];
                // Colour is premultiplied by alpha; vertex alpha stays 1.
                buf.m_252986_(m, c[0], c[1], 0f)
                        .m_85950_(r * alpha, g * alpha, b * alpha, 1f)
                        .m_7421_(c[2], c[3])
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(0xF000F0)
                        .m_252939_(n, 0f, 0f, f == 0 ? 1f : -1f)
                        .m_5752_();
            }
        }
    }
}
