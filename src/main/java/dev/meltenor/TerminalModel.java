/*
 * Loads the terminal model from a JSON resource once and keeps its group tree, screen bounds and
 * packed quad data in static arrays, then draws it with per-group animation. ready() parses lazily
 * and remembers a failure so it is not retried. groupMatrices() builds each group's matrix on top
 * of its parent's, and both at() and render() go through it, so a point looked up with at() lines
 * up with the drawn geometry. render() draws the quads in one pass per texture layer, tints lamp
 * parts, and hands the tray item to the item renderer under the tray group's matrix.
 */
package dev.meltenor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.slf4j.LoggerFactory;

/**
 * Terminal model: groups, screen bounds and quads loaded from a JSON resource and
 * emitted through the posed, animated group matrices.
 */
final class TerminalModel {

    private TerminalModel() {
    }

    static final ResourceLocation DATA =
        new ResourceLocation("meltenor", "terminal/arcane_terminal.json");

    static final ResourceLocation[] TEX = {
        new ResourceLocation("meltenor", "textures/entity/terminal_model.png"),
        new ResourceLocation("meltenor", "textures/entity/terminal_model_lens.png"),
        new ResourceLocation("meltenor", "textures/entity/terminal_model_ink.png"),
    };
    /**
     * Frame count per entry of TEX; frames are stacked vertically, so a 16-frame layer shifts V by
     * frame/16, e.g. frame 5 gives 0.3125, while 1 means no shift.
     */
    static final int[] FRAMES = { 1, 16, 16 };

    /**
     * Indices into the JSON "groups" array; groupMatrices() switches on them to pick each group's
     * animation.
     */
    static final int ROOT = 0;
    static final int BODY = 1;
    static final int FRONT = 2;
    static final int STRAP = 3;
    static final int RIGHT = 4;
    static final int WHEEL = 5;
    static final int BRAIN = 6;
    static final int DIAL = 7;
    static final int TEMP = 8;
    static final int PAPER = 9;
    static final int ROLL = 10;
    static final int SLIP = 11;
    static final int LID = 12;
    static final int TRAY = 13;
    static final int TRAY_ITEM = 14;

    /**
     * Defaults until ready() overwrites all five from the "screen" array.
     */
    static float SX0 = -34.72F;
    static float SY0 = 21.40F;
    static float SX1 = 27.04F;
    static float SY1 = 68.44F;
    static float SZ = 35.20F;
    static final float[] TRAY_CENTER = { -3.36f, 68.7f, 18.3f };

    static final float[][] LAMPS = {
        { -13.12F, 12.60F, 38.40F }, { -2.88F, 12.60F, 38.40F }, { 7.36F, 12.60F, 38.40F },
    };

    // Group-local anchor points of the dial and the temperature gauge.
    static final float[] DIAL_C = { 45.44F, 66.52F, 36.00F };
    static final float[] TEMP_C = { -3.36F, 19.35F, 36.00F };
    // Group-local wheel pivot and lens centre.
    static final float[] WHEEL_C = { 64.00F, 51.00F, 18.00F };
    static final float[] LENS_C = { 47.20F, 22.36F, 35.00F };

    /**
     * Parallel per-quad arrays: owning group, index into TEX, and part, where 0 is plain geometry
     * and k > 0 means lamp k-1.
     */
    private static int[] qGroup, qTex, qPart;
    /**
     * Layout: normal x,y,z, then four vertices of x,y,z,u,v, so 3 + 4*5 = 23; quad q starts at
     * q*23.
     */
    private static float[] qData; // 23 per quad
    /**
     * A negative parent marks a group hung directly on the incoming pose; gOrigin is the pivot its
     * animation turns or slides about.
     */
    private static int[] gParent;
    private static float[][] gOrigin;
    /**
     * Set on the first failed parse so later calls return false at once.
     */
    private static boolean failed;

