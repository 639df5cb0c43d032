package dev.meltenor;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraftforge.client.ForgeHooksClient;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL43C;

/**
 * First-person view of the terminal: one camera and one device placement shared by the
 * renderer, the cursor hit-test and click localisation.
 */
final class TerminalView {

    /**
     * All view state is static, so there is exactly one view, and setup must run each frame before
     * project, hit, toContent or draw.
     */
    private TerminalView() {}

    static final ResourceLocation DEVICE =
            new ResourceLocation("meltenor", "textures/entity/terminal_device.png");

    static final float U = 0.018406251f;
    static final float SCREEN_Y = 3.98f;

    static final float FACE_Y0 = -0.62156296f, FACE_Y1 = 9.593906f;
    static final float FACE_TOP = 3.4051566f, FACE_BOT = 3.3131254f;
    static final float FACE_Z = -4.52f;
    static final float BODY_Z0 = -4.5f, BODY_Z1 = -2.4f;   // body

    static final float STRETCH = 2f;
    /** Display rect within the face texture (UV). */
    static final float RX0 = 0.18018018f, RY0 = 0.2109589f;
    static final float RX1 = 0.7207207f, RY1 = 0.80273974f;

    static final float BEZEL_X = 3.3333333f, BEZEL_Y = 3.0f, BEZEL_R = 13.333333f;

    /** Barrel distortion strength: r' = r·(1 + k·r²)/(1+k). */
    static final double K = 0.06;

    // ---------------------------------------------------------------------
    // Per-frame state
    // ---------------------------------------------------------------------

    private static final Matrix4f model = new Matrix4f();
    private static final Matrix4f proj = new Matrix4f();
    private static final Matrix4f device = new Matrix4f();
    private static int gw = 1, gh = 1;

    /** Outward margin added to the screen quad. */
    static final float OVERSCAN = 0f;
    /** Model animation state. */
    static final TerminalModel.State state = new TerminalModel.State();
    /** Inverse homography from screen pixels to the unit square of the device body quad. */
    private static double[] invBody;
    /** Hit ids returned by {@link #hit} (1-3 are the lamps). */
    static final int HIT_DIAL = 4, HIT_TEMP = 5, HIT_WHEEL = 6, HIT_LENS = 7;

    /** Inverse homography from screen pixels to the unit square of the screen quad. */
    private static double[] inv;

    /** Project a model-local point to screen pixels (origin = top-left, y down). */
    static double[] project(int part, float mx, float my, float mz) {
        Vector4f v = TerminalModel.at(device, state, part, mx, my, mz);
        proj.transform(v);
        // NDC to pixels with y flipped: NDC (0, 0) gives (gw / 2, gh / 2), and NDC y = 1 gives
        // pixel row 0. The result is only meaningful after setup has set gw, gh and device for the
        // current frame.
        return new double[] { (v.x / v.w * 0.5 + 0.5) * gw,
                (0.5 - v.y / v.w * 0.5) * gh };
    }

    /** Is this raw cursor position over the device body? */
    static boolean overDevice(double rawX, double rawY) {
        if (invBody == null) return false;
        // w near zero means the cursor lies on the projected horizon of the body plane, so the
        // point has no finite position on it.
        double w = invBody[6] * rawX + invBody[7] * rawY + invBody[8];
        if (Math.abs(w) < 1e-9) return false;
        double u = (invBody[0] * rawX + invBody[1] * rawY + invBody[2]) / w;
        double v = (invBody[3] * rawX + invBody[4] * rawY + invBody[5]) / w;
        return u >= 0 && u <= 1 && v >= 0 && v <= 1;
    }

    /** Hit-test a raw cursor position → {@code HIT_*} id of the part under it (0 = none). */
    static int hit(double rawX, double rawY) {
        if (inv == null) return 0;
        // Indicator lamps are tested first.
        for (int i = 0; i < 3; i++) {
            if (inside(rawX, rawY, 2, TerminalModel.LAMPS[i], 3.2f, 3.2f, true)) return 1 + i;
        }
        if (inside(rawX, rawY, 2, TerminalModel.DIAL_C, 8.5f, 8.5f, true)) return HIT_DIAL;
        if (inside(rawX, rawY, 2, TerminalModel.TEMP_C, 17.5f, 2f, false)) return HIT_TEMP;
        if (inside(rawX, rawY, 2, TerminalModel.LENS_C, 8f, 8f, true)) return HIT_LENS;
        // The wheel is tested in its depth/height plane.
        if (insideZ(rawX, rawY, TerminalModel.WHEEL_C, 9.5f, 10f)) return HIT_WHEEL;
        return 0;
    }

