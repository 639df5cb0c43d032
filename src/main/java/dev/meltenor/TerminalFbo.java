/*
 * Provides an offscreen surface for the terminal: a linear-filtered TextureTarget at w·scale by
 * h·scale pixels, created on first use and freed by destroy(). begin() flushes the outer graphics,
 * clears and binds the target, and swaps in an ortho projection in logical units. It returns a
 * Graphics whose size and clip stack are in those units. end() restores the saved projection and
 * rebinds either the enclosing surface or the main target, so every begin() must be paired with an
 * end() on the same instance.
 */
package dev.meltenor;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.ForgeHooksClient;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * 终端的离屏绘制面：按 scale 倍分辨率建的 TextureTarget，外加一个把绘制导向它的 GuiGraphics 子类。
 */
final class TerminalFbo {

    /**
     * Logical size, in GUI units; the texture is scale times larger, so 200×120 at scale 3 becomes
     * 600×360 pixels.
     */
    final int w;
    final int h;
    final int scale;
    private RenderTarget target;
    /**
     * Filled by begin() and read by end(), so nesting two begin() calls on one instance loses the
     * first saved state.
     */
    private Matrix4f savedProj;
    private VertexSorting savedSort;

    TerminalFbo(int w, int h, int scale) {
        this.w = w;
        this.h = h;
        this.scale = scale;
    }

    /** 按需创建离屏目标（带深度缓冲）。 */
    RenderTarget target() {
        // Created with a depth buffer and a transparent clear colour, which is used by the clear
        // in begin().
        if (target == null) {
            target = new com.mojang.blaze3d.pipeline.TextureTarget(w * scale, h * scale, true, Minecraft.f_91002_);
            target.m_83936_(GL11.GL_LINEAR); // 线性过滤
            target.m_83931_(0f, 0f, 0f, 0f); // 透明清底
        }
        return target;
    }

    /**
     * After this the next target(), textureId() or begin() builds a fresh, empty target.
     */
    void destroy() {
        if (target != null) {
            target.m_83930_();
            target = null;
        }
    }

    int textureId() {
        return target().m_83975_();
    }

    /** 开始一次离屏绘制：清空并绑定本面，换上本面的正交投影，返回画到本面的 Graphics。 */
    Graphics begin(GuiGraphics outer) {
        // 先把外层已排队的绘制刷出去
        outer.m_280262_();
        // Any scissor left from the outer screen would otherwise clip the offscreen clear and
        // drawing.
        RenderSystem.disableScissor();
        RenderTarget t = target();
        t.m_83954_(Minecraft.f_91002_);
        t.m_83947_(true);
        savedProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        savedSort = RenderSystem.getVertexSorting();
        // 正交投影 0..w、0..h：画布本地坐标直接对应像素
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0, w, h, 0, 1000, ForgeHooksClient.getGuiFarPlane()), VertexSorting.f_276633_);
        return new Graphics(this);
    }

    /** 结束离屏绘制：刷出、关剪裁、还原投影，再绑回外层离屏面；外层为 null 时绑回主画面。 */
    void end(Graphics inner, TerminalFbo outerTerminal) {
        // Flushes queued vertices before the projection changes, so they land in this surface.
        inner.m_280262_();
        RenderSystem.disableScissor();
        RenderSystem.setProjectionMatrix(savedProj, savedSort);
        if (outerTerminal != null) {
            outerTerminal.target().m_83947_(true);
        } else {
            var mc = Minecraft.m_91087_();
            mc.m_91385_().m_83947_(true);
        }
    }

    /**
     * Reports the logical size as the GUI size, so code that centres or lays out by width and
     * height works in canvas units.
     */
    static final class Graphics extends GuiGraphics {
        private final TerminalFbo fbo;
        /**
         * Each entry is {x0, y0, x1, y1} in logical units; the head is the active clip.
         */
        private final java.util.ArrayDeque<int[]> clips = new java.util.ArrayDeque<>();

        Graphics(TerminalFbo fbo) {
            super(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_());
            this.fbo = fbo;
        }

        @Override
        public int m_280182_() {
            return fbo.w;
        }

        @Override
        public int m_280206_() {
            return fbo.h;
        }

        /**
         * Each new clip is intersected with the current one, and an empty result is collapsed to
         * zero width or height rather than inverted.
         */
        public void m_280588_(int x0, int y0, int x1, int y1) {
            int[] top = clips.peek();
            if (top != null) {
                x0 = Math.max(x0, top[0]);
                y0 = Math.max(y0, top[1]);
                x1 = Math.min(x1, top[2]);
                y1 = Math.min(y1, top[3]);
            }
            if (x1 < x0) x1 = x0;
            if (y1 < y0) y1 = y0;
            clips.push(new int[]{x0, y0, x1, y1});
            apply();
        }

        /**
         * Popping an empty stack is ignored; if the stack then becomes empty, scissoring is turned
         * off.
         */
        public void m_280618_() {
            if (!clips.isEmpty()) clips.pop();
            apply();
        }

        private void apply() {
            m_280262_(); // 先刷出已排队的绘制，再改剪裁
            int[] top = clips.peek();
            if (top == null) {
                RenderSystem.disableScissor();
                return;
            }
            // Example: h=120, scale 2, clip (10,20,110,60) gives scissor x=20, y=(120-60)·2=120,
            // width 200, height 80.
            int s = fbo.scale;
            RenderSystem.enableScissor(
                    top[0] * s,
                    (fbo.h - top[3]) * s, // GL scissor 底起算，canvas 顶起算
                    (top[2] - top[0]) * s,
                    (top[3] - top[1]) * s);
        }
    }
}