    /** Parse once; false if the JSON is missing/broken (renderer then falls back). */
    static boolean ready() {
        // qData is assigned last, so a non-null value means the quad arrays are complete.
        if (qData != null)
            return true;
        if (failed)
            return false;
        try (InputStream in = Minecraft.m_91087_().m_91098_()
            .m_215593_(DATA).m_215507_()) {
            JsonObject root = JsonParser
                .parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();

            // Each group entry reads index 1 as the parent and index 2 as the pivot [x, y, z];
            // index 0 is not read.
            JsonArray groups = root.getAsJsonArray("groups");
            gParent = new int[groups.size()];
            gOrigin = new float[groups.size()][3];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray g = groups.get(i).getAsJsonArray();
                gParent[i] = g.get(1).getAsInt();
                JsonArray o = g.get(2).getAsJsonArray();
                for (int c = 0; c < 3; c++)
                    gOrigin[i][c] = o.get(c).getAsFloat();
            }

            // Layout is [x0, y0, x1, y1, z].
            JsonArray s = root.getAsJsonArray("screen");
            SX0 = s.get(0).getAsFloat();
            SY0 = s.get(1).getAsFloat();
            SX1 = s.get(2).getAsFloat();
            SY1 = s.get(3).getAsFloat();
            SZ = s.get(4).getAsFloat();

            JsonArray quads = root.getAsJsonArray("quads");
            int n = quads.size();
            // Quad arrays are filled in locals and only published once every entry has parsed.
            int[] qg = new int[n], qt = new int[n], qp = new int[n];
            float[] qd = new float[n * 23];
            for (int i = 0; i < n; i++) {
                JsonArray q = quads.get(i).getAsJsonArray();
                // Entry layout is [group, texture, part, then the 23 floats], 26 values in all.
                qg[i] = q.get(0).getAsInt();
                qt[i] = q.get(1).getAsInt();
                qp[i] = q.get(2).getAsInt();
                for (int k = 0; k < 23; k++)
                    qd[i * 23 + k] = q.get(3 + k).getAsFloat();
            }
            qGroup = qg;
            qTex = qt;
            qPart = qp;
            qData = qd;
            return true;
        } catch (Throwable t) {
            // Any error, from a missing resource to a short array, ends here; callers see false
            // and skip or fall back.
            failed = true;
            LoggerFactory.getLogger("meltenor").warn("[凛冬秘仪] 终端模型载入失败", t);
            return false;
        }
    }

    /** All animation inputs for one frame; defaults = resting pose. */
    static final class State {
        float wheel, dial, temp, lift, itemDrop;
        float brainY, brainYaw;
        float roll, slip;
        int[] lamp = { 0xFF404040, 0xFF404040, 0xFF404040 }; // rgb per lamp
        boolean[] lampLit = new boolean[3]; // lit lamps render full-bright
        ItemStack trayItem = ItemStack.f_41583_;
        float time; // animation time for the texture frames
    }

    /** Group matrices for a pose — the same transforms render() applies to quads. */
    private static Matrix4f[] groupMatrices(Matrix4f pose, State st) {
        // A parent's matrix must already be built, so every group's parent index has to be lower
        // than its own.
        Matrix4f[] gm = new Matrix4f[gParent.length];
        for (int g = 0; g < gm.length; g++) {
            Matrix4f m = gParent[g] < 0
                ? new Matrix4f(pose)
                : new Matrix4f(gm[gParent[g]]);
            float[] o = gOrigin[g];
            // Translating to the origin, animating, then translating back makes rotations pivot
            // about the group origin.
            m.translate(o[0], o[1], o[2]);
            switch (g) {
            case WHEEL:
                m.rotateX((float) Math.toRadians(st.wheel));
                break;
            case DIAL:
                m.rotateZ((float) Math.toRadians(st.dial));
                break;
            case TEMP:
                m.translate(st.temp, 0, 0);
                break;
            case LID:
                m.translate(0, st.lift, 0);
                break;
            case TRAY_ITEM:
                m.translate(0, 0, st.itemDrop);
                break;
            case BRAIN:
                // The brain is raised first, then yawed about its own origin.
                m.translate(0, st.brainY, 0).rotateY((float) Math.toRadians(st.brainYaw));
                break;
            case ROLL:
                m.rotateX((float) Math.toRadians(st.roll));
                break;
            case SLIP:
                m.translate(0, st.slip, 0);
                break;
            default:
                break;
            }
            m.translate(-o[0], -o[1], -o[2]);
            gm[g] = m;
        }
        return gm;
    }

    /** Map a group-local point through the posed matrix chain. */
    static Vector4f at(Matrix4f pose, State st, int group,
        float lx, float ly, float lz) {
        Vector4f v = new Vector4f(lx, ly, lz, 1.0f);
        // w = 1 so translations apply; before a successful load the point goes through the bare
        // pose with no animation.
        return ready() ? groupMatrices(pose, st)[group].transform(v) : pose.transform(v);
    }

    /** Emit all quads through the pose + animation; lit lamp parts are full-bright. */
    static void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight, State st) {
        if (!ready())
            return;
        // Copies, so the transforms below never touch the stack's own matrices.
        Matrix4f pose = new Matrix4f(poseStack.m_85850_().m_252922_());
        Matrix3f normal = new Matrix3f(poseStack.m_85850_().m_252943_());
        Matrix4f[] gm = groupMatrices(pose, st);

        // The cast truncates and & 15 wraps, so time 50 gives 16 & 15 = 0 and the cycle repeats
        // every 48 units.
        int frame = (int) (st.time / 3.0f) & 15; // 16 frames, one per 3 time units
        Vector3f n = new Vector3f();
        Vector4f w = new Vector4f();
        // Each layer gets its own buffer and scans all quads, keeping those with that texture
        // index.
        for (int ti = 0; ti < TEX.length; ti++) {
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(TEX[ti]));
            float vOff = FRAMES[ti] > 1 ? frame / (float) FRAMES[ti] : 0f;
            for (int q = 0; q < qTex.length; q++) {
                if (qTex[q] != ti)
                    continue;
                int g = qGroup[q];
                if (g == TRAY_ITEM)
                    continue; // drawn by the item renderer below
                Matrix4f m = gm[g];
                int d = q * 23;

                // The normal goes through the pose's normal matrix only, then is normalised unless
                // it is zero, which would give NaN.
                n.set(qData[d], qData[d + 1], qData[d + 2]);
                normal.transform(n);
                if (n.lengthSquared() > 0)
                    n.normalize();

                int lit = packedLight, col = 0xFFFFFFFF;
                // Part k reads lamp slot k-1 of the three-element arrays.
                if (qPart[q] > 0) {
                    col = st.lamp[qPart[q] - 1];
                    if (st.lampLit[qPart[q] - 1])
                        lit = 0xF000F0; // full-bright lens
                }
                for (int c = 0; c < 4; c++) {
                    // Vertex c of quad q starts at q*23 + 3 + c*5, e.g. quad 2 vertex 1 is 46 + 3
                    // + 5 = 54.
                    int a = d + 3 + c * 5;
                    w.set(qData[a], qData[a + 1], qData[a + 2], 1.0f);
                    m.transform(w);
                    // Alpha is always 255; V gets the frame offset.
                    vc.m_5483_(w.x, w.y, w.z)
                        .m_6122_(col >> 16 & 255, col >> 8 & 255, col & 255, 255)
                        .m_7421_(qData[a + 3], qData[a + 4] + vOff)
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(lit)
                        .m_5601_(n.x, n.y, n.z)
                        .m_5752_();
                }
            }
        }
        // An empty stack, the State default, draws nothing.
        if (!st.trayItem.m_41619_()) {
            Minecraft mc = Minecraft.m_91087_();
            // The push lets the pop below undo the matrix replacement.
            poseStack.m_85836_();
            // Replacing the top matrix makes the item follow the tray item group, including
            // itemDrop.
            poseStack.m_85850_().m_252922_().set(gm[TRAY_ITEM]);
            // Centred on the tray, 0.4 units forward on z, then drawn in GUI context scaled 13 in
            // the plane and 1.5 in depth.
            poseStack.m_252880_(TRAY_CENTER[0], TRAY_CENTER[1], TRAY_CENTER[2] + 0.4f);
            poseStack.m_85841_(13, 13, 1.5f);
            mc.m_91291_().m_269128_(st.trayItem,
                ItemDisplayContext.GUI,
                packedLight, OverlayTexture.f_118083_,
                poseStack, buffers, mc.f_91073_, 0);
            poseStack.m_85849_();
        }
    }
}