    /** Ellipse or rectangle around centre {@code c} with half-extents w (x) and h (y). */
    private static boolean inside(double rawX, double rawY, int part, float[] c,
                                  float w, float h, boolean circle) {
        // The offsets along x and y give a local frame around the centre. The shape is tested in
        // that frame as a parallelogram, with perspective taken as constant across the part.
        double[] p00 = project(part, c[0], c[1], c[2]);
        double[] pu = project(part, c[0] + w, c[1], c[2]);
        double[] pv = project(part, c[0], c[1] + h, c[2]);
        return local(rawX, rawY, p00, pu, pv, circle);
    }

    /** Ellipse around centre {@code c} spanned along z (depth) and y (radius). */
    private static boolean insideZ(double rawX, double rawY, float[] c, float depth, float radius) {
        double[] p = project(0, c[0], c[1], c[2]);
        double[] pd = project(0, c[0], c[1], c[2] + depth);
        double[] pr = project(0, c[0], c[1] + radius, c[2]);
        return local(rawX, rawY, p, pd, pr, true);
    }

    private static boolean local(double rawX, double rawY,
                                 double[] o, double[] eu, double[] ev, boolean circle) {
        double adx = eu[0] - o[0], ady = eu[1] - o[1];
        double bdx = ev[0] - o[0], bdy = ev[1] - o[1];
        double det = adx * bdy - ady * bdx;
        // An edge-on part (axes projected onto one line) never registers a hit. u and v are
        // measured in half-extents, so the shape edge is at 1.
        if (Math.abs(det) < 1e-6) return false;
        double dx = rawX - o[0], dy = rawY - o[1];
        double u = (dx * bdy - dy * bdx) / det;
        double v = (adx * dy - ady * dx) / det;
        return circle ? u * u + v * v <= 1 : Math.abs(u) <= 1 && Math.abs(v) <= 1;
    }

    // ---------------------------------------------------------------------

    private static float xc = 1f;  // horizontal arm centre (0.5 for slim)

    /**
     * Recompute the projection, camera and device placement for the window size, raise
     * progress, yaw and time, and the inverse maps used for hit-testing.
     */
    static void setup(int window_w, int window_h, float raise, float recoil, float time) {
        Minecraft mc = Minecraft.m_91087_();
        // xc must be set before model and device are built, since both translates use it.
        xc = (mc.f_91074_ != null && "slim".equals(mc.f_91074_.m_108564_())) ? 0.5f : 1f;
        // Smoothstep of 1 - raise: 1 lowered, 0 raised.
        float k = 1f - raise, pose = k * k * (3f - 2f * k);
        // Small breathing sway.
        float sway = Mth.m_14031_(time * 0.06f) * 0.0025f;

        // Math.max keeps a zero-height window from dividing by zero.
        float aspect = (float) window_w / Math.max(1, window_h);
        proj.setPerspective((float) Math.toRadians(70.0), aspect, 0.02f, 20.0f);

        // world = T(breath) · Rx(tilt) · Ry(lean) · Rz(roll) · assets' basis · handling yaw
        model.identity()
                .translate(-0.05f * pose,
                        -0.005f - 0.40f * pose + sway,
                        -0.38f + 0.03f * pose)
                .rotateX((float) Math.toRadians(-8.0f + 45.0f * pose))   // forward tilt
                .rotateY((float) Math.toRadians(5.0))                    // lean
                .rotateZ((float) Math.toRadians(5.0f + 10.0f * pose))    // roll
                .mul(new Matrix4f(0, 1, 0, 0, 1, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1))
                .rotateY(recoil)
                .translate(-xc / 16f, -0.309375f, 0.2825f);
        // Device frame: centred on the screen and scaled to a fixed screen width.
        float scale = 5.5218754f / (TerminalModel.SX1 - TerminalModel.SX0);
        // The basis matrix (x and y swapped, z negated) is its own inverse, so applying it again
        // returns the axes to their orientation before model's swap, apart from the recoil yaw and
        // a net y offset of 0.24875 - 0.309375 = -0.060625 between them. The translate cancels the
        // x and z of model's last translate. After scaling, the screen is always 5.5218754 / 16 ≈
        // 0.345 blocks wide, whatever SX0..SX1 is, and its centre sits at the device origin with
        // the screen plane at z = 0.
        device.set(model).translate(xc / 16f, 0.24875f, -0.2825f)
                .mul(new Matrix4f(0, 1, 0, 0, 1, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1))
                .scale(scale / 16f)
                .translate(-(TerminalModel.SX0 + TerminalModel.SX1) / 2f,
                        -(TerminalModel.SY0 + TerminalModel.SY1) / 2f, -TerminalModel.SZ);

        // These must be set before the corners below are projected, because project scales by gw
        // and gh.
        gw = window_w;
        gh = window_h;

        // Screen quad corners: top-left, top-right, bottom-right, bottom-left.
        float o = OVERSCAN;
        float[][] q = {
            { TerminalModel.SX0 - o, TerminalModel.SY1 + o }, { TerminalModel.SX1 + o, TerminalModel.SY1 + o },
            { TerminalModel.SX1 + o, TerminalModel.SY0 - o }, { TerminalModel.SX0 - o, TerminalModel.SY0 - o }
        };
        double[] px = new double[4], py = new double[4];
        for (int i = 0; i < 4; i++) {
            double[] s = project(
                    2,
                    q[i][0], q[i][1], TerminalModel.SZ);
            px[i] = s[0]; py[i] = s[1];
        }
        // The corners follow squareToQuad's TL, TR, BR, BL order, so v = 0 is the top edge and v
        // grows downward like screen y. A degenerate projection leaves inv null, and then hit
        // returns 0 and toContent returns null.
        inv = invert(squareToQuad(px, py));

        // Body quad, used by overDevice.
        float[][] body = {
            {-60, 87}, {66, 87}, {66, 0}, {-60, 0}
        };
        for (int i = 0; i < 4; i++) {
            double[] s = project(
                    0,
                    body[i][0], body[i][1], 34f);
            px[i] = s[0]; py[i] = s[1];
        }
        invBody = invert(squareToQuad(px, py));
    }

