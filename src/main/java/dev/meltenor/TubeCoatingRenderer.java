/*
 * Draws the insulation coating of an essentia tube as double-sided octagonal prisms and ring caps
 * on the block atlas. render first scans the six neighbours into three bitmasks indexed by
 * Direction ordinal: connected directions, connected insulated tubes, and connected non-tube
 * neighbours. It then picks one layout. Short arms clear a device body when the tube kind or a
 * non-tube neighbour gives a half-size; otherwise it draws one long prism for a straight run, a
 * stub for an isolated tube, or a vertical knot with arms. prism and cap build their faces through
 * pt and dir, and quad emits each face twice.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaTubeBlock;
import tc4revival.content.EssentiaTubeBlockEntity;
import tc4revival.content.EssentiaTubeFlow;

/**
 * 保温层渲染：为已包覆保温层的源质管道绘制八边形包覆柱，沿各连接方向延伸，并在末端加端盖。
 */
public final class TubeCoatingRenderer {
    private static final ResourceLocation TEX = new ResourceLocation("meltenor", "block/pipe_wrap_spiral");

    /**
     * ARM is the inradius of arm prisms, KNOT that of core prisms and CORE that of the hole in
     * every cap, all in block units; ARM 0.125 is two pixels from centre to flat face.
     */
    private static final float ARM = 0.125f;
    private static final float KNOT = 0.1875f;
    private static final float CORE = 0.0625f;
    /**
     * COS8 turns an inradius into the octagon's circumradius, for example 0.125 / cos(π/8) ≈
     * 0.1353.
     */
    private static final float COS8 = (float) Math.cos(Math.PI / 8), SIN8 = (float) Math.sin(Math.PI / 8);

    public static void render(EssentiaTubeBlockEntity be, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        if (!be.getPersistentData().m_128471_(TubeInsulation.KEY) || be.m_58904_() == null) return;
        Level level = be.m_58904_();

        int mask = 0, heatMask = 0, openMask = 0;
        for (Direction d : Direction.values()) {
            BlockPos np = be.m_58899_().m_121945_(d);
            if (!be.connectable(d) || !level.m_46749_(np)) continue;
            BlockEntity ne = level.m_7702_(np);
            boolean isTube = ne instanceof EssentiaTubeBlockEntity;
            // A neighbour counts when it is an EssentiaTransport that connects on the face
            // pointing back at this tube.
            boolean istx = ne instanceof EssentiaTransport t && t.connectable(d.m_122424_());
            if (!isTube) {
                // Non-tube neighbours also count if neighbor(d) returns non-null; any throwable
                // there is swallowed and treated as no connection.
                try { istx |= be.neighbor(d) != null; } catch (Throwable ignored) {}
            }
            if (!istx) continue;
            EssentiaTransport nt = (ne instanceof EssentiaTransport t) ? t : null;
            mask |= 1 << d.ordinal();
            // An insulated neighbour tube suppresses the outer cap on that side, so the two
            // coatings join without a ring between them.
            if (nt instanceof EssentiaTubeBlockEntity tb && tb.getPersistentData().m_128471_(TubeInsulation.KEY))
                heatMask |= 1 << d.ordinal();
            if (!isTube) openMask |= 1 << d.ordinal();
        }
        TextureAtlasSprite tex = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(TEX);
        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(InventoryMenu.f_39692_));
        Matrix4f m4 = ps.m_85850_().m_252922_();
        Matrix3f m3 = ps.m_85850_().m_252943_();

        // Any open direction raises dev to at least 0.28125. The straight, isolated and knot
        // layouts therefore run only with openMask zero, where far() returns 1 and arms reach the
        // cell faces.
        float dev = deviceHalf(be);
        if (openMask != 0) dev = Math.max(dev, 0.28125f);

        if (dev > 0) { // 器件：管道格只出一层极细短接头
            // Arms start 0.02 beyond the device half-size: BUFFER gives dev 0.25 and unit 0.27, so
            // a positive-axis arm spans 0.77 to 1.0.
            float unit = dev + 0.02f;
            for (Direction d : Direction.values()) {
                if ((mask & (1 << d.ordinal())) == 0) continue;
                int ax = d.m_122434_() == Direction.Axis.X ? 0 : d.m_122434_() == Direction.Axis.Y ? 1 : 2;
                boolean pos = d.m_122421_() == Direction.AxisDirection.POSITIVE;
                float far = far(openMask, d);
                float s0 = pos ? 0.5f + unit : 1f - far;
                float s1 = pos ? far : 0.5f - unit;
                // An open direction has far 0.5, so s1 falls below s0 (0.5 against 0.80125 for a
                // positive arm) and no arm is drawn toward a non-tube neighbour.
                if (s1 - s0 < 0.02f) continue;
                prism(vc, m4, m3, tex, ax, s0, s1, ARM, light, overlay);
                cap(vc, m4, m3, tex, ax, pos ? 0.5f + unit : 0.5f - unit, pos ? -1 : 1, ARM, light, overlay);
                if ((heatMask & (1 << d.ordinal())) == 0)
                    cap(vc, m4, m3, tex, ax, pos ? far : 1f - far, pos ? 1 : -1, ARM, light, overlay);
            }
            return;
        }

        // With ordinals DOWN, UP, NORTH, SOUTH, WEST, EAST, alongY holds the DOWN/UP pair (axis 1),
        // alongZ holds NORTH/SOUTH (axis 2) and alongX holds WEST/EAST (axis 0).
        boolean alongY = mask == 0b000011, alongZ = mask == 0b001100, alongX = mask == 0b110000;
        if (alongY || alongZ || alongX) { // 纯直通：整根长柱
            int ax = alongY ? 1 : alongZ ? 2 : 0;
            Direction neg = ax == 1 ? Direction.DOWN : ax == 2 ? Direction.NORTH : Direction.WEST;
            Direction pos = neg.m_122424_();
            float from = 1f - far(openMask, neg), to = far(openMask, pos);
            prism(vc, m4, m3, tex, ax, from, to, ARM, light, overlay);
            if ((heatMask & (1 << neg.ordinal())) == 0) cap(vc, m4, m3, tex, ax, from, -1, ARM, light, overlay);
            if ((heatMask & (1 << pos.ordinal())) == 0) cap(vc, m4, m3, tex, ax, to, 1, ARM, light, overlay);
        } else if (mask == 0) { // 孤立：核心短柱
            prism(vc, m4, m3, tex, 1, 0.3f, 0.7f, KNOT, light, overlay);
            cap(vc, m4, m3, tex, 1, 0.3f, -1, KNOT, light, overlay);
            cap(vc, m4, m3, tex, 1, 0.7f, 1, KNOT, light, overlay);
        } else { // 弯头/三通/多通：一个结节核心
            // q and r are 0.5 ∓ 0.1875, so they sit at the knot's KNOT inradius, where its flat
            // sides lie.
            float q = 0.3125f, r = 0.6875f;
            prism(vc, m4, m3, tex, 1, q, r, KNOT, light, overlay);
            // The knot is capped at the bottom or top only when DOWN (bit 0) or UP (bit 1) is
            // unconnected; otherwise a vertical arm carries on from that end.
            if ((mask & 1) == 0) cap(vc, m4, m3, tex, 1, q, -1, KNOT, light, overlay);
            if ((mask & 2) == 0) cap(vc, m4, m3, tex, 1, r, 1, KNOT, light, overlay);

            for (Direction d : Direction.values()) {
                if ((mask & (1 << d.ordinal())) == 0) continue;
                int ax = d.m_122434_() == Direction.Axis.X ? 0 : d.m_122434_() == Direction.Axis.Y ? 1 : 2;
                boolean pos = d.m_122421_() == Direction.AxisDirection.POSITIVE;
                float far = far(openMask, d);
                // Arms overlap the knot by 0.01 to hide the seam; a positive arm spans 0.6775 to
                // 1.0 and a negative one 0.0 to 0.3225.
                float s0 = pos ? r - .01f : 1f - far;
                float s1 = pos ? far : q + .01f;
                if (s1 - s0 < 0.02f) continue;
                prism(vc, m4, m3, tex, ax, s0, s1, ARM, light, overlay);
                if ((heatMask & (1 << d.ordinal())) == 0)
                    cap(vc, m4, m3, tex, ax, pos ? far : 1f - far, pos ? 1 : -1, ARM, light, overlay);
                // Horizontal arms get a ring where they meet the knot's flat side, facing the
                // centre, while vertical arms enter the knot's open end.
                if (ax != 1) cap(vc, m4, m3, tex, ax, pos ? r : q, pos ? -1 : 1, ARM, light, overlay);
            }
        }
    }

    private static float far(int openMask, Direction d) {
        // Gives the arm's far end on the positive side: 1 reaches the cell face, and 0.5 marks an
        // open direction.
        return (openMask & (1 << d.ordinal())) != 0 ? 0.5f : 1f;
    }

    private static float deviceHalf(EssentiaTubeBlockEntity be) {
        try {
            // The kind comes from the block when it is an EssentiaTubeBlock, otherwise from the
            // flow. Kinds not listed, or any failure, give 0, which means there is no device body.
            EssentiaTubeFlow.Kind k = be.m_58900_().m_60734_() instanceof EssentiaTubeBlock blk ? blk.kind() : be.flow().kind();
            if (k == EssentiaTubeFlow.Kind.BUFFER) return 0.25f;
            if (k == EssentiaTubeFlow.Kind.FILTER) return 0.15625f;
            if (k == EssentiaTubeFlow.Kind.VALVE) return 0.125f;
            if (k == EssentiaTubeFlow.Kind.RESTRICTED) return 0.09375f;
        } catch (Throwable ignored) {}
        return 0f;
    }

    // 沿轴取点：轴向坐标 w，横向偏移 (u,v) 以 0.5 为中心
    private static float[] pt(int ax, float w, float u, float v) {
        u += 0.5f; v += 0.5f;
        // Each axis uses a cyclic rotation of (x, y, z) for (w, u, v), so all three axes share one
        // handedness.
        return switch (ax) { case 0 -> new float[]{w, u, v}; case 1 -> new float[]{v, w, u}; default -> new float[]{u, v, w}; };
    }

    // 横向向量 (cosθ,sinθ) 映到沿轴笛卡尔法线
    private static float[] dir(int ax, float c, float s) {
        // It uses the same mapping as pt without the 0.5 offset, so each normal matches the points
        // it belongs to.
        return switch (ax) { case 0 -> new float[]{0, c, s}; case 1 -> new float[]{s, 0, c}; default -> new float[]{c, s, 0}; };
    }

    /** 八边形棱柱侧面段 [s0,s1]，内切半径 radius，外接半径 radius/cos(π/8)。 */
    private static void prism(VertexConsumer vc, Matrix4f m4, Matrix3f m3, TextureAtlasSprite t,
                              int ax, float s0, float s1, float radius, int light, int ol) {
        // Vertices start at π/8, so each face midpoint, at angle an, sits at exactly the inradius,
        // and four of them point straight along the cross axes.
        float R = radius / COS8;
        for (int i = 0; i < 8; i++) {
            double a0 = Math.PI / 8 + i * Math.PI / 4, a1 = a0 + Math.PI / 4, an = a0 + Math.PI / 8; // 边中点 ⇄ 顶点朝向
            float c0 = (float) Math.cos(a0) * R, s0c = (float) Math.sin(a0) * R;
            float c1 = (float) Math.cos(a1) * R, s1c = (float) Math.sin(a1) * R;
            float nx = (float) Math.cos(an), ny = (float) Math.sin(an);
            float[] n = dir(ax, nx, ny);
            // u gives 2 units to each face, 0 to 16 around the octagon; v is the axial position
            // times 16, so the texture stays fixed to the block whatever the arm length.
            float u0 = i * 2f, u1 = i * 2f + 2f, v0 = s0 * 16, v1 = s1 * 16;
            quad(vc, m4, m3, t, pt(ax, s0, c0, s0c), pt(ax, s1, c0, s0c), pt(ax, s1, c1, s1c), pt(ax, s0, c1, s1c),
                    u0, v0, u0, v1, u1, v1, u1, v0, n, light, ol);
        }
    }

    /** 八边形环形端盖（内径 CORE，双面） */
    private static void cap(VertexConsumer vc, Matrix4f m4, Matrix3f m3, TextureAtlasSprite t,
                            int ax, float w, int dirSign, float radius, int light, int ol) {
        float R = radius / COS8, ri = CORE / COS8;
        // Together fn0..fn2 and n give the axis unit vector times dirSign; ax 1 with dirSign -1
        // gives (0, -1, 0).
        float fn0 = switch (ax) { case 0 -> dirSign; case 1 -> 0; default -> 0; };
        float fn1 = switch (ax) { case 0 -> 0; case 1 -> dirSign; default -> 0; };
        float fn2 = switch (ax) { case 0 -> 0; case 1 -> 0; default -> dirSign; };
        float[] n = ax == 0 ? new float[]{fn0, 0, 0} : ax == 1 ? new float[]{0, fn1, 0} : new float[]{0, 0, fn2};
        for (int i = 0; i < 8; i++) {
            double a0 = Math.PI / 8 + i * Math.PI / 4, a1 = a0 + Math.PI / 4;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            // Each of the eight segments joins the inner octagon to the outer one, with UVs from 0
            // to 1, a far smaller patch than the 0 to 16 range prism uses.
            quad(vc, m4, m3, t,
                    pt(ax, w, c0 * ri, s0 * ri), pt(ax, w, c0 * R, s0 * R),
                    pt(ax, w, c1 * R, s1 * R), pt(ax, w, c1 * ri, s1 * ri),
                    0, 0, 0, 1, 1, 1, 1, 0, n, light, ol);
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f m4, Matrix3f m3, TextureAtlasSprite s,
                             float[] p0, float[] p1, float[] p2, float[] p3,
                             float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3,
                             float[] n, int light, int ol) {
        float[][] p = new float[][]{p0, p1, p2, p3};
        float[][] uv = new float[][]{{u0, v0}, {u1, v1}, {u2, v2}, {u3, v3}};
        // The second pass reverses the vertex order and negates the normal, so every quad shows
        // from both sides.
        for (int side = 0; side < 2; side++) {
            float nf = side == 0 ? 1f : -1f;
            for (int k = 0; k < 4; k++) {
                int idx = side == 0 ? k : 3 - k;
                float u = uv[idx][0], v = uv[idx][1];
                vc.m_252986_(m4, p[idx][0], p[idx][1], p[idx][2])
                        .m_85950_(1f, 1f, 1f, 1f)
                        .m_7421_(s.m_118367_(u), s.m_118393_(v))
                        .m_86008_(ol).m_85969_(light)
                        .m_252939_(m3, n[0] * nf, n[1] * nf, n[2] * nf)
                        .m_5752_();
            }
        }
    }
}