    /**
     * Screen pixel → face-pixel position with the barrel distortion removed; {@code null}
     * outside the screen quad, {-1, -1} when it falls outside the undistorted screen.
     */
    static double[] toContent(double rx, double ry) {
        if (inv == null) return null;
        double w = inv[6] * rx + inv[7] * ry + inv[8];
        if (Math.abs(w) < 1e-9) return null;
        double u = (inv[0] * rx + inv[1] * ry + inv[2]) / w;
        double v = (inv[3] * rx + inv[4] * ry + inv[5]) / w;
        if (u < 0 || u > 1 || v < 0 || v > 1) return null;
        // Inverse of the post-process barrel (k) on the normalised -1..1 field.
        double x = u * 2 - 1, y = v * 2 - 1;
        // Worked numbers: at the centre, scale = 1 / 1.06 ≈ 0.943. At an edge midpoint (x = 1, y =
        // 0), scale = 1.06 / 1.06 = 1, so dx = 1 and the point is still inside. At a corner (x = y
        // = 1), scale = 1.12 / 1.06 ≈ 1.057, which gives {-1, -1}.
        double scale = (1 + K * (x * x + y * y)) / (1 + K);
        double dx = x * scale, dy = y * scale;
        if (Math.abs(dx) > 1 || Math.abs(dy) > 1) return new double[] { -1, -1 };
        double px = dx * 0.5 + 0.5;
        double py = dy * 0.5 + 0.5;
        // Maps onto face pixels 100..400 across and 77..293 down; for example u = v = 0.5 gives
        // {250, 185}.
        return new double[] { 100 + px * 300.0, 77 + py * 216.0 };
    }

    // ---------------------------------------------------------------------
    // Mesh render
    // ---------------------------------------------------------------------

    /** Draw the player's arm, the device mesh and the display face. */
    static void draw(float partial, int textureId, float boot, float time) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // The mesh pass uses its own projection and a cleared depth buffer; restored in the
        // finally block.
        RenderSystem.clear(GL43C.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        Matrix4f proj2 = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sort = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(new Matrix4f(proj), VertexSorting.f_276450_);
        PoseStack view = RenderSystem.getModelViewStack();
        // Each m_85836_ here is matched by the m_85849_ in finally, so the model-view stack stays
        // balanced even if drawing throws.
        view.m_85836_();
        view.m_166856_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableDepthTest();

        try {
            int light = mc.m_91290_().m_114394_(player, partial);
            MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
            PoseStack armPose = new PoseStack();

            armPose.m_85850_().m_252922_().set(model);
            armPose.m_85850_().m_252943_().set(new Matrix3f(model));
            mc.f_91063_.m_109154_().m_109896_();   // lightmap on
            // Fixed light directions, independent of the world.
            RenderSystem.setShaderLights(
                    new Vector3f(0.25f, 0.55f, 1f).normalize(), new Vector3f(-0.4f, 0.2f, 0.8f).normalize());
            drawArm(armPose, buf, player, light);

            PoseStack w = new PoseStack();
            w.m_85850_().m_252922_().set(device);
            w.m_85850_().m_252943_().set(new Matrix3f(device));
            TerminalModel.render(w, buf, light, state);
            buf.m_109911_();
            mc.f_91063_.m_109154_().m_109891_();

            // The face is drawn after the mesh so it depth-tests against the device body.
            drawFace(textureId, boot, time, light);
        } finally {
            view.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(proj2, sort);
            RenderSystem.clear(GL43C.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        }
    }

    /**
     * The local player's own left arm and sleeve, using the real player model and skin, in the
     * model frame.
     */
    private static void drawArm(PoseStack ps, MultiBufferSource buf,
                                AbstractClientPlayer player, int light) {
        var disp = Minecraft.m_91087_().m_91290_();
        // The renderer from the skin map is tried first, then the dispatcher's renderer. If
        // neither is a PlayerRenderer, no arm is drawn.
        PlayerRenderer pr = disp.getSkinMap().get(player.m_108564_()) instanceof PlayerRenderer skinned
                ? skinned : disp.m_114382_(player) instanceof PlayerRenderer wide ? wide : null;
        if (pr == null) return;
        PlayerModel<?> arm = (PlayerModel<?>) pr.m_7200_();
        ModelPart armPart = arm.f_102812_, sleeve = arm.f_103374_;
        // Reset arm and sleeve to the pivot; the previous pose is restored in finally.
        var tAT = armPart.m_171308_(); var tAS = sleeve.m_171308_();
        boolean sT = armPart.f_104207_, sS = sleeve.f_104207_;
        try {
            armPart.m_104227_(0, 0, 0); armPart.m_171327_(0, 0, 0);
            sleeve.m_104227_(0, 0, 0); sleeve.m_171327_(0, 0, 0);
            armPart.f_104207_ = true;
            // The sleeve is drawn only when the player shows the left sleeve, because the check
            // below reads this flag.
            sleeve.f_104207_ = player.m_36170_(PlayerModelPart.LEFT_SLEEVE);

            ps.m_85836_();
            // Stretch the arm vertically about y = 0.625.
            ps.m_252880_(0.0f, 0.625f, 0.0f);
            ps.m_85841_(1.0f, 2.0f, 1.0f);
            ps.m_252880_(0.0f, -0.625f, 0.0f);
            ps.m_85836_();
            // Offset used only for a mod-provided arm.
            ps.m_252880_(-5.0f / 16.0f, -2.0f / 16.0f, 0.0f);
            // A model-provider mod may draw the arm itself; otherwise the vanilla arm is drawn.
            boolean modeled = false;
            if (TerminalClient.modelArm) {
                // Any failure in the hook leaves modeled false, so the vanilla arm is drawn
                // instead.
                try {
                    modeled = ForgeHooksClient
                            .renderSpecificFirstPersonArm(ps, buf, light, player, HumanoidArm.LEFT);
                } catch (Throwable t) {
                    // Best effort; fall back to the vanilla arm.
                }
            }
            // The inner push is always popped here. The outer one is popped before the early
            // return, or after the vanilla draw.
            ps.m_85849_();
            if (modeled) {
                ps.m_85849_();
                return;
            }
            var skin = player.m_108560_();
            armPart.m_104301_(ps, buf.m_6299_(RenderType.m_110446_(skin)), light, OverlayTexture.f_118083_);
            if (sleeve.f_104207_) {
                sleeve.m_104301_(ps, buf.m_6299_(RenderType.m_110473_(skin)), light, OverlayTexture.f_118083_);
            }
            ps.m_85849_();
        } finally {
            armPart.m_171322_(tAT); sleeve.m_171322_(tAS);
            armPart.f_104207_ = sT; sleeve.f_104207_ = sS;
        }
    }

    /** Device body plus a cap above and below it, in model pixels. */
    private static void drawDevice(PoseStack ps, VertexConsumer vc, int light) {
        float y0 = 0.42759335f, y1 = 8.029375f;
        float bx1 = xc + FACE_TOP - 0.9203126f;
        box(ps, vc, light, xc + FACE_TOP - 6.386969f, y0, BODY_Z0, bx1, y1, BODY_Z1, 0f, 0f, 1f, 0.5f);
        // Caps are narrower for the slim arm.
        float half = xc > 0.75f ? 2f : 1.5f;
        float cx0 = xc - half - 0.35f, cx1 = xc + half + 0.35f;
        box(ps, vc, light, cx0, -1.6f, -2.35f, cx1, -0.2f, 2.35f, 0f, 0.5f, 1f, 0.75f);
        box(ps, vc, light, cx0, 8.2f, -2.35f, cx1, 9.4f, 2.35f, 0f, 0.5f, 1f, 0.75f);
    }

    /** A textured box in model pixels (1/16 block); every face uses the same UV rect. */
    private static void box(PoseStack ps, VertexConsumer vc, int light,
                            float x0, float y0, float z0, float x1, float y1, float z1,
                            float u0, float v0, float u1, float v1) {
        x0 /= 16; y0 /= 16; z0 /= 16; x1 /= 16; y1 /= 16; z1 /= 16;
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();
        quad(vc, m, n, light, 0, 0, -1, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, u0, v0, u1, v1);
        quad(vc, m, n, light, 0, 0, 1, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1, u0, v0, u1, v1);
        quad(vc, m, n, light, -1, 0, 0, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0, u0, v0, u1, v1);
        quad(vc, m, n, light, 1, 0, 0, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, u0, v0, u1, v1);
        quad(vc, m, n, light, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, u0, v0, u1, v1);
        quad(vc, m, n, light, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, u0, v0, u1, v1);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n, int light,
                             float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float ex, float ey, float ez,
                             float u0, float v0, float u1, float v1) {
        vc.m_252986_(m, ax, ay, az).m_6122_(0xFF, 0xFF, 0xFF, 0xFF).m_7421_(u0, v1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
        vc.m_252986_(m, bx, by, bz).m_6122_(0xFF, 0xFF, 0xFF, 0xFF).m_7421_(u0, v0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
        vc.m_252986_(m, cx, cy, cz).m_6122_(0xFF, 0xFF, 0xFF, 0xFF).m_7421_(u1, v0)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
        vc.m_252986_(m, ex, ey, ez).m_6122_(0xFF, 0xFF, 0xFF, 0xFF).m_7421_(u1, v1)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }

    /** One display-face quad with the screen texture and post-process uniforms. */
    private static void drawFace(int textureId, float boot, float time, int light) {
        ShaderInstance sh = TerminalClient.faceShader;
        // Brighter of block and sky light (sky scaled by the world's darkening), 0..1.
        Minecraft mcLight = Minecraft.m_91087_();
        // Light packs block light in the low 16 bits and sky light in the high 16; >> 4 gives
        // 0..15 for each. Worked numbers: block 0, sky 15 and a factor clamped to 0.2 give lb = 3
        // / 15 = 0.2, so the Light uniform is 0.22 + 0.78 · 0.2 = 0.376. With no level loaded, the
        // factor is 1.
        float lb = Math.max((light & 0xFFFF) >> 4, (((light >> 16) & 0xFFFF) >> 4)
                * Mth.m_14036_(
                        mcLight.f_91073_ == null ? 1f : mcLight.f_91073_.m_104805_(1f), 0.2f, 1.0f)) / 15f;
        float[] back = TerminalScreen.backColor();
        // Without the face shader, fall back to the plain position-tex shader.
        boolean fallback = sh == null;
        if (fallback) {
            RenderSystem.setShader(GameRenderer::m_172817_);
        } else {
            RenderSystem.setShader(() -> sh);
        }
        RenderSystem.setShaderTexture(0, textureId);
        if (!fallback) RenderSystem.setShaderTexture(1, TerminalScreen.FRAME);
        if (!fallback) {
            sh.m_173356_("Rect").m_5805_(RX0, RY0, RX1, RY1);
            sh.m_173356_("Curve").m_5985_(TerminalClient.curve);
            sh.m_173356_("Scan").m_5985_(TerminalClient.scan);
            sh.m_173356_("Noise").m_5985_(TerminalClient.noise);
            sh.m_173356_("Glow").m_5985_(TerminalClient.glow);
            // The % 1000 wraps the value so the float stays small and keeps its fractional
            // precision.
            sh.m_173356_("FaceTime").m_5985_((time / 20f) % 1000f);
            sh.m_173356_("Boot").m_5985_(boot);
            // Minimum brightness keeps the face readable in the dark.
            sh.m_173356_("Light").m_5985_(0.22f + 0.78f * lb);
            sh.m_173356_("Texel").m_7971_(0.0006006006f, 0.000913242f);
            sh.m_173356_("Back").m_5889_(back[0], back[1], back[2]);
            sh.m_173356_("Bezel").m_5805_(0f, 0f, 0f, -1f);
        }
        RenderSystem.disableBlend();
        // Culling is off so the face shows whichever way it winds; it is turned back on after the
        // draw.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL43C.GL_LEQUAL);

        // The face sits 0.02 in front of the screen surface, and with LEQUAL it passes the depth
        // test against the mesh just drawn.
        float z = TerminalModel.SZ + 0.02f;
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        Matrix4f qm = TerminalModel.ready() ? new Matrix4f(device) : model;
        // The same OVERSCAN is used for the hit-test quad in setup, so the drawn face and the
        // clickable area stay in agreement.
        float o = OVERSCAN;
        // The fallback shader samples with v flipped.
        for (float[] c : new float[][] {
                { TerminalModel.SX0 - o, TerminalModel.SY1 + o, RX0, fallback ? 1f - RY0 : RY0 },
                { TerminalModel.SX0 - o, TerminalModel.SY0 - o, RX0, fallback ? 1f - RY1 : RY1 },
                { TerminalModel.SX1 + o, TerminalModel.SY0 - o, RX1, fallback ? 1f - RY1 : RY1 },
                { TerminalModel.SX1 + o, TerminalModel.SY1 + o, RX1, fallback ? 1f - RY0 : RY0 }
        }) {
            bb.m_252986_(qm, c[0], c[1], z).m_7421_(c[2], c[3]).m_5752_();
        }
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.enableCull();
    }

    // ---------------------------------------------------------------------
    // Square ↔ quad homography (Heckbert).
    // ---------------------------------------------------------------------

    /** Unit square (0,0),(1,0),(1,1),(0,1) → quad q0(TL),q1(TR),q2(BR),q3(BL); row-major. */
    private static double[] squareToQuad(double[] x, double[] y) {
        double dx1 = x[1] - x[2], dx2 = x[3] - x[2], dx3 = x[0] - x[1] + x[2] - x[3];
        double dy1 = y[1] - y[2], dy2 = y[3] - y[2], dy3 = y[0] - y[1] + y[2] - y[3];
        double a, b, c, d, e, f, g, h;
        c = x[0]; f = y[0]; h = 0; g = 0;
        if (Math.abs(dx3) < 1e-9 && Math.abs(dy3) < 1e-9) {
            a = x[1] - x[0]; b = x[2] - x[1];
            d = y[1] - y[0]; e = y[2] - y[1];
        } else {
            double den = dx1 * dy2 - dx2 * dy1;
            g = (dx3 * dy2 - dx2 * dy3) / den;
            h = (dx1 * dy3 - dx3 * dy1) / den;
            a = x[1] - x[0] + g * x[1]; b = x[3] - x[0] + h * x[3];
            d = y[1] - y[0] + g * y[1]; e = y[3] - y[0] + h * y[3];
        }
        return new double[] { a, b, c, d, e, f, g, h, 1 };
    }

    /** 3×3 inverse (row-major double[9]). */
    private static double[] invert(double[] m) {
        double a = m[0], b = m[1], c = m[2], d = m[3], e = m[4], f = m[5], g = m[6], h = m[7], i = m[8];
        double A = e * i - f * h, B = -(d * i - f * g), C = d * h - e * g;
        double det = a * A + b * B + c * C;
        // A null result means the quad was degenerate; callers treat it as "nothing under the
        // cursor".
        if (Math.abs(det) < 1e-12) return null;
        return new double[] {
            A / det, -(b * i - c * h) / det, (b * f - c * e) / det,
            B / det, (a * i - c * g) / det, -(a * f - c * d) / det,
            C / det, -(a * h - b * g) / det, (a * e - b * d) / det
        };
    }
}
