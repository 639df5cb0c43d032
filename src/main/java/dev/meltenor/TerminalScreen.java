/*
 * Turns the player's inventory container into a handheld terminal with seven pages: status,
 * inventory, weather, an embedded book, map, card reader and settings. Each frame the active page
 * is drawn in GUI units into the shared offscreen FBO, and TerminalView then draws the device
 * model with that texture on its screen. Mouse positions are mapped into page coordinates through
 * TerminalView.toContent. Clicks that miss the screen go to device parts via TerminalView.hit, and
 * only the inventory page passes input on to the container superclass. The book and map pages host
 * another Screen: it is drawn into its own render target while Minecraft's main target is swapped
 * out by reflection, and its mouse input is faked in MouseHandler. Animated values such as raise,
 * boot, twist, knob, wheel, bay, drop and paper each keep a previous copy, so rendering can
 * interpolate by the partial tick.
 */
package dev.meltenor;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import dev.meltenor.institute.InstituteChartItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.common.network.NetworkHandler;
import top.theillusivec4.curios.common.network.client.CPacketOpenCurios;

/** 物品形态的辐导脑机：七页内容先画进离屏缓冲，再贴到装置模型的屏幕上 */
public final class TerminalScreen extends AbstractContainerScreen<InventoryMenu> {

    static final ResourceLocation FRAME = new ResourceLocation("meltenor", "textures/gui/terminal_frame.png");

    /**
     * W×H is the whole content space: the FBO size, the range that mouse coordinates are mapped
     * into, and the bounds m_7467_ uses to decide a click is outside the GUI.
     */
    static final int W = 555, H = 365;          // 金属板整张图在 GUI 标度下的尺寸
    static final int SX = 100, SY = 77, SW = 300, SH = 216; // 屏幕那一块的位置和大小
    static final int SCALE = 3;
    /**
     * drawContent stretches the whole FW×FH texture over W×H, so one texture pixel covers about
     * 1.67 GUI units.
     */
    static final int FW = 333, FH = 219;        // 金属板贴图的原始像素尺寸
    /**
     * TUBE is a strip of 16 frames, each 44 wide, 704 in all. LAMPS is 16 frames of 36, 576 in
     * all. drawInstruments picks the frame with tubeF.
     */
    static final ResourceLocation TUBE = new ResourceLocation("meltenor", "textures/gui/terminal_tube.png");
    static final ResourceLocation LAMPS = new ResourceLocation("meltenor", "textures/gui/terminal_lamps.png");

    /**
     * The array index is the tab id. drawContent's switch maps 0 status, 1 inventory, 2 weather, 3
     * book, 4 map, 6 settings, and anything else to the reader, so 5 is the reader page.
     */
    static final String[] TABS = {"状态", "背包", "气象", "手册", "地图", "读卡", "设置"};
    /**
     * knobTarget aims from (KNOB_X-24, KNOB_Y) toward the centre of plate PLATE_Y + tab*PLATE_STEP
     * + 6. For tab 0 that is atan2(21+6-67, -24) = atan2(-40, -24).
     */
    static final int KNOB_X = 357, KNOB_Y = 67, PLATE_X = 301, PLATE_Y = 21, PLATE_STEP = 15, LEVER_X = 352;
    /**
     * setLever maps the mouse y linearly from LEVER_BOTTOM (brightness 0.35) up to LEVER_TOP
     * (brightness 1.0).
     */
    static final int LEVER_TOP = 150, LEVER_BOTTOM = 196;

    /**
     * A single static target serves every instance. embedded() binds FBO.target() again after it
     * has rendered into another target.
     */
    static final TerminalFbo FBO = new TerminalFbo(W, H, SCALE);

    /**
     * Each row is {slider position, hue, saturation}, and the first column rises from 0 to 1. hs
     * interpolates between neighbouring rows, snap pulls the hue slider onto a row, and
     * PRESET_NAMES runs parallel to the rows.
     */
    static final float[][] PRESETS = {
        {0.00F, 0.09F, 0.75F}, {0.25F, 0.33F, 0.60F}, {0.50F, 0.52F, 0.55F}, {0.75F, 0.72F, 0.50F}, {1.00F, 0.60F, 0.06F},
    };
    static final String[] PRESET_NAMES = {"琥珀", "幽绿", "冷青", "灵光紫", "霜白"};

    /**
     * Rendering writes the interpolated raise here each frame. It is reset to 0 when the closing
     * animation ends, on an immediate close, and on removal.
     */
    public static float raiseNow; // 0 收起 1 完全升起

    private int age;
    private float raise, raiseO;
    private float boot, bootO;
    /**
     * Each tick pulls twist back toward 0. Impulses come from select, op, setSetting, changed and
     * the lever drag, all added to twistV.
     */
    private float twist, twistO, twistV; // 弹簧：扭转总被拉回中立位
    private float knob, knobO;
    private float sketchYaw = 25F;
    /**
     * These drag flags stay set from press to release, so m_7979_ keeps sending movement to the
     * same control even when the pointer leaves it.
     */
    private boolean closing, dragLever, dragSketch;
    /**
     * -1 means no slider is being dragged; otherwise it holds the id of the setting whose slider
     * is held.
     */
    private int dragSetting = -1;
    private double lastDragX;

    /**
     * With reopen false, the terminal always opens on the inventory page. A reopen keeps the last
     * tab, except that book and map are deferred through pendingTab.
     */
    TerminalScreen(Player player, boolean reopen) {
        super(player.f_36095_, player.m_150109_(), Component.m_237113_("辐导脑机"));
        TerminalClient.load();
        // The book and map embeds were closed when the screen was left, so the terminal lands on
        // inventory first and select(pendingTab) rebuilds the embed on the next tick.
        if (!reopen) TerminalClient.tab = TerminalClient.INV;
        else if (TerminalClient.tab == TerminalClient.MAP || TerminalClient.tab == TerminalClient.BOOK) {
            // 从地图/手册回来：先落在背包页，下一 tick 再切回去
            pendingTab = TerminalClient.tab;
            TerminalClient.tab = TerminalClient.INV;
        }
        // With the raise animation off, the terminal starts fully up. With it on, a reopen starts
        // part way (0.55) and a fresh open starts from 0.
        raise = raiseO = !TerminalClient.raiseAnim ? 1F : reopen ? 0.55F : 0F;
        // The boot fade starts from 0 only on a fresh open with boot animation enabled; every
        // other case starts fully booted.
        boot = bootO = !reopen && TerminalClient.boot ? 0F : 1F;
        // The knob is set straight to its target so it does not swing on open.
        knob = knobO = knobTarget(TerminalClient.tab);
    }

    /**
     * -1 means none. A value stored here is applied and cleared on the next tick unless the screen
     * is closing.
     */
    private int pendingTab = -1;
    private boolean wasRemoved;
    /**
     * Set by keepEmbedForReturn and consumed in m_7861_, which hands a map embed to TerminalClient
     * instead of only closing it.
     */
    private boolean keepEmbed; // 离开时把嵌着的地图留给 stashReturnMap，而不是关掉
    /**
     * The list is resolved by reflection once per run. If neither class loads it stays empty, and
     * hideIpnWidgets then does nothing.
     */
    private static List<Field> ipnWidgets;
    private static final int BRASS = 0xFFE8D2A0;
    private static final int BRASS_DIM = 0xFF9C7A48;
    private static final int INK = 0xFF2A1A0C;

    /**
     * Moves the container's left/top to (152, 90) in content space, so the vanilla slot positions
     * land inside the screen rectangle SX..SX+SW.
     */
    @Override protected void m_7856_() {
        super.m_7856_();
        f_97735_ = SX + 52;
        f_97736_ = SY + 13;
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Becomes true once m_7861_ has run, and is never reset.
     */
    boolean stale() { return wasRemoved; }

    /**
     * Removal. The map is handed to TerminalClient.stashReturnMap before closeEmbed clears emb,
     * and that order is what lets the map survive. keepEmbed is reset so the handover happens only
     * once.
     */
    @Override public void m_7861_() {
        wasRemoved = true;
        raiseNow = 0F;
        if (keepEmbed && emb != null && embKind == 4) TerminalClient.stashReturnMap(emb);
        closeEmbed();
        keepEmbed = false;
        super.m_7861_();
    }

    void keepEmbedForReturn() { keepEmbed = true; }

    /** 清掉 Inventory Profiles Next 往容器界面里插的按钮 */
    private static void hideIpnWidgets() {
        // The two reflected class names are tried separately, and any failure just skips that
        // field, so a missing mod costs one lookup and nothing more.
        if (ipnWidgets == null) {
            ipnWidgets = new ArrayList<>();
            for (String cls : new String[]{"org.anti_ad.mc.ipnext.gui.inject.InsertWidgetHandler",
                    "org.anti_ad.mc.ipnext.gui.inject.ContainerScreenEventHandler"}) {
                try {
                    Field f = Class.forName(cls).getDeclaredField("currentWidgets");
                    f.setAccessible(true);
                    ipnWidgets.add(f);
                } catch (Throwable ignored) {}
            }
        }
        for (Field f : ipnWidgets) {
            try {
                // A list is replaced only when it is non-empty, so the calls made every tick and
                // every render allocate nothing in the usual case.
                if (f.get(null) instanceof List<?> l && !l.isEmpty()) f.set(null, new ArrayList<>());
            } catch (Throwable ignored) {}
        }
    }

    /**
     * One animation step. Every X/XO pair is copied before X changes, so rendering can interpolate
     * between the last two steps with the partial tick.
     */
    @Override protected void m_181908_() {
        // The local copy and the reset happen before select, because select may embed a map or
        // request the book and must not see the pending value again.
        if (this.pendingTab >= 0 && !closing) {
            int pendingTab = this.pendingTab;
            this.pendingTab = -1;
            select(pendingTab);
        }
        age++;
        // The children are copied before removal so the list is not changed while it is being
        // iterated. Every AbstractWidget is dropped, because the page draws its own controls into
        // the FBO.
        for (GuiEventListener l : new ArrayList<>(m_6702_())) if (l instanceof AbstractWidget) m_169411_(l);
        hideIpnWidgets();
        raiseO = raise;
        bootO = boot;
        twistO = twist;
        knobO = knob;
        // With the animation on, raising takes 4 steps of 0.25. Closing drops 0.3125 per step: 1 →
        // 0.6875 → 0.375 → 0.0625 → 0, which is also 4 steps.
        float step = TerminalClient.raiseAnim ? 0.25F : 1F;
        if (closing) {
            raise = Math.max(0F, raise - step * 1.25F);
            // The real close is deferred to here, once the device has fully lowered. The return
            // skips the rest of the step, since the screen is leaving.
            if (raise <= 0F) { raiseNow = 0F; super.m_7379_(); return; }
        } else raise = Math.min(1F, raise + step);
        // Boot advances 0.2 per step, only while the device is at least 90% up, so it finishes 5
        // steps later.
        if (!closing && raise >= 0.9F && boot < 1F) boot = Math.min(1F, boot + 0.2F);
        // Velocity gains -0.35×twist and then keeps 70%, so a kick of 0.12 rings down over a
        // handful of steps.
        twistV += -twist * 0.35F;
        twistV *= 0.7F;
        twist += twistV;
        // The knob covers half the remaining angle each step.
        knob += (knobTarget(TerminalClient.tab) - knob) * 0.5F;
        needleO = needle;
        // After 10 steps with Tab held, the light toggles once. tabFired then stops the release in
        // m_7920_ from also cycling the page.
        if (tabDown && ++tabHeld >= 10 && !tabFired) { tabFired = true; TerminalClient.toggleLight(); } // 长按 Tab
        // The needle eases 25% per step toward ClimateClient.shownCore. fillState and
        // drawInstruments interpolate it with needleO.
        needle += (ClimateClient.shownCore - needle) * 0.25F;
        wheelO = wheel;
        bayO = bay;
        dropO = drop;
        Minecraft mc = Minecraft.m_91087_();
        // -1 stands for no player. The comparison below needs both counts to be 0 or more, so the
        // first tick after opening never triggers a print.
        int paper = mc.f_91074_ == null ? -1 : Terminal.paper(Terminal.stack(mc.f_91074_));
        // Only a drop in the paper count starts the print. Adding paper just updates lastPaper.
        if (lastPaper >= 0 && paper >= 0 && paper < lastPaper) printT = PRINT_LEN; // 纸少了一张：出纸
        lastPaper = paper;
        rollO = rollA;
        slipO = slipA;
        if (printT > 0) {
            printT--;
            // p goes from 0 to 1 across PRINT_LEN = 36 steps. p < 0.65 holds while printT ≥ 13, so
            // the roller turns 18° per step and the slip slides out to -4.5 over 23 steps, then
            // stays there.
            float p = 1F - printT / 36F;
            rollA += p < 0.65F ? 18F : 0F;
            slipA = p < 0.65F ? -4.5F * (p / 0.65F) : -4.5F;
            // A feed sound plays on every fourth step of the feed phase only.
            if (printT % 4 == 0 && p < 0.65F) mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12491_, 1.6F, 0.25F));
            // Both slipA and slipO are zeroed so the next frame does not interpolate the slip back
            // in from -4.5.
            if (printT == 0) {
                slipA = 0F;
                slipO = 0F;
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11713_, 1.3F, 0.6F));
            }
        } else slipA = 0F;
        // 51.42857 is 360/7, so each of the seven tabs sits one seventh of a turn apart on the
        // wheel, which closes 45% of the gap per step.
        wheel += (51.42857F * TerminalClient.tab - wheel) * 0.45F;
        // The bay rises by 1/8 per step while the reader is open or an insert or take is
        // animating, and falls by 1/7 per step otherwise.
        bay = reading || animTimer > 0 ? Math.min(1F, bay + 0.125F) : Math.max(0F, bay - 0.14285715F);
        drop += (dropTarget - drop) * 0.3F;
        if (flashT > 0) flashT--;
        // The decrement and the zero test happen together, so this block runs exactly once, on the
        // step the countdown reaches 0.
        if (animTimer > 0 && --animTimer == 0) {
            reading = false;
            animItem = ItemStack.f_41583_;
            dropTarget = 0F;
            drop = 0F;
            // Only an insert that finishes while still on the inventory page moves on to the
            // reader page.
            if (animInsert && TerminalClient.tab == TerminalClient.INV) select(5);
            animInsert = false;
        }
        // The embedded screen ticks only while its own tab is showing. Any throw closes it and
        // returns to inventory.
        if (emb != null && TerminalClient.tab == embKind) {
            try { emb.m_86600_(); } catch (Throwable t) { embFailed(t); }
        }
    }

    /**
     * Close request. closing blocks repeat calls and keyboard input. Settings are saved at once,
     * and with the raise animation on, m_181908_ calls the superclass close once raise reaches 0.
     */
    @Override public void m_7379_() {
        if (closing) return;
        closing = true;
        TerminalClient.save();
        if (!TerminalClient.raiseAnim) { raiseNow = 0F; super.m_7379_(); }
        // 有动画时关屏推迟到 m_181908_ 收完
    }

    /** 色相沿预设锚点插值，返回 {色相, 饱和度} */
    static float[] hs(float b) {
        // Piecewise-linear lookup on column 0. For b = 0.6 the segment is rows 2 and 3 with k =
        // 0.4, giving hue 0.52+0.4×0.20 = 0.60 and saturation 0.55−0.4×0.05 = 0.53. A b below 0
        // extrapolates the first segment, and b above 1 returns the last row.
        for (int i = 0; i < PRESETS.length - 1; i++) {
            float[] a = PRESETS[i], z = PRESETS[i + 1];
            if (b <= z[0]) {
                float k = (b - a[0]) / (z[0] - a[0]);
                return new float[]{Mth.m_14179_(k, a[1], z[1]), Mth.m_14179_(k, a[2], z[2])};
            }
        }
        return new float[]{PRESETS[PRESETS.length - 1][1], PRESETS[PRESETS.length - 1][2]};
    }

    /** v: 明暗权重 0~1；alpha: 不透明度 0~255 */
    static int color(float v, int alpha) {
        // v is scaled by the brightness setting and clamped to 0..1 as the lightness. The hue and
        // saturation come from the hue slider. alpha must fit 0..255 because it is shifted
        // straight into the top byte.
        float[] hs = hs(TerminalClient.hue);
        float lum = Mth.m_14036_(v * TerminalClient.bright, 0F, 1F);
        return (alpha << 24) | Mth.m_14169_(hs[0], hs[1], lum);
    }
    /** 屏幕底色：跟屏幕色相，降饱和、压暗 */
    static float[] backColor() {
        // The background keeps the screen hue at 70% saturation, with value between 0.08
        // (brightness 0.35) and 0.10 (brightness 1.0). It is returned as 0..1 floats because
        // embedded() clears its target with them.
        float[] hs = hs(TerminalClient.hue);
        int bg = Mth.m_14169_(hs[0], hs[1] * 0.7F, 0.07F + 0.03F * TerminalClient.bright);
        return new float[]{((bg >> 16) & 0xFF) / 255F, ((bg >> 8) & 0xFF) / 255F, (bg & 0xFF) / 255F};
    }
    /**
     * These are recomputed on every call, so settings changes show up in the same frame.
     */
    private static int P()    { return color(1.0F, 255); }
    private static int DIM()  { return color(0.6F, 255); }
    private static int FAINT(){ return color(0.32F, 255); }

    // ---------- 原语 ----------
    private static void line(GuiGraphics g, float x0, float y0, float x1, float y1, int c) {
        // n is the longer axis span plus one, and the loop plots n+1 single-pixel rects. For
        // (0,0)→(3,1), n = 4 and points are placed at t = 0, 0.25 … 1.
        int n = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) + 1;
        for (int i = 0; i <= n; i++) {
            int x = Math.round(Mth.m_14179_(i / (float) n, x0, x1));
            int y = Math.round(Mth.m_14179_(i / (float) n, y0, y1));
            g.m_280509_(x, y, x + 1, y + 1, c);
        }
    }
    private void text(GuiGraphics g, String s, int x, int y, int c) {
        // The shadow copy is drawn one unit to the right in the same colour at alpha 0x30, under
        // the main text.
        g.m_280056_(this.f_96547_, s, x + 1, y, (c & 0xFFFFFF) | 0x30000000, false); // 淡重影
        g.m_280056_(this.f_96547_, s, x, y, c, false);
    }
    private void center(GuiGraphics g, String s, int cx, int y, int c) { text(g, s, cx - this.f_96547_.m_92895_(s) / 2, y, c); }
    private void right(GuiGraphics g, String s, int x, int y, int c)  { text(g, s, x - this.f_96547_.m_92895_(s), y, c); }
    private static void bar(GuiGraphics g, int x, int y, int segs, float frac, int on, int off) {
        // Each segment is 4 wide on a 6-unit pitch. The lit count is round(frac×segs), so frac 0.5
        // over 7 segments lights round(3.5) = 4.
        for (int i = 0; i < segs; i++) g.m_280509_(x + i * 6, y, x + i * 6 + 4, y + 3, i < Math.round(frac * segs) ? on : off);
    }
    private static void disc(GuiGraphics g, int cx, int cy, int r, int c) {
        for (int oy = -r; oy <= r; oy++) {
            // Half-width of row oy. The +0.5 rounds the edge outward so small discs do not look
            // square-cut.
            int ox = (int) Math.round(Math.sqrt(r * r - oy * oy + 0.5));
            g.m_280509_(cx - ox, cy + oy, cx + ox + 1, cy + oy + 1, c);
        }
    }
    /**
     * A 1-unit outline inside the w×h box; the fill is left untouched.
     */
    private static void rect(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.m_280509_(x, y, x + w, y + 1, c);
        g.m_280509_(x, y + h - 1, x + w, y + h, c);
        g.m_280509_(x, y, x + 1, y + h, c);
        g.m_280509_(x + w - 1, y, x + w, y + h, c);
    }
    private static boolean hover(double mx, double my, int x, int y, int w, int h) {
        // Half-open box test: the right and bottom edges do not count as inside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ---------- 渲染：装置 + 屏幕内容 ----------
    @Override public void m_88315_(GuiGraphics res, int mx, int my, float pt) {
        // The widget lists are also cleared here, because they can be refilled between ticks.
        hideIpnWidgets();
        // The partial tick comes from Minecraft rather than the pt parameter, and the same value
        // is used for every interpolation in the frame.
        float ft = Minecraft.m_91087_().m_91296_();
        float r = Mth.m_14179_(ft, raiseO, raise);
        raiseNow = r;
        float time = age + ft;
        fillState(ft, time);
        TerminalView.setup(this.f_96543_, this.f_96544_, r, Mth.m_14179_(ft, twistO, twist), time);

        // -100 puts the pointer outside every hover box on the page when the screen is not
        // interactive or the pointer is off the screen.
        int mx2 = -100, my2 = -100;
        if (interactive()) {
            Minecraft mc = Minecraft.m_91087_();
            // Raw window pixels are scaled to GUI units by the ratio of GUI width to window width.
            // Math.max keeps a zero-size window from dividing by zero.
            double fx = mc.f_91067_.m_91589_() * this.f_96543_ / Math.max(1, mc.m_91268_().m_85443_());
            double fy = mc.f_91067_.m_91594_() * this.f_96544_ / Math.max(1, mc.m_91268_().m_85444_());
            double[] wc = TerminalView.toContent(fx, fy); // 鼠标落在屏幕上：换算成内容坐标
            if (wc != null) { mx2 = (int) Math.floor(wc[0]); my2 = (int) Math.floor(wc[1]); }
            // A device part is looked up only when the pointer is off the screen. 0 means none,
            // and partTips and footer read the result.
            hoverPart = wc == null ? TerminalView.hit(fx, fy) : 0;
        } else hoverPart = 0;
        // begin and end wrap the page drawing in try/finally, so the FBO is finished even if a
        // page throws.
        TerminalFbo.Graphics fg = FBO.begin(res);
        try { drawContent(fg, mx2, my2, ft); }
        finally { FBO.end(fg, null); }
        TerminalView.draw(ft, FBO.textureId(), Mth.m_14179_(ft, bootO, boot), time);
    }

    /**
     * Input is live only when fully raised and not closing. Every input handler checks this first
     * and swallows the event otherwise.
     */
    private boolean interactive() { return !closing && raise >= 1F; }

    /** 画屏幕内容（GUI 标度） */
    private void drawContent(TerminalFbo.Graphics g, int mx, int my, float ft) {
        float[] bk = backColor();
        // The background floats are packed back into an opaque ARGB int for the fill below.
        int bg = 0xFF000000 | ((int) (bk[0] * 255) << 16) | ((int) (bk[1] * 255) << 8) | (int) (bk[2] * 255);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(FRAME, 0, 0, W, H, 0, 0, FW, FH, FW, FH);
        g.m_280509_(SX, SY, SX + SW, SY + SH, bg);
        int tab = TerminalClient.tab;
        // Embedded pages get the whole screen rectangle, so tabs and footer are skipped and the
        // hosted screen must be left with Esc or the key handling in m_7933_.
        boolean embedScreen = embedPage(tab); // 嵌入页整块给别的界面，不画页签和页脚
        if (!embedScreen) drawTabs(g, mx, my);
        switch (tab) {
            case 0 -> status(g, mx, my);
            // The inventory page uses the container's own render, which draws slots, the carried
            // item and this class's m_7286_ background.
            case 1 -> super.m_88315_(g, mx, my, ft);
            case 2 -> weather(g);
            case 3 -> embedded(g, mx, my, ft);
            // A live map embed is drawn when one exists; otherwise the text-only location page is
            // drawn.
            case 4 -> { if (emb != null && embKind == 4) embedded(g, mx, my, ft); else map(g); }
            case 6 -> settings(g, mx, my);
            default -> reader(g, mx, my);
        }
        // 非背包页也画出手上拿着的物品
        if (tab != TerminalClient.INV && !this.f_97732_.m_142621_().m_41619_() && mx >= 0) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 232);
            g.m_280480_(this.f_97732_.m_142621_(), mx - 8, my - 8);
            g.m_280168_().m_85849_();
        }
        if (!embedScreen) footer(g);

        // Blend is set again because the embedded path turns it off before drawing its quad.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        partTips(g);
        // The inventory tips come last so they layer above slots and the reader slot.
        if (tab == TerminalClient.INV) {
            drawReadSlot(g, mx, my);
            itemTip(g, mx, my);
            supplyTip(g, mx, my);
            readTip(g, mx, my);
        }
    }

    // ---------- 页签 ----------
    private int tabX(int i) { int x = 116; for (int k = 0; k < i; k++) x += this.f_96547_.m_92895_(TABS[k]) + 14; return x; }
    private void drawTabs(GuiGraphics g, int mx, int my) {
        int on = P(), dim = DIM();
        for (int i = 0; i < TABS.length; i++) {
            int x = tabX(i), w = this.f_96547_.m_92895_(TABS[i]);
            boolean active = i == TerminalClient.tab;
            if (active) {
                // 选中页：开口朝下的框
                line(g, x - 4, SY + 16, x - 4, SY + 6, on);
                line(g, x - 4, SY + 6, x + w + 3, SY + 6, on);
                line(g, x + w + 3, SY + 6, x + w + 3, SY + 16, on);
            }
            text(g, TABS[i], x, SY + 8, active || hover(mx, my, x - 4, SY + 4, w + 8, 14) ? on : dim);
        }
        line(g, SX + 6, SY + 18, SX + SW - 7, SY + 18, on);
    }

    // ---------- 页脚 ----------
    private void footer(GuiGraphics g) {
        // The footer rule is always drawn. The rest needs a player and a level.
        Minecraft mc = Minecraft.m_91087_();
        int on = P(), dim = DIM();
        line(g, SX + 6, SY + 198, SX + SW - 7, SY + 198, on);
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // A flash message takes over the footer for its 60 steps.
        if (flashT > 0) { center(g, flash, SX + 150, SY + 203, on); return; }
        // 悬停在三盏灯上：显示对应原因和说明
        if (hoverPart >= 1 && hoverPart <= 3) {
            // hoverPart 1..3 are the lamps. The causes are sorted by level in the same way as
            // lamps(), so lamp i shows cause i.
            ArrayList<BodyHud.Shown> ls = new ArrayList<>(BodyHud.causes());
            ls.sort((a, b) -> Integer.compare(b.level(), a.level()));
            int want = hoverPart - 1;
            if (want >= ls.size()) { center(g, "这盏灯没亮：没有别的原因在影响体温", SX + 150, SY + 203, dim); return; }
            var c = ls.get(want).cause();
            // Filled dots for the level and hollow ones for the rest: level 2 gives ●●○.
            String full = c.name + "  " + "●●●".substring(0, ls.get(want).level()) + "○○○".substring(ls.get(want).level()) + "  " + c.tip;
            while (this.f_96547_.m_92895_(full) > SW - 34 && full.length() > 4) full = full.substring(0, full.length() - 2);
            if (!full.endsWith(c.tip)) full += "…";
            text(g, full, SX + 16, SY + 203, on);
            return;
        }
        text(g, "生命 " + (int) Math.ceil(mc.f_91074_.m_21223_()) + "/" + (int) mc.f_91074_.m_21233_(), SX + 20, SY + 203, on);
        // World time 0 is day 1 at 06:00 because of the +6000 shift. Each 1000 ticks is an hour,
        // so t = 13500 shows 13:30, as 500×60/1000 = 30.
        long day = mc.f_91073_.m_46468_() / 24000 + 1, t = (mc.f_91073_.m_46468_() + 6000) % 24000;
        center(g, "第 " + day + " 日  " + String.format("%02d:%02d", t / 1000, t % 1000 * 60 / 1000), SX + 150, SY + 203, on);
        right(g, Math.round(BodyClimate.View.air) + "°", SX + SW - 22, SY + 203, dim);
    }

    // ---------- 装置 ----------
    private float knobTarget(int tab) { return (float) Math.atan2(PLATE_Y + tab * PLATE_STEP + 6 - KNOB_Y, -24.0); } // 指向对应铭牌

    /** 屏幕坐标→仪器引擎坐标 */
    static double engX(double x) { return x * 3.0 / 5.0 + 44.0; }
    /**
     * Inverse of pushEngine, which scales by 5/3 and then moves the origin by (-44, -12). Screen x
     * = 0 maps to engine x 44, and screen 500 maps to 344.
     */
    static double engY(double y) { return y * 3.0 / 5.0 + 12.0; }

    private float needle = 0F, needleO = 0F, wheel, wheelO, bay, bayO, drop, dropO, dropTarget;
    private boolean reading;
    /**
     * animTimer counts down the insert (22) or take (14) animation. readerSel is -1 when no card
     * is selected.
     */
    private int animTimer; private int readerSel = -1, hoverPart, flashT; private ItemStack animItem = ItemStack.f_41583_; private boolean animInsert;
    private String flash = "";
    private static final int PRINT_LEN = 36; // 出纸持续（tick）
    /**
     * The message stays on the footer for 60 steps.
     */
    private void flash(String s) { flash = s; flashT = 60; }

    /** 三盏灯：影响最大的三个原因各点一盏，致冷的偏蓝、致热的偏橙，没有就灭 */
    static void lamps(TerminalModel.State st, float time) {
        // The top three causes by level each light one lamp. Brightness is 0.55 + 0.15×level plus
        // a ±0.08 pulse, so a level-3 cause can reach 1.08 and each channel is clamped to 255.
        ArrayList<BodyHud.Shown> ls = new ArrayList<>(BodyHud.causes());
        ls.sort((a, b) -> Integer.compare(b.level(), a.level()));
        for (int i = 0; i < 3; i++) {
            if (i < ls.size()) {
                BodyHud.Shown s = ls.get(i);
                float b = 0.55F + 0.15F * s.level() + 0.08F * Mth.m_14031_(time * 0.2F + i);
                // Four causes count as cooling and get a blue tint; every other cause gets amber.
                boolean cold = s.cause() == BodyHud.Cause.WIND || s.cause() == BodyHud.Cause.WET
                    || s.cause() == BodyHud.Cause.WAVE || s.cause() == BodyHud.Cause.COOL;
                int rr = (int) ((cold ? 120 : 255) * b), gg = (int) ((cold ? 190 : 170) * b), bb = (int) ((cold ? 255 : 80) * b);
                st.lamp[i] = 0xFF000000 | (Math.min(255, rr) << 16) | (Math.min(255, gg) << 8) | Math.min(255, bb);
                st.lampLit[i] = true;
            } else { st.lamp[i] = 0xFF3C3A38; st.lampLit[i] = false; }
        }
    }
    private int lastPaper = -1, printT; private float rollA, rollO, slipA, slipO;
    /**
     * Offsets are from the container left/top, so the paper slot sits at (336, 112) in content
     * space.
     */
    static final int PAPER_DX = 184, PAPER_DY = 22; // 纸槽位置（相对物品栏左上角）
    static final int INK_DX = 189, INK_DY = 58, INK_H = 26; // 墨槽位置与填充高度
    /**
     * The sketch box is SK square. Mouse drag and wheel turn sketchYaw on the status page.
     */
    static final int SK_X = 204, SK_Y = 101, SK = 124; // 状态页素描的位置与大小
    private Screen emb;  // 嵌入的界面：手册或地图

    /** 把装置模型这一帧的状态填进 TerminalView.state */
    private void fillState(float ft, float time) {
        // Writes into the shared TerminalView.state, which TerminalView.draw reads later in the
        // same frame.
        TerminalModel.State st = TerminalView.state;
        st.time = time;
        st.wheel = Mth.m_14179_(ft, wheelO, wheel);
        // Air temperature is clamped to -40..40 and spread over 270°. Air 0 gives 135−135+40 = 40,
        // -40 gives 175, and +40 gives -95. With no reading, 0 is used.
        st.dial = 135F - (Mth.m_14036_(BodyClimate.View.received ? BodyClimate.View.air : 0F, -40F, 40F) + 40F) / 80F * 270F + 40F;
        float n = Mth.m_14179_(ft, needleO, needle);
        // From cold stage 2 the tube level shakes by up to ±0.3.
        float shake = BodyClimate.coldStage(n) >= 2 ? Mth.m_14031_(time * 1.7F) * 0.3F : 0F;
        // The core reading is clamped to ±100, giving a tube level of ±15.5.
        st.temp = Mth.m_14036_(n / 100F, -1F, 1F) * 15.5F + shake;
        float b = Mth.m_14179_(ft, bayO, bay);
        // Smoothstep of bay, so the lid eases in and out. It reaches 14 when bay is 1.
        st.lift = 14F * (b * b * (3F - 2F * b));
        st.itemDrop = Mth.m_14179_(ft, dropO, drop);
        // The brain bobs and sways on a 60-unit period of age plus partial tick.
        st.brainY = Mth.m_14031_(time * (float) Math.PI * 2F / 60F) * 0.6F;
        st.brainYaw = Mth.m_14089_(time * (float) Math.PI * 2F / 60F) * 6F;
        Minecraft mc = Minecraft.m_91087_();
        ItemStack tray = Terminal.tray(mc.f_91074_ == null ? ItemStack.f_41583_ : Terminal.stack(mc.f_91074_));
        // During an insert or take the animated copy shows. Otherwise the real tray item shows
        // once the lid is over 2 up, and the tray is empty when closed.
        st.trayItem = animTimer > 0 ? animItem : reading && st.lift > 2F ? tray : ItemStack.f_41583_;
        st.roll = Mth.m_14179_(ft, rollO, rollA);
        st.slip = Mth.m_14179_(ft, slipO, slipA);
        lamps(st, time);
    }

    /**
     * Must be paired with a pop on the pose stack; drawInstruments pops before its hover code,
     * which works in screen units.
     */
    private void pushEngine(GuiGraphics g) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(5F / 3F, 5F / 3F, 1F);
        g.m_280168_().m_252880_(-44, -12, 0);
    }
    /** 仪器：温度管、灯、体温针、环境温度表，以及悬停说明 */
    private void drawInstruments(GuiGraphics g, int mx, int my, float ft) {
        Minecraft.m_91087_();
        float time = age + ft;
        // 16 frames, advancing every 2.5 units of age, shared by tube and lamps.
        int tubeF = (int) (time / 2.5F) & 15;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        pushEngine(g);
        g.m_280411_(TUBE, 40, 58, 44, 142, tubeF * 44, 0, 44, 142, 704, 142);
        g.m_280411_(LAMPS, 106, 190, 36, 32, tubeF * 36, 0, 36, 32, 576, 32);
        float ang = Mth.m_14179_(ft, needleO, needle);
        // The needle sweeps ±50° about straight up for core ±100. From cold stage 2 it wobbles by
        // ±1.5°.
        double rad = Math.toRadians(90F - Mth.m_14036_(ang / 100F, -1F, 1F) * 50F
            + (BodyClimate.coldStage(ang) >= 2 ? Mth.m_14031_(time * 1.7F) * 1.5F : 0F));
        for (float r = 0; r <= 22F; r += 0.5F) {
            int px = (int) Math.floor(321 + Math.cos(rad) * r), py = (int) Math.floor(104 - Math.sin(rad) * r);
            // Only pixels inside the dial face are drawn, so the long needle is cut at the face
            // edge.
            if (px >= 304 && px <= 338 && py >= 70 && py <= 98) g.m_280509_(px, py, px + 1, py + 1, 0xFF961C12); // 只画在表盘内
        }
        ArrayList<BodyHud.Shown> shown = new ArrayList<>(BodyHud.causes());
        shown.sort((a, b) -> Integer.compare(b.level(), a.level()));
        // Up to three cause icons, with three pips each, lit up to the cause's level.
        for (int i = 0; i < 3 && i < shown.size(); i++) {
            BodyHud.Shown s = shown.get(i);
            int lx = 302 + i * 14, ly = 106;
            float b = 0.75F + 0.25F * Mth.m_14031_(time * 0.2F + i);
            RenderSystem.setShaderColor(b, b, b, 1F);
            BodyHud.icon(g, s.cause(), lx, ly + 1, 9);
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            for (int bpx = 0; bpx < 3; bpx++)
                g.m_280509_(lx + 2 + bpx * 2, ly + 10, lx + 3 + bpx * 2, ly + 11,
                    bpx < s.level() ? 0xFFAAE6FA : 0xFF324650);
        }

        // 环境温度表：-40~+40 线性映射到 270°
        double trad = Math.toRadians(225F - (Mth.m_14036_(BodyClimate.View.received ? BodyClimate.View.air : 0F, -40F, 40F) + 40F) / 80F * 270F);
        // The scale runs from 225° at -40 to -45° at +40 in 3° steps. Each step is coloured by the
        // temperature it stands for, with band edges at -25, -10, 5 and 25.
        for (int i = 0; i <= 270; i += 3) {
            float tv = -40F + i / 270F * 80F;
            int tc = tv < -25 ? 0xFF2E4FD8 : tv < -10 ? 0xFF5FA8F0 : tv < 5 ? 0xFFDCEAF4 : tv < 25 ? 0xFF58C46A : 0xFFE0602C;
            double ta = Math.toRadians(225 - i);
            for (float r = 8.5F; r <= 10F; r += 0.5F) {
                int px = (int) Math.floor(321 + Math.cos(ta) * r), py = (int) Math.floor(152 - Math.sin(ta) * r);
                g.m_280509_(px, py, px + 1, py + 1, tc);
            }
        }
        for (float r = 0; r <= 12F; r += 0.5F) {
            int px = (int) Math.floor(321 + Math.cos(trad) * r), py = (int) Math.floor(152 - Math.sin(trad) * r);
            g.m_280509_(px, py, px + 1, py + 1, 0xFFFFECFF);
        }
        g.m_280509_(320, 151, 323, 154, 0xFF5A3C14);
        g.m_280509_(320, 151, 322, 153, 0xFFE8C078);
        if (BodyClimate.View.received) {
            String airTxt = Math.round(BodyClimate.View.air) + "°";
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(321, 160, 0);
            g.m_280168_().m_85841_(0.45F, 0.45F, 1F);
            g.m_280056_(this.f_96547_, airTxt, -this.f_96547_.m_92895_(airTxt) / 2, 0, 0xFFFFECFF, true);
            g.m_280168_().m_85849_();
        }
        g.m_280168_().m_85849_();

        // 悬停说明：只在屏幕区域外画
        double ex = engX(mx), ey = engY(my);
        // The hit tests run in engine units: a body rectangle, and a circle of radius 22 around
        // the air dial centre (321, 152).
        boolean overBody = ex >= 294.0 && ex <= 348.0 && ey >= 58.0 && ey <= 124.0;
        List<Component> tip = null;
        if (overBody) tip = bodyTip();
        else if (Math.hypot(ex - 321, ey - 152) <= 22) tip = airTip();
        // The tip shows only while the pointer is outside the screen rectangle.
        if (tip != null && (mx < SX || mx >= SX + SW || my < SY || my >= SY + SH)) {
            int tw = 0;
            for (Component c : tip) tw = Math.max(tw, this.f_96547_.m_92852_(c));
            tw = Math.min(tw, 276);
            // The engine y is taken back to screen units: the body tip centres on
            // round((91−12)×5/3) = 132 and the air tip on round(140×5/3) = 233.
            int ty = (int) Math.round(((overBody ? 91 : 152) - 12) * 5 / 3.0);
            drawTip(g, tip, 388 - tw, ty - (tip.size() * 10 + 2) / 2);
            // The pointer tick is clamped to the tip area's vertical range, 87..283.
            int ay = Mth.m_14045_(ty, 87, 283);
            g.m_280509_(392, ay, 399, ay + 1, P());
        }
    }

    /** 物品栏槽位的说明 */
    private void itemTip(GuiGraphics g, int mx, int my) {
        // No slot tooltip while an item is carried, so it does not cover the drag.
        if (!this.f_97732_.m_142621_().m_41619_()) return;
        if (this.f_97734_ == null || !this.f_97734_.m_6657_()) return;
        List<Component> tip = m_280553_(this.f_97734_.m_7993_());
        if (tip.isEmpty()) return;
        drawTip(g, tip, mx + 10, my - 12);
    }

    /** 自绘的说明框：首行亮色，其余暗色，限制在屏幕范围内 */
    private void drawTip(GuiGraphics g, List<Component> tip, int x, int y) {
        // Lines wrap at 276. Every wrapped line of the first component is bright and the rest are
        // dim.
        int maxW = 276;
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> cols = new ArrayList<>();
        for (int i = 0; i < tip.size(); i++) {
            for (FormattedCharSequence seq : this.f_96547_.m_92923_(tip.get(i), maxW)) {
                lines.add(seq);
                cols.add(i == 0 ? P() : DIM());
            }
        }
        int w = 0;
        for (FormattedCharSequence seq : lines) w = Math.max(w, this.f_96547_.m_92724_(seq));
        int h = lines.size() * 10 + 2;
        // The box is clamped into the screen area, 106..390 across and 83..285 down. min is
        // applied before max, so a box too wide to fit keeps its left edge at 106.
        int tx = Math.max(106, Math.min(x, 390 - w));
        int ty = Math.max(83, Math.min(y, 285 - h));
        g.m_280168_().m_85836_();
        // z 400 puts the tip above items, which render at their own raised z.
        g.m_280168_().m_252880_(0, 0, 400);
        g.m_280509_(tx - 4, ty - 4, tx + w + 4, ty + h + 2, 0xF0081008);
        rect(g, tx - 4, ty - 4, w + 8, h + 6, P());
        for (int i = 0; i < lines.size(); i++)
            g.m_280649_(this.f_96547_, lines.get(i), tx, ty + i * 10 + (i > 0 ? 2 : 0), cols.get(i), false);
        g.m_280168_().m_85849_();
    }

    /**
     * The first line words the core reading, with thresholds at ±15/20 and ±60.
     */
    private static List<Component> bodyTip() {
        float core = ClimateClient.shownCore;
        List<Component> tip = new ArrayList<>();
        tip.add(Component.m_237113_("体温：" + (core <= -60F ? "快冻僵了"
            : core <= -15F ? "身体发冷"
            : core >= 60F ? "快中暑了"
            : core >= 20F ? "身体发热" : "舒服")));
        // The sign of arrows sets the direction and its size the speed: 3 or more reads fast, 2
        // gets no suffix, 1 reads slow.
        int arrows = BodyHud.arrows();
        if (arrows != 0) {
            tip.add(Component.m_237113_((arrows < 0 ? "§b正在变冷" : "§c正在变暖")
                + (Math.abs(arrows) >= 3 ? "，很快" : Math.abs(arrows) == 2 ? "" : "，很慢")));
        }
        ArrayList<BodyHud.Shown> ls = new ArrayList<>(BodyHud.causes());
        ls.sort((a, b) -> Integer.compare(b.level(), a.level()));
        for (BodyHud.Shown s : ls) {
            // Each cause takes two lines, name with level dots and then its grey description,
            // sorted by level as on the lamps.
            tip.add(Component.m_237113_(s.cause().name + "  " + "●●●".substring(0, s.level()) + "○○○".substring(s.level())));
            tip.add(Component.m_237113_("§7" + s.cause().tip));
        }
        tip.add(Component.m_237113_("§6耐寒 " + Math.round(BodyClimate.View.comfort[0])
            + "°  耐热 " + Math.round(BodyClimate.View.comfort[1]) + "°"));
        return tip;
    }

    /**
     * Without a received reading only the placeholder line is returned.
     */
    private static List<Component> airTip() {
        List<Component> tip = new ArrayList<>();
        if (!BodyClimate.View.received) {
            tip.add(Component.m_237113_("环境温度：没有读数"));
            return tip;
        }
        int air = Math.round(BodyClimate.View.air);
        int felt = Math.round(BodyClimate.View.felt);
        tip.add(Component.m_237113_("环境温度  " + air + " ℃"));
        String sky = WinterAtmos.View.snow > 0.6F ? "暴雪"
            : WinterAtmos.View.snow > 0.15F ? "下雪" : WinterAtmos.View.fog > 0.5F ? "起雾" : "";
        // The Beaufort number comes from the horizontal wind speed, and it is named only from
        // force 4 up.
        int bft = WinterWind.View.received ? WinterWind.beaufort(Math.hypot(WinterWind.View.x, WinterWind.View.z)) : 0;
        String wind = bft >= 4 ? WinterHud.windName(bft) : "";
        // The separator is added only when both sky and wind texts are present.
        String both = (sky + (!sky.isEmpty() && !wind.isEmpty() ? " · " : "") + wind).trim();
        if (!both.isEmpty()) tip.add(Component.m_237113_("§b" + both));
        // Felt temperature is listed only when it differs from air by 2° or more. The wind-chill
        // note appears only when felt is lower.
        if (Math.abs(felt - air) >= 2) {
            tip.add(Component.m_237113_("§7体感 " + felt + " ℃" + (felt < air ? "（风寒、湿身）" : "")));
        }
        if (WinterAtmos.View.cold > 0.05F) tip.add(Component.m_237113_("§b寒潮中：外面一天比一天冷"));
        return tip;
    }

    /**
     * Background layer of the inventory page, reached from super.m_88315_ in drawContent. That
     * call passes the FBO graphics, which is why the cast holds.
     */
    @Override protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int faint = FAINT(), dim = DIM();
        TerminalSketch.draw((TerminalFbo.Graphics) g, FBO, f_97735_ + 18, f_97736_ + 10, 66, sketchYaw, color(0.85F, 230));
        Set<?> locked = IpnSlots.lockedSet();
        for (Slot s : this.f_97732_.f_38839_) {
            int x = f_97735_ + s.f_40220_, y = f_97736_ + s.f_40221_;
            // A slot is framed bright when it is in the locked set and LockClient counts it as a
            // player slot.
            boolean lockedSlot = locked.contains(s.m_150661_()) && LockClient.playerSlot(s);
            // While the reader is open, readable stacks get a tinted fill and every other slot
            // darkens further.
            boolean readable = reading && Terminal.readable(s.m_7993_());
            g.m_280509_(x - 1, y - 1, x + 17, y + 17, !lockedSlot && !readable ? faint : color(0.9F, 255));
            g.m_280509_(x, y, x + 16, y + 16,
                readable ? (color(0.9F, 255) & 0xFFFFFF) | 0x50000000 : reading ? 0xE0000000 : 0xC0000000);
        }
        int ax = f_97735_ + 135, ay = f_97736_ + 36;
        line(g, ax, ay, ax + 12, ay, dim);
        line(g, ax + 9, ay - 3, ax + 12, ay, dim);
        line(g, ax + 9, ay + 3, ax + 12, ay, dim);
        // The 16×30 box here is the same one m_6375_ tests to open the accessory screen.
        boolean h = hover(mx, my, f_97735_ + 79, f_97736_ + 10, 16, 30);
        rect(g, f_97735_ + 79, f_97736_ + 10, 16, 30, h ? P() : dim);
        g.m_280056_(this.f_96547_, "饰", f_97735_ + 83, f_97736_ + 14, h ? P() : dim, false);
        g.m_280056_(this.f_96547_, "品", f_97735_ + 83, f_97736_ + 26, h ? P() : dim, false);
        drawSupply(g, mx, my);
    }

    /**
     * 18×18 covers the 16×16 slot plus its 1-unit frame. overInk is 10×30 around the 6-wide,
     * 26-tall gauge.
     */
    private boolean overPaper(double mx, double my) { return hover(mx, my, f_97735_ + PAPER_DX - 1, f_97736_ + PAPER_DY - 1, 18, 18); }
    private boolean overInk(double mx, double my) { return hover(mx, my, f_97735_ + INK_DX - 2, f_97736_ + INK_DY - 2, 10, 30); }

    /** 纸槽和墨槽 */
    private void drawSupply(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack t = Terminal.stack(mc.f_91074_);
        int on = P(), dim = DIM(), faint = FAINT();
        int px = f_97735_ + PAPER_DX, py = f_97736_ + PAPER_DY;
        center(g, "纸", px + 8, py - 12, dim);
        g.m_280509_(px - 1, py - 1, px + 17, py + 17, overPaper(mx, my) ? on : faint);
        g.m_280509_(px, py, px + 16, py + 16, 0xC0000000);
        int paper = Terminal.paper(t);
        // The icon and count are drawn only when paper is positive; the count uses a fresh stack
        // sized to the paper count.
        if (paper > 0) {
            g.m_280480_(new ItemStack(Items.f_42516_), px, py);
            g.m_280370_(this.f_96547_, new ItemStack(Items.f_42516_, paper), px, py);
        }
        int ix = f_97735_ + INK_DX, iy = f_97736_ + INK_DY;
        center(g, "墨", ix + 3, iy - 12, dim);
        rect(g, ix - 1, iy - 1, 8, 28, overInk(mx, my) ? on : faint);
        // Ink 0..100 fills 0..26 units from the bottom, so 50 gives 13.
        int fill = Math.round(INK_H * Terminal.ink(t) / 100F);
        if (fill > 0) g.m_280509_(ix, iy + INK_H - fill, ix + 6, iy + INK_H, color(0.85F, 255));
    }

    /** 纸槽/墨槽的说明 */
    private void supplyTip(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // While carrying something, the tip shows only over these two slots.
        if (!this.f_97732_.m_142621_().m_41619_() && !overPaper(mx, my) && !overInk(mx, my)) return;
        ItemStack t = Terminal.stack(mc.f_91074_);
        List<Component> tip = null;
        if (overPaper(mx, my)) tip = List.of(
            Component.m_237113_("纸槽  " + Terminal.paper(t) + " / 64"),
            Component.m_237113_("拿着纸点击放入（右键一张）").m_130940_(ChatFormatting.GRAY),
            Component.m_237113_("空手点击取出（右键一半）").m_130940_(ChatFormatting.GRAY),
            Component.m_237113_("抄笔记、取百叶箱记录时自动用").m_130940_(ChatFormatting.DARK_GRAY));
        else if (overInk(mx, my)) tip = List.of(
            Component.m_237113_("墨水  " + Terminal.ink(t) + " / 100"),
            Component.m_237113_("拿着墨囊点击补满").m_130940_(ChatFormatting.GRAY));
        if (tip == null) return;
        int tw = 0;
        for (Component c : tip) tw = Math.max(tw, this.f_96547_.m_92852_(c));
        drawTip(g, tip, mx - tw - 12, my - (tip.size() * 10 + 2) / 2);
    }

    @Override protected void m_280003_(GuiGraphics g, int mx, int my) { }

    /**
     * Slot hover counts only on the inventory page, so hidden slots do not react to the pointer on
     * other pages.
     */
    @Override protected boolean m_6774_(int x, int y, int w, int h, double mx, double my) {
        return TerminalClient.tab == TerminalClient.INV && super.m_6774_(x, y, w, h, mx, my);
    }

    /**
     * Any point outside the W×H content space counts as outside the GUI. m_6375_ passes -1000 for
     * clicks off the screen, which lands there.
     */
    @Override protected boolean m_7467_(double mx, double my, int left, int top, int button) {
        return mx < 0 || my < 0 || mx >= W || my >= H;
    }

    private static String coreWord(float core) {
        // The status word for the core reading. Thresholds run downward from -85; 15 and 50 bound
        // the warm side.
        return core <= -85F ? "冻僵"
            : core <= -65F ? "霜蚀"
            : core <= -40F ? "很冷"
            : core <= -15F ? "发冷"
            : core < 15F ? "舒适" : core < 50F ? "燥热" : "中暑";
    }

    /** 耐寒（cold=true）或耐热的构成说明 */
    private static List<Component> comfortTip(boolean cold) {
        // comfort[0] and [1] are the limits; indices 2..5 are cold parts and 6..7 heat parts, each
        // listed only when at least 0.5.
        float[] c = BodyClimate.View.comfort;
        List<Component> tip = new ArrayList<>();
        if (cold) {
            tip.add(Component.m_237113_("耐寒 " + Math.round(c[0]) + "°"));
            tip.add(Component.m_237113_("§7体感在这以上，都不觉得冷"));
            tip.add(Component.m_237113_("§7  什么都不穿  " + Math.round(12.0) + "°"));
            if (c[2] >= 0.5F) tip.add(Component.m_237113_("§6  衣服  -" + Math.round(c[2]) + "°"));
            if (c[3] >= 0.5F) tip.add(Component.m_237113_("§b  极寒里衣服打折  +" + Math.round(c[3]) + "°"));
            if (c[4] >= 0.5F) tip.add(Component.m_237113_("§9  衣服湿了  +" + Math.round(c[4]) + "°"));
            if (c[5] >= 0.5F) tip.add(Component.m_237113_("§a  暖胃食物 / 温泉余温等  -" + Math.round(c[5]) + "°"));
        } else {
            tip.add(Component.m_237113_("耐热 " + Math.round(c[1]) + "°"));
            tip.add(Component.m_237113_("§7体感在这以下，都不觉得热"));
            tip.add(Component.m_237113_("§7  什么都不穿  " + Math.round(26.0) + "°"));
            if (c[6] >= 0.5F) tip.add(Component.m_237113_("§b  冷内衬  +" + Math.round(c[6]) + "°"));
            if (c[7] >= 0.5F) tip.add(Component.m_237113_("§a  清凉食物等  +" + Math.round(c[7]) + "°"));
        }
        return tip;
    }

    private static String partWord(float v) {
        // v is a part's cold fraction after clamping, with thresholds 0.08, 0.3, 0.55 and 0.8.
        return v < 0.08F ? "温暖" : v < 0.3F ? "微凉" : v < 0.55F ? "发冷" : v < 0.8F ? "麻木" : "冻僵";
    }

    // ---------- 状态页 ----------
    private void status(TerminalFbo.Graphics g, int mx, int my) {
        // Values come from BodyClimate.View and the player. Rows are drawn at a 16-unit pitch from
        // y 105.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        int on = P(), dim = DIM(), faint = FAINT();
        float core = BodyClimate.View.core;
        String[][] rows = {
            {"体温", coreWord(core) + (BodyClimate.View.rate < -0.05F ? " ▼" : BodyClimate.View.rate > 0.05F ? " ▲" : "")},
            {"气温", Math.round(BodyClimate.View.air) + "°"},
            {"耐寒", Math.round(BodyClimate.View.comfort[0]) + "°"},
            {"耐热", Math.round(BodyClimate.View.comfort[1]) + "°"},
            {"湿身", BodyClimate.View.wet < 0.05F ? "无" : BodyClimate.View.wet < 0.35F ? "轻" : BodyClimate.View.wet < 0.7F ? "中" : "湿透"},
            {"风寒", BodyClimate.View.wind > -1F ? "无" : Math.round(BodyClimate.View.wind) + "°"},
            {"饱食", mc.f_91074_.m_36324_().m_38702_() + " / 20"},
            {"护甲", "" + mc.f_91074_.m_21230_()}};
        for (int i = 0; i < rows.length; i++) {
            text(g, rows[i][0], 112, 105 + i * 16, dim);
            text(g, rows[i][1], 142, 105 + i * 16, on);
        }
        // Comfort tips need an empty hand. Rows 2 and 3 start at y 135 and 151.
        if (interactive() && this.f_97732_.m_142621_().m_41619_()) {
            for (int i = 2; i <= 3; i++) // 耐寒、耐热两行可悬停
                if (hover(mx, my, 108, 103 + i * 16, 80, 14)) drawTip(g, comfortTip(i == 2), 192, 99 + i * 16);
        }
        TerminalSketch.draw(g, FBO, SK_X, SK_Y, SK, sketchYaw, color(1F, 255));
        // The cold fraction is -core/100 clamped to 0..1, scaled per part. At core -50: head 0.55,
        // torso 0.4, hands 0.7, feet 0.625.
        float cold = Mth.m_14036_(-core / 100F, 0F, 1F);
        float[] parts = {cold * 1.1F, cold * 0.8F, cold * 1.4F, cold * 1.25F};
        String[] names = {"头", "躯干", "手", "足"};
        float[][] anchors = {{0.5F, 0.29F}, {0.5F, 0.47F}, {0.66F, 0.6F}, {0.53F, 0.9F}};
        for (int i = 0; i < 4; i++) {
            float v = Mth.m_14036_(parts[i], 0F, 1F);
            // Above core 30 every part shows the heat word instead.
            String word = core > 30F ? "发热" : partWord(v);
            int x = 326, y = 107 + i * 34;
            // A leader line runs from the part's anchor on the sketch, in fractions of SK, to its
            // label.
            line(g, SK_X + anchors[i][0] * SK, SK_Y + anchors[i][1] * SK, x - 3, y + 4, faint);
            text(g, names[i] + "·" + word, x, y, on);
            // The bar shows the warmth left, 1 − v, over 7 segments.
            bar(g, x, y + 11, 7, 1F - v, on, faint);
        }
        center(g, core <= -40F ? "「寒气从手脚开始侵入」"
            : core >= 50F ? "「热得发昏，找个阴凉处」"
            : core <= -15F ? "「该找个地方暖和一下了」"
            : "「一切如常」", 266, 263, dim);
    }

    // ---------- 气象页 ----------
    private void weather(GuiGraphics g) {
        // Forecast rows need an "Icons" array in the tag; otherwise a no-data message is drawn.
        Minecraft mc = Minecraft.m_91087_();
        int on = P(), dim = DIM(), faint = FAINT();
        CompoundTag tag = WinterHud.forecastTag();
        text(g, "此刻气温 " + Math.round(BodyClimate.View.air) + "°", 112, 103, on);
        float cold = WinterAtmos.View.cold;
        right(g, cold > 0.05F ? "寒潮中 · 强度 " + Math.round(cold * 100F) + "%" : "暂无寒潮", 388, 103, cold > 0.05F ? on : dim);
        if (tag != null && tag.m_128441_("Icons")) {
            byte[] icons = tag.m_128463_("Icons");
            int[] temps = tag.m_128465_("Temps");
            int[] winds = tag.m_128465_("Winds");
            long first = tag.m_128454_("First");
            // The slot is at least 1, so the start times always advance. Accuracy defaults to 30%
            // when the tag has none.
            int slot = Math.max(1, tag.m_128451_("Slot"));
            int acc = tag.m_128441_("Acc") ? tag.m_128451_("Acc") : 30;
            // With no level, now equals first, so no period counts as past.
            long now = mc.f_91073_ == null ? first : mc.f_91073_.m_46468_();
            text(g, "时间", 112, 119, dim);
            text(g, "天气", 170, 119, dim);
            text(g, "气温", 240, 119, dim);
            text(g, "风", 290, 119, dim);
            int shown = 0;
            // Up to 8 rows. The index is bounded by the shorter of icons and temps, and winds may
            // be shorter, in which case a dash is shown.
            for (int i = 0; i < Math.min(icons.length, temps.length) && shown < 8; i++) {
                long start = first + (long) i * slot;
                // A period ends at start+slot. With first 1000, slot 1000 and now 2500, period 0
                // ends at 2000 and is skipped, and period 1 becomes the "now" row.
                if (start + slot <= now) continue; // 已经过去的时段不列
                // The same +6000 shift as the footer clock, and minutes are dropped.
                long hour = (start + 6000) % 24000;
                int y = 132 + shown * 13;
                text(g, (shown == 0 ? "现在 " : "") + String.format("%02d:00", hour / 1000), 112, y, shown == 0 ? on : dim);
                // Any other value, including 4, shows as overcast.
                String sky = switch (icons[i]) {
                    case 0 -> "晴";
                    case 1 -> "多云";
                    case 2 -> "雨";
                    case 3 -> "雪";
                    case 5 -> "暴雪";
                    default -> "阴";
                };
                text(g, sky, 170, y, on);
                text(g, temps[i] + "°", 240, y, on);
                text(g, i < winds.length && winds[i] >= 4 ? WinterHud.windName(winds[i]) : "—", 290, y, dim);
                shown++;
            }
            right(g, "准确度 " + acc + "%", 388, 263, dim);
            return;
        }
        center(g, "没有观测记录", 250, 157, dim);
        center(g, "去百叶箱取一份天气详报", 250, 171, faint);
    }

    // ---------- 地图页（没装 Xaero 时） ----------
    private void map(GuiGraphics g) {
        // Location page used when no map screen is embedded.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int on = P(), dim = DIM();
        BlockPos pos = mc.f_91074_.m_20183_();
        String[] dirs = {"南", "西南", "西", "西北", "北", "东北", "东", "东南"};
        // dirs[0] matches yaw 0 and each index is 45° further, so yaw 100 rounds to 2.
        int facing = Math.floorMod(Math.round(mc.f_91074_.m_146908_() / 45F), 8);
        text(g, "位置  " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_(), 112, 105, on);
        text(g, "朝向  " + dirs[facing], 112, 119, on);
        text(g, "地域  " + mc.f_91073_.m_204166_(pos).m_203543_()
            .map(key -> Component.m_237115_("biome." + key.m_135782_().m_135827_() + "." + key.m_135782_().m_135815_()).getString())
            .orElse("未知"), 112, 133, on);
        // Height is shown relative to y 63.
        text(g, "海拔  " + (pos.m_123342_() - 63) + " 格（相对海平面）", 112, 147, on);
        Optional<GlobalPos> death = mc.f_91074_.m_219759_();
        // The death point is used only when it is in the player's current dimension.
        if (death.isPresent() && death.get().m_122640_().equals(mc.f_91073_.m_46472_())) {
            BlockPos dp = death.get().m_122646_();
            double dx = dp.m_123341_() + 0.5 - mc.f_91074_.m_20185_();
            double dz = dp.m_123343_() + 0.5 - mc.f_91074_.m_20189_();
            // atan2(-dx, dz) gives the bearing in the same yaw convention, then the same 45°
            // bucket is applied.
            text(g, "冰封遗骸  " + dirs[Math.floorMod(Math.round((float) Math.toDegrees(Math.atan2(-dx, dz)) / 45F), 8)]
                + "方 " + Math.round(Math.sqrt(dx * dx + dz * dz)) + " 格", 112, 171, on);
            // Bearing minus facing, drawn as a needle on a 40-segment circle of radius 26. 0
            // points up, meaning straight ahead.
            double rel = Math.atan2(-dx, dz) - Math.toRadians(mc.f_91074_.m_146908_()); // 相对朝向
            int cx = 352, cy = 153;
            for (int i = 0; i < 40; i++) {
                double a0 = i / 40.0 * Math.PI * 2, a1 = (i + 1) / 40.0 * Math.PI * 2;
                line(g, (float) (cx + Math.cos(a0) * 26), (float) (cy + Math.sin(a0) * 26),
                    (float) (cx + Math.cos(a1) * 26), (float) (cy + Math.sin(a1) * 26), dim);
            }
            line(g, cx, cy, (float) (cx + Math.sin(rel) * 22), (float) (cy - Math.cos(rel) * 22), on);
            center(g, "↑ 前方", cx, cy + 32, dim);
        } else {
            text(g, "冰封遗骸  没有记录", 112, 171, dim);
        }
        text(g, "（装上 Xaero 世界地图后，这一页会直接打开它）", 112, 259, dim);
    }

    /**
     * embKind is the tab the embed belongs to: 3 book, 4 map, -1 none. embW/embH are the hosted
     * screen's GUI size.
     */
    private int embKind = -1, embW, embH;
    private int bookWait;                // 等服务端回书的帧数
    private boolean bookRequested;       // 已发过开书请求，一轮只发一次
    private double embLX, embLY;         // 上一个鼠标事件位置（嵌入界面坐标）
    /**
     * The d rectangle is where the embed shows in content units; the c rectangle is the part of
     * the hosted screen sampled into it.
     */
    private float dX = SX, dY = SY, dW = SW, dH = SH; // 嵌入画面在屏幕上的矩形
    private float cX, cY, cW = 1, cH = 1; // 嵌入界面里被采样的矩形
    private static TextureTarget embTarget;   // 嵌入界面的渲染目标
    /**
     * Holds a copy of the real main target while the map draws, so it can be put back afterwards.
     */
    private static TextureTarget embBackup;   // 地图页渲染期间主目标的备份
    private static Field mouseX, mouseY;
    /**
     * The reader screen's size in its own GUI units, centred by readerBounds.
     */
    static final float READER_W = 332.8F, READER_H = 235.29999F;
    private static Field mainField; private static boolean mainFieldTried;
    /**
     * The last main target that was not one of ours. embedded() uses it to undo a swap that was
     * never reverted.
     */
    private static RenderTarget lastRealMain;
    private static Field xaeroBackup; private static boolean xaeroBackupTried;

    private static void copyTarget(RenderTarget src, RenderTarget dst, int w, int h) {
        // Copies only the colour buffer, pixel for pixel, across w×h, then leaves the default
        // framebuffer bound.
        GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER, src.f_83920_);
        GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER, dst.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h, org.lwjgl.opengl.GL30.GL_COLOR_BUFFER_BIT, org.lwjgl.opengl.GL30.GL_NEAREST);
        GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER, 0);
    }

    /** 这一页嵌别的界面：手册，或（装了 Xaero 时的）地图 */
    private static boolean embedPage(int tab) {
        // The map embeds only when TerminalClient reports the map mod; otherwise tab 4 is the text
        // page.
        return tab == TerminalClient.BOOK || (tab == TerminalClient.MAP && TerminalClient.xaero());
    }

    /** 读卡界面的 left/top，别的界面或取不到时为 null */
    private int[] readerOrigin() {
        // Reads the reader's private left and top by reflection. Any failure gives null.
        if (emb == null || !emb.getClass().getName().endsWith("ResearchReaderScreen")) return null;
        try {
            Field fl = emb.getClass().getDeclaredField("left"), ft = emb.getClass().getDeclaredField("top");
            fl.setAccessible(true); ft.setAccessible(true);
            return new int[]{fl.getInt(emb), ft.getInt(emb)};
        } catch (Throwable t) { return null; }
    }

    private int pageZone(double x, double y) { return 0; }
    private void drawPageZones(GuiGraphics g, int mx, int my) { }

    /**
     * Half-open test against the destination rectangle, in content units.
     */
    private boolean inEmb(double mx, double my) { return mx >= dX && mx < dX + dW && my >= dY && my < dY + dH; }

    /** 地图读全局鼠标坐标：临时把 MouseHandler 的坐标改成嵌入位置，返回旧值 */
    private double[] fakeMouse(double x, double y) {
        // Only the map reads the global cursor. Other kinds return null, which restoreMouse
        // ignores.
        if (embKind != 4) return null;
        try {
            MouseHandler mh = Minecraft.m_91087_().f_91067_;
            // MouseHandler's first two non-static double fields, in declaration order, are taken
            // as x and y, once per run.
            if (mouseX == null) {
                List<Field> ds = new ArrayList<>();
                for (Field f : mh.getClass().getDeclaredFields())
                    if (f.getType() == double.class && !Modifier.isStatic(f.getModifiers())) ds.add(f);
                mouseX = ds.get(0);
                mouseY = ds.get(1);
                mouseX.setAccessible(true);
                mouseY.setAccessible(true);
            }
            Window w = Minecraft.m_91087_().m_91268_();
            double[] old = {mouseX.getDouble(mh), mouseY.getDouble(mh)};
            // Embedded GUI units are scaled to window pixels, so x = embW/2 becomes half the
            // window width.
            mouseX.setDouble(mh, x / Math.max(1, embW) * w.m_85443_());
            mouseY.setDouble(mh, y / Math.max(1, embH) * w.m_85444_());
            return old;
        } catch (Throwable t) { return null; }
    }

    private static void restoreMouse(double[] old) {
        // Restores the values saved by fakeMouse. The handlers call it in finally, so the real
        // cursor is back even if the hosted screen throws.
        if (old == null) return;
        try {
            MouseHandler mh = Minecraft.m_91087_().f_91067_;
            mouseX.setDouble(mh, old[0]);
            mouseY.setDouble(mh, old[1]);
        } catch (Throwable ignored) {}
    }

    /**
     * Content units to hosted-screen units. With dX 104, dW 292, cX 0 and cW 480, mx 250 maps to
     * 0.5×480 = 240.
     */
    private double ex(double mx) { return cX + (mx - dX) / dW * cW; }
    private double ey(double my) { return cY + (my - dY) / dH * cH; }

    private int[] embSize(int kind) {
        Window w = Minecraft.m_91087_().m_91268_();
        // Without a limit the hosted screen gets the full GUI window size.
        int maxW = w.m_85445_(), maxH = w.m_85446_();
        // The book gets a book-sized screen: height capped at 240 and width 284/200 of that, 341
        // at full height, but never wider than the window.
        if (kind == 3) { int th = Math.min(maxH, 240); return new int[]{Math.min(maxW, Math.round(th * 284 / 200F)), th}; } // 手册只要一本书的大小
        return new int[]{maxW, maxH};
    }

    private void layoutEmb() {
        // The defaults take the whole hosted screen as the source.
        Minecraft.m_91087_().m_91268_().m_85446_();
        cX = 0; cY = 0; cW = embW; cH = embH;
        if (embKind == 3) {
            dX = 108; dY = 85; dW = 284; dH = 200;
            float[] br = readerBounds();
            // Once the reader's or the book's own bounds are known, they are stretched over the
            // whole screen rectangle. Otherwise the whole screen is drawn into a 284×200 box.
            if (br != null) { cX = br[0]; cY = br[1]; cW = br[2]; cH = br[3]; dX = SX; dY = SY; dW = SW; dH = SH; return; }
            int[] bb = bookBounds();
            if (bb != null) { cX = bb[0]; cY = bb[1]; cW = bb[2]; cH = bb[3]; dX = SX; dY = SY; dW = SW; dH = SH; }
            return;
        }
        dX = 104; dY = 81; dW = 292; dH = 208;
        // The map source width matches the 292:208 destination. With a 480×270 hosted screen, cW =
        // round(270×292/208) = 379 and cX = 50.5.
        cW = Math.min(embW, Math.round(embH * dW / dH)); cX = (embW - cW) / 2F; // 地图按屏幕比例居中裁
    }

    /** 地图被左右裁掉时，把落在裁掉部分的按钮挪进可见区 */
    private void pullWidgets() {
        // Nothing is cut when cW covers the whole width, and only the map is cropped.
        if (emb == null || embKind != 4 || cW >= embW) return;
        // Each cropped side's width is rounded. With cX 50.5 both shifts are 51.
        int shiftR = Math.round(embW - (cX + cW)), shiftL = Math.round(cX);
        for (GuiEventListener w : emb.m_6702_()) {
            if (!(w instanceof AbstractWidget aw)) continue;
            // A widget whose left edge is in the left margin moves right by shiftL. One that
            // crosses the right edge moves left by shiftR.
            if (aw.m_252754_() < cX) aw.m_252865_(aw.m_252754_() + shiftL);
            else if (aw.m_252754_() + aw.m_5711_() > cX + cW) aw.m_252865_(aw.m_252754_() - shiftR);
        }
    }

    /** 读卡界面：居中的固定大小矩形 */
    private float[] readerBounds() {
        // The source rectangle is fixed and centred, so it does not depend on reflection.
        if (emb == null || !emb.getClass().getName().endsWith("ResearchReaderScreen")) return null;
        return new float[]{(embW - READER_W) / 2F, (embH - READER_H) / 2F, READER_W, READER_H};
    }

    /** 手册：按书自己的版面取采样矩形（有侧签时向右多留 25） */
    private int[] bookBounds() {
        // The layout comes from the book screen's private left, top and layout record via
        // reflection.
        if (emb == null) return null;
        try {
            Class<?> c = emb.getClass();
            Field fl = c.getDeclaredField("left"), ft = c.getDeclaredField("top");
            fl.setAccessible(true); ft.setAccessible(true);
            int l = fl.getInt(emb), t = ft.getInt(emb);
            // The reader screen has a fixed 256×181 page at its left/top.
            if (c.getName().endsWith("ResearchReaderScreen")) return new int[]{l, t, 256, 181};
            Field fly = c.getDeclaredField("layout");
            fly.setAccessible(true);
            Object lay = fly.get(emb);
            int w = (int) lay.getClass().getMethod("width").invoke(lay), h = (int) lay.getClass().getMethod("height").invoke(lay);
            boolean side = false;
            try {
                Method mtab = c.getDeclaredMethod("visibleCategories");
                mtab.setAccessible(true);
                // Side tabs are assumed when there are more visible categories than the layout has
                // rows. If that lookup fails, side stays false.
                side = ((List<?>) mtab.invoke(emb)).size() > (int) lay.getClass().getMethod("rows").invoke(lay);
            } catch (Throwable ignored) {}
            // The left edge always gets 25 units extra. The right gets 25 only with side tabs, and
            // both are clamped to the hosted screen.
            int left = Math.max(0, l - 25), top = Math.max(0, t);
            int right = Math.min(embW, l + w + (side ? 25 : 0)), bottom = Math.min(embH, t + h);
            // A result of 40 units or less on either side gives null, and layoutEmb then keeps its
            // default rectangle.
            return (right - left > 40 && bottom - top > 40) ? new int[]{left, top, right - left, bottom - top} : null;
        } catch (Throwable t) { return null; }
    }

    /** 把界面嵌进终端；init 出错就关掉回背包页 */
    void embed(Screen s, int kind) {
        // Any previous embed is closed first, so at most one hosted screen is ever live.
        closeEmbed();
        try {
            int[] sz = embSize(kind);
            embW = sz[0]; embH = sz[1];
            // The hosted screen is set up at its own size, not the window's, so its layout fits
            // the terminal.
            s.m_6575_(Minecraft.m_91087_(), embW, embH);
            emb = s; embKind = kind;
            layoutEmb();
            pullWidgets();
        } catch (Throwable t) { emb = s; embKind = kind; embFailed(t); }
    }

    /** 请服务端开手册，回来的书由 embedBook 接住；一轮只发一次 */
    private void requestBook() {
        // Only one request is out at a time. The flag is cleared when a book arrives or the embed
        // closes.
        if (emb != null || bookRequested) return;
        bookRequested = true; bookWait = 0;
        Terminal.CHANNEL.sendToServer(new Terminal.OpenBook());
    }

    boolean embedBook(Screen s) {
        // Returns false only while the terminal is closing. Otherwise the book is taken here, even
        // when it is closed unused.
        if (closing) return false;
        // The same screen arriving again is accepted without setting it up a second time.
        if (s == emb) return true;
        bookRequested = false;
        // If the user already left the book tab, the arriving screen is closed and dropped.
        if (TerminalClient.tab != TerminalClient.BOOK) { try { s.m_7861_(); } catch (Throwable ignored) {} return true; }
        embed(s, 3);
        return true;
    }

    boolean hasEmbed() { return emb != null; }

    private void closeEmbed() {
        Screen s = emb;
        // Fields are cleared before the old screen is closed, so a close that throws leaves no
        // stale embed behind.
        emb = null; embKind = -1; bookRequested = false;
        if (s != null) try { s.m_7861_(); } catch (Throwable ignored) {}
    }

    private void embFailed(Throwable t) {
        // Any throw from a hosted screen ends here: it is logged, closed, and the page falls back
        // to inventory.
        LoggerFactory.getLogger("meltenor").warn("[凛冬秘仪] 终端里的手册/地图出错，已关掉", t);
        closeEmbed();
        TerminalClient.tab = TerminalClient.INV;
    }

    private static boolean editing(Screen s) {
        // True when the hosted screen's focused child is an EditBox that m_93696_ reports, so
        // typing keys go to it.
        return s.m_7222_() instanceof EditBox box && box.m_93696_();
    }

    /** 反射替换 Minecraft 的主渲染目标，返回原来的 */
    private static RenderTarget swapMain(RenderTarget target) {
        try {
            // The lookup runs once. The first non-static RenderTarget field declared in Minecraft
            // is taken as the main target.
            if (!mainFieldTried) {
                mainFieldTried = true;
                for (Field f : Minecraft.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && f.getType() == RenderTarget.class) {
                        f.setAccessible(true);
                        mainField = f;
                        break;
                    }
                }
            }
            // With no field, swapping is skipped and null is returned, so callers do not swap
            // back.
            if (mainField == null) return null;
            Minecraft mc = Minecraft.m_91087_();
            RenderTarget old = (RenderTarget) mainField.get(mc);
            mainField.set(mc, target);
            return old;
        } catch (Throwable t) {
            LoggerFactory.getLogger("meltenor").warn("[凛冬秘仪] 换不了主画面", t);
            // After a failure the field is dropped, so every later swap returns null.
            mainField = null;
            return null;
        }
    }

    /** 清掉 Xaero 保存的主渲染目标备份 */
    static void clearXaeroBackup() {
        try {
            // Resolved once. If the class or field is missing, xaeroBackup stays null and later
            // calls do nothing.
            if (!xaeroBackupTried) {
                xaeroBackupTried = true;
                Field f = Class.forName("xaero.map.graphics.ImprovedFramebuffer").getDeclaredField("mainRenderTargetBackup");
                f.setAccessible(true);
                xaeroBackup = f;
            }
            // Sets the static backup field to null.
            if (xaeroBackup != null) xaeroBackup.set(null, null);
        } catch (Throwable t) {
            xaeroBackup = null;
            LoggerFactory.getLogger("meltenor").warn("[凛冬秘仪] 找不到 Xaero 的主画面备份，地图页从子界面回来可能变空", t);
        }
    }

    /** 把嵌入的界面渲染到单独的目标里，再作为贴图画到屏幕上 */
    private void embedded(TerminalFbo.Graphics g, int mx, int my, float pt) {
        int on = P(), dim = DIM();
        // While waiting for the book, the dots cycle 1 to 3 every 6 steps. After 400 frames a hint
        // to press Esc is added.
        if (emb == null) {
            if (TerminalClient.tab == TerminalClient.BOOK) {
                if (!bookRequested) requestBook();
                center(g, "正在翻开魔导手册" + ".".repeat(1 + age / 6 % 3), 250, 181, on);
                if (++bookWait > 400) center(g, "（没有回应——按 Esc 返回）", 250, 195, dim);
            } else {
                center(g, "地图打不开（按 Esc 返回）", 250, 181, dim);
            }
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Window win = mc.m_91268_();
        int[] sz = embSize(embKind);
        // If the window's GUI size changed, the hosted screen is resized with m_6574_ and laid out
        // again.
        if (sz[0] != embW || sz[1] != embH) {
            embW = sz[0]; embH = sz[1];
            try { emb.m_6574_(mc, embW, embH); } catch (Throwable t) { embFailed(t); return; }
            layoutEmb();
            pullWidgets();
        }
        // Laid out every frame, so the book's sampled rectangle follows the screen's own left/top
        // as it changes.
        layoutEmb();
        int fbw = win.m_85441_(), fbh = win.m_85442_();
        // The target matches the window framebuffer in real pixels and is rebuilt when that
        // changes.
        if (embTarget == null || embTarget.f_83915_ != fbw || embTarget.f_83916_ != fbh) {
            if (embTarget != null) embTarget.m_83930_();
            embTarget = new TextureTarget(fbw, fbh, true, Minecraft.f_91002_);
            embTarget.m_83936_(9729);
        }
        // -1000 keeps the hosted screen's hover effects off while the pointer is outside the
        // embed.
        int emx = inEmb(mx, my) ? (int) ex(mx) : -1000;
        int emy = inEmb(mx, my) ? (int) ey(my) : -1000;
        g.m_280262_();
        // The projection and sorting are saved here and restored in finally.
        Matrix4f proj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        float[] bk = backColor();
        // The target is cleared to the screen background before binding, so areas the hosted
        // screen leaves empty match the terminal.
        embTarget.m_83931_(bk[0], bk[1], bk[2], 1F);
        embTarget.m_83954_(Minecraft.f_91002_);
        embTarget.m_83947_(true);
        // An ortho projection in GUI units, fbw/scale by fbh/scale, so the hosted screen draws as
        // if it owned the window.
        double scale = win.m_85449_();
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0F, (float) (fbw / scale), (float) (fbh / scale), 0F, 1000F,
            ForgeHooksClient.getGuiFarPlane()), VertexSorting.f_276633_);
        RenderTarget main = mc.m_91385_();
        // If the current main target is one of ours, an earlier swap was never reverted. The real
        // one is put back before continuing.
        if ((main != embTarget && main != embBackup) || lastRealMain == null) {
            if (main != embTarget && main != embBackup) lastRealMain = main;
        } else {
            // 上次换下的主目标没换回来：先恢复
            swapMain(lastRealMain);
            // realMain is from here on the target that must be restored.
            main = lastRealMain;
        }
        RenderTarget realMain = main;
        boolean backup = embKind == 4;
        // For the map, the real main target is copied aside and copied back in finally, so
        // whatever the map draws onto it is undone. embTarget is then bound again.
        if (backup) {
            if (embBackup == null || embBackup.f_83915_ != fbw || embBackup.f_83916_ != fbh) {
                if (embBackup != null) embBackup.m_83930_();
                embBackup = new TextureTarget(fbw, fbh, true, Minecraft.f_91002_);
            }
            copyTarget(realMain, embBackup, fbw, fbh);
            embTarget.m_83947_(true);
        }
        // The backup is cleared before and after the map draws.
        if (embKind == 4) clearXaeroBackup();
        // Main becomes embTarget while the hosted screen draws. prev is null when the swap failed.
        RenderTarget prev = swapMain(embTarget);
        Throwable err = null;
        try {
            int gw = embW, gh = embH;
            // Reports embW×embH as the GUI size, so the hosted screen lays out against its own
            // size.
            GuiGraphics eg = new GuiGraphics(mc, mc.m_91269_().m_110104_()) {
                @Override public int m_280182_() { return gw; }
                @Override public int m_280206_() { return gh; }
            };
            // The flag is true only during the hosted screen's render. The fake cursor is restored
            // in the same finally.
            TerminalAura.embedding = true;
            double[] sv = fakeMouse(emx, emy);
            try { emb.m_280264_(eg, emx, emy, pt); }
            finally { TerminalAura.embedding = false; restoreMouse(sv); }
            eg.m_280262_();
            RenderSystem.disableScissor();
            // alpha 通道清成不透明
            RenderSystem.colorMask(false, false, false, true);
            // Alpha is forced to 1 across the target, with writes limited to the alpha channel, so
            // the sampled texture is opaque. The colour mask is restored right after.
            RenderSystem.clearColor(0F, 0F, 0F, 1F);
            RenderSystem.clear(16384, Minecraft.f_91002_);
            RenderSystem.colorMask(true, true, true, true);
        } catch (Throwable t) {
            err = t;
        } finally {
            RenderSystem.disableScissor();
            if (prev != null) swapMain(prev);
            if (embKind == 4) clearXaeroBackup();
            if (backup) copyTarget(embBackup, realMain, fbw, fbh);
            RenderSystem.setProjectionMatrix(proj, sorting);
            FBO.target().m_83947_(true);
        }
        if (err != null) { embFailed(err); return; }
        // The source rectangle in GUI units is scaled to framebuffer pixels. V is flipped because
        // the texture's rows run bottom-up, and the far edges step in one pixel. With scale 2, fbw
        // 1920 and cX 50.5, u0 = 101/1920.
        float u0 = (float) (cX * scale / fbw);
        float u1 = (float) (((cX + cW) * scale - 1.0) / fbw);
        float v0 = 1F - (float) (cY * scale / fbh);
        float v1 = 1F - (float) (((cY + cH) * scale - 1.0) / fbh);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, embTarget.m_83975_());
        // The map is dimmed to 72% so it sits in the screen's tone; the book is drawn at full
        // brightness.
        float tint = embKind == 4 ? 0.72F : 1F;
        RenderSystem.setShaderColor(tint, tint, tint, 1F);
        // Blend is off so the opaque texture fully replaces the area, and depth is off so the quad
        // is not clipped.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        Matrix4f pose = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        float padX = 0F, padY = 0F;
        // Corners run top-left, bottom-left, bottom-right, top-right, with the matching UVs.
        bb.m_252986_(pose, dX, dY, 0F).m_7421_(u0, v0).m_5752_();
        bb.m_252986_(pose, dX, dY + dH + padY, 0F).m_7421_(u0, v1).m_5752_();
        bb.m_252986_(pose, dX + dW + padX, dY + dH + padY, 0F).m_7421_(u1, v1).m_5752_();
        bb.m_252986_(pose, dX + dW + padX, dY, 0F).m_7421_(u1, v0).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // A faint wash in the screen colour goes over the embed.
        g.m_280509_(SX, SY, SX + SW, SY + SH, (on & 0xFFFFFF) | 0x10000000);
        if (embKind == 3) drawPageZones(g, mx, my);
    }

    /** 装置部件的悬停说明 */
    private void partTips(GuiGraphics g) {
        // Parts 4..7 get tips here; lamps 1..3 show in the footer instead.
        List<Component> tip = switch (hoverPart) {
            case 4 -> airTip();
            case 5 -> bodyTip();
            case 6 -> List.of(Component.m_237113_("翻页转轮"));
            case 7 -> List.of(Component.m_237113_("魔导透镜"), Component.m_237113_("§7左键扫描，右键拿起透镜"));
            default -> null;
        };
        if (tip == null) return;
        int tw = 0;
        for (Component c : tip) tw = Math.max(tw, this.f_96547_.m_92852_(c));
        // The tip is right-aligned to x 388. Parts 4, 6 and 7 sit near the top; the body tip rises
        // from y 263.
        drawTip(g, tip, 388 - Math.min(tw, 276), hoverPart != 5 && hoverPart > 3 ? 103 : 263 - tip.size() * 10);
    }

    // ---------- 读卡页 ----------
    private record Btn(int x, int y, int w, Runnable act) {}

    /**
     * Rebuilt on every reader draw, so a click runs the actions of the last frame drawn.
     */
    private final List<Btn> btns = new ArrayList<>();
    /**
     * Cells are 16 wide on a 22-unit pitch from (114, 105), so cell 4 sits at (136, 127).
     */
    static final int RG_X = 114, RG_Y = 105, RG = 22; // 卡格 3×3 网格
    static final int RS_DX = 184, RS_DY = 96;   // 读取槽位置（相对物品栏左上角）

    /** 画一个文字按钮，返回占的宽度（含间隔） */
    private int button(GuiGraphics g, String label, int x, int y, int mx, int my, boolean enabled, Runnable act) {
        // The box is text width plus 10, and 13 tall starting 2 above y. A disabled button is
        // drawn faint and never registered.
        int w = this.f_96547_.m_92895_(label) + 10;
        boolean h = enabled && hover(mx, my, x, y - 2, w, 13);
        int c = !enabled ? FAINT() : h ? P() : DIM();
        if (h) g.m_280509_(x, y - 2, x + w, y + 11, (P() & 0xFFFFFF) | 0x30000000);
        rect(g, x, y - 2, w, 13, c);
        g.m_280056_(this.f_96547_, label, x + 5, y, c, false);
        if (enabled) btns.add(new Btn(x, y - 2, w, act));
        // The extra 6 units of gap let the caller chain buttons by adding the result to x.
        return w + 6;
    }

    private void reader(GuiGraphics g, int mx, int my) {
        btns.clear();
        int on = P(), dim = DIM(), faint = FAINT();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack st = Terminal.stack(mc.f_91074_);
        List<ItemStack> cards = Terminal.cards(st);
        int active = Terminal.active(st);
        // The selection is clamped after cards are removed. With no cards it becomes -1.
        if (readerSel >= cards.size()) readerSel = cards.size() - 1;
        for (int i = 0; i < 9; i++) {
            // Nine cells are always drawn; only filled ones get a click action.
            int x = RG_X + i % 3 * RG, y = RG_Y + i / 3 * RG;
            boolean has = i < cards.size();
            boolean sel = i == readerSel;
            boolean h = has && hover(mx, my, x - 2, y - 2, 20, 20);
            g.m_280509_(x - 2, y - 2, x + 18, y + 18, sel ? on : h ? dim : faint);
            g.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xD0000000);
            if (has) {
                g.m_280480_(cards.get(i), x, y);
                if (i == active) { // 已打开的卡：右上角小方块
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(0, 0, 200);
                    g.m_280509_(x + 12, y, x + 16, y + 4, on);
                    g.m_280168_().m_85849_();
                }
                // The index is copied into a final local for the lambda. Clicking the selected
                // card clears the selection.
                final int idx = i;
                btns.add(new Btn(x - 2, y - 2, 20, () -> {
                    readerSel = readerSel == idx ? -1 : idx;
                    click();
                }));
            }
        }
        text(g, cards.size() + " / 9", 114, 173, dim);
        int px = 192, py = 103, by = 259;
        ItemStack tray = Terminal.tray(st);
        int bx = px;
        // An item on the tray replaces the read button with a take button.
        if (!tray.m_41619_()) {
            text(g, "托盘上还放着：" + tray.m_41786_().getString(), px, by - 14, on);
            bx += button(g, "取出", bx, by, mx, my, true, this::startTake);
        } else {
            bx += button(g, "读取", bx, by, mx, my, true, this::startRead);
        }
        if (readerSel >= 0 && readerSel < cards.size()) {
            ItemStack card = cards.get(readerSel);
            int sel = readerSel;
            boolean open = sel == active;
            text(g, card.m_41786_().getString() + (open ? "  （已打开）" : ""), px, py, on);
            boolean chart = card.m_41720_() instanceof InstituteChartItem;
            // Preview side: min(259−18−117, 388−192−70) = min(124, 126) = 124.
            int size = Math.min(by - 18 - (py + 14), 388 - px - 70);
            cardPreview(g, this.f_96547_, card, px + 2, py + 14, size);
            int tx = px + size + 10, ty = py + 16;
            CompoundTag tag = card.m_41783_();
            if (chart) {
                // The chart text gets further from the target at 300, 800 and 1500 blocks.
                if (tag != null && tag.m_128441_("TX")) {
                    double d = Math.hypot(tag.m_128451_("TX") + 0.5 - mc.f_91074_.m_20185_(), tag.m_128451_("TZ") + 0.5 - mc.f_91074_.m_20189_());
                    text(g, Component.m_237115_(d > 1500 ? "item.meltenor.institute_chart.far3"
                        : d > 800 ? "item.meltenor.institute_chart.far2"
                        : d > 300 ? "item.meltenor.institute_chart.far1"
                        : "item.meltenor.institute_chart.near").getString(), tx, ty, dim);
                    text(g, "方位线 " + tag.m_128437_("Marks", 10).size() + " / 3", tx, ty + 12, dim);
                    text(g, "每隔 200 格", tx, ty + 28, faint);
                    text(g, "标一次方位，", tx, ty + 40, faint);
                    text(g, "线的交点附近", tx, ty + 52, faint);
                    text(g, "就是研究所。", tx, ty + 64, faint);
                } else {
                    text(g, "墨迹淡了，", tx, ty, dim);
                }
            } else if (tag != null && tag.m_128441_("GraveX")) {
                text(g, "遗骸 " + tag.m_128451_("GraveX") + ", " + tag.m_128451_("GraveY") + ", " + tag.m_128451_("GraveZ"), tx, ty, dim);
            }
            // Open/close is offered only for cards Terminal.mapLike accepts. Each button's x
            // follows the one before it.
            if (Terminal.mapLike(card)) bx += button(g, open ? "关上" : "打开", bx, by, mx, my, true, () -> op(Terminal.CardOp.OPEN, sel));
            // Eject is enabled only with an empty tray.
            int bx2 = bx + button(g, "弹出", bx, by, mx, my, tray.m_41619_(), () -> startEject(sel));
            if (chart) {
                // The inner call draws the mark button at bx2 and returns its width, so the wipe
                // button follows it.
                button(g, "擦线", bx2 + button(g, "标方位", bx2, by, mx, my, true, () -> op(Terminal.CardOp.MARK, sel)), by, mx, my, true, () -> op(Terminal.CardOp.WIPE, sel));
            }
            return;
        }
        text(g, "终端顶上的读取仓：", px, py, on);
        text(g, "点「读取」，盖子升起、托盘伸出来，", px, py + 14, dim);
        text(g, "从物品栏把东西放上托盘，它会收进去。", px, py + 26, dim);
        text(g, "能读：秘录石片、遗骸方位纸条。", px, py + 44, dim);
        text(g, "最多存 9 张；地图类读进来后点「打开」，", px, py + 56, faint);
        text(g, "拿着终端低头看屏幕，抬头看路。", px, py + 68, faint);
    }

    static void centerS(GuiGraphics g, Font f, String s, int cx, int y, int c) {
        // The same text-with-shadow as text(), but static and taking a Font.
        int x = cx - f.m_92895_(s) / 2;
        g.m_280056_(f, s, x + 1, y, (c & 0xFFFFFF) | 0x30000000, false);
        g.m_280056_(f, s, x, y, c, false);
    }

    static void cardPreview(GuiGraphics g, Font f, ItemStack it, int px, int py, int size) {
        // The preview is drawn through g.m_286007_ with the same arguments.
        g.m_286007_(() -> cardPreview0(g, f, it, px, py, size));
    }
    /** 卡片预览：研究所方位扇形与标记线，或遗骸方向箭头；中心是玩家自己 */
    private static void cardPreview0(GuiGraphics g, Font f, ItemStack it, int px, int py, int size) {
        // The player is at the centre, world +x to the right and +z downward.
        int on = P(), dim = DIM(), faint = FAINT();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        rect(g, px, py, size, size, faint);
        float ox = px + size / 2F, oy = py + size / 2F;
        float r = size / 2F - 4;
        CompoundTag tag = it.m_41783_();
        double x = mc.f_91074_.m_20185_(), z = mc.f_91074_.m_20189_();
        // sc = size/1024 pixels per block. At size 124 that is about 0.121, so a mark 500 blocks
        // east sits about 60 right of centre.
        float sc = size / 128F / 8F;
        if (it.m_41720_() instanceof InstituteChartItem && tag != null && tag.m_128441_("TX")) {
            // 方位扇形：张角随距离变大，偏移由 Seed 决定，同一张卡总是一样
            double dx = tag.m_128451_("TX") + 0.5 - x, dz = tag.m_128451_("TZ") + 0.5 - z;
            // The wedge's half-angle grows from 10° at 150 blocks to 45° at 1500. At 825 blocks it
            // is 27.5°.
            double d = Math.hypot(dx, dz);
            double spread = Math.toRadians(10 + 35 * Mth.m_14008_((d - 150) / 1350D, 0, 1));
            // Seed's low 10 bits give an offset within ±0.4 of the half-angle, so the true bearing
            // stays inside the wedge and one card always draws the same.
            double jit = (((tag.m_128451_("Seed") & 0x3FF) / 1023D) - 0.5) * 0.8 * spread;
            double ang0 = Math.atan2(dz, dx) + jit;
            // Beyond 24 blocks the wedge is drawn; closer than that a ring of radius 8 is drawn.
            if (d > 24) {
                for (float ri = 6F; ri <= r; ri += 2.5F) {
                    // An angle step of 0.9/ri keeps dots about 0.9 units apart along each arc, and
                    // the (qx+qy) parity test turns them into a checker.
                    for (double a = ang0 - spread; a <= ang0 + spread; a += 0.9 / ri) {
                        int qx = (int) (ox + Math.cos(a) * ri), qy = (int) (oy + Math.sin(a) * ri);
                        if (((qx + qy) & 1) == 0) g.m_280509_(qx, qy, qx + 1, qy + 1, dim);
                    }
                }
                line(g, ox, oy, (float) (ox + Math.cos(ang0 - spread) * r), (float) (oy + Math.sin(ang0 - spread) * r), dim);
                line(g, ox, oy, (float) (ox + Math.cos(ang0 + spread) * r), (float) (oy + Math.sin(ang0 + spread) * r), dim);
            } else {
                // 已经很近：画一个圈
                for (int i = 0; i < 40; i++) { double a = i * Math.PI / 20; g.m_280509_((int) (ox + Math.cos(a) * 8), (int) (oy + Math.sin(a) * 8), (int) (ox + Math.cos(a) * 8) + 1, (int) (oy + Math.sin(a) * 8) + 1, on); }
            }
            // Marks are compound tags holding X, Z and an angle A. Each line runs 2×size long and
            // is clipped to the box inset by 1.
            ListTag marks = tag.m_128437_("Marks", 10);
            for (int i = 0; i < marks.size(); i++) {
                CompoundTag m = marks.m_128728_(i);
                float mx = (float) (ox + (m.m_128451_("X") + 0.5 - x) * sc);
                float my = (float) (oy + (m.m_128451_("Z") + 0.5 - z) * sc);
                double ma = m.m_128457_("A");
                clipLine(g, mx, my, mx + (float) Math.cos(ma) * size * 2, my + (float) Math.sin(ma) * size * 2, px + 1, py + 1, px + size - 1, py + size - 1, on);
            }
        } else if (tag != null && tag.m_128441_("GraveX")) {
            double dx = tag.m_128451_("GraveX") + 0.5 - x, dz = tag.m_128451_("GraveZ") + 0.5 - z;
            double a = Math.atan2(dz, dx);
            float px2 = (float) (ox + Math.cos(a) * r), py2 = (float) (oy + Math.sin(a) * r);
            line(g, ox, oy, px2, py2, on);
            // The arrowhead's sides point back at ±2.5 rad from the direction.
            line(g, px2, py2, (float) (px2 + Math.cos(a + 2.5) * 5), (float) (py2 + Math.sin(a + 2.5) * 5), on);
            line(g, px2, py2, (float) (px2 + Math.cos(a - 2.5) * 5), (float) (py2 + Math.sin(a - 2.5) * 5), on);
            centerS(g, f, "约 " + Math.round(Math.hypot(dx, dz)) + " 格", (int) ox, py + size - 11, dim);
        } else {
            centerS(g, f, "读不出内容", (int) ox, (int) oy - 4, faint);
        }
        // 自己的朝向
        double a = Math.toRadians(mc.f_91074_.m_146908_() + 90);
        // Yaw+90° turns facing into the same atan2(dz, dx) convention, so yaw 0 points down the
        // preview, along +z.
        line(g, ox, oy, (float) (ox + Math.cos(a) * 5), (float) (oy + Math.sin(a) * 5), on);
        g.m_280509_((int) ox - 1, (int) oy - 1, (int) ox + 2, (int) oy + 2, on);
        // North is at the top because -z is drawn upward.
        centerS(g, f, "N", (int) ox, py + 2, faint);
    }

    /** 只画落在矩形内的那部分线 */
    private static void clipLine(GuiGraphics g, float x0, float y0, float x1, float y1, int minx, int miny, int maxx, int maxy, int col) {
        // Steps like line(), but drops points outside the half-open box, so a long line is drawn
        // only where it crosses the preview.
        int n = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) + 1;
        for (int i = 0; i <= n; i++) {
            int x = Math.round(Mth.m_14179_(i / (float) n, x0, x1));
            int y = Math.round(Mth.m_14179_(i / (float) n, y0, y1));
            if (x >= minx && x < maxx && y >= miny && y < maxy) g.m_280509_(x, y, x + 1, y + 1, col);
        }
    }

    private void op(int op, int idx) {
        // Send errors are dropped; the click sound and a 0.05 twist kick still follow.
        try { Terminal.CHANNEL.sendToServer(new Terminal.CardOp(op, idx)); }
        catch (Throwable ignored) {}
        click();
        twistV += 0.05F;
    }

    private void startRead() {
        Minecraft mc = Minecraft.m_91087_();
        // At CARD_MAX the reader refuses with a footer message. Otherwise the bay opens and the
        // inventory page shows so an item can be placed.
        if (Terminal.cards(mc.f_91074_ == null ? ItemStack.f_41583_ : Terminal.stack(mc.f_91074_)).size() >= Terminal.CARD_MAX) { flash("已经存满 9 张了，先弹出一张"); return; }
        reading = true; drop = 0; dropTarget = 0; click();
        select(1);
    }
    private void startEject(int slot) {
        // After ejecting, the bay opens on the inventory page so the card that comes out can be
        // taken.
        op(Terminal.CardOp.EJECT, slot);
        readerSel = -1; reading = true; drop = 0; dropTarget = 0; select(1);
    }
    private void startTake() {
        // Opens the bay on the inventory page to take the tray item.
        reading = true; drop = 0; dropTarget = 0; click(); select(1);
    }

    /**
     * Live only while the bay is open and no animation is running.
     */
    private boolean overRead(double mx, double my) { return reading && animTimer == 0 && hover(mx, my, f_97735_ + RS_DX - 1, f_97736_ + RS_DY - 1, 18, 18); }

    private void drawReadSlot(GuiGraphics g, int mx, int my) {
        if (!reading) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack tr = Terminal.tray(Terminal.stack(mc.f_91074_));
        int on = P(), dim = DIM(), x = f_97735_ + RS_DX, y = f_97736_ + RS_DY;
        // Blinks every 8 steps of age, unless the pointer is on it.
        boolean blink = (age / 8) % 2 == 0;
        String lbl = animTimer > 0 ? "…" : tr.m_41619_() ? "读取" : "取走";
        center(g, lbl, x + 8, y - 12, on);
        boolean active = overRead(mx, my) || blink;
        g.m_280509_(x - 2, y - 2, x + 18, y + 18, active ? on : dim);
        g.m_280509_(x, y, x + 16, y + 16, 0xE0000000);
        // During an animation the copied item is drawn in place of the real tray.
        if (animTimer > 0 && !animItem.m_41619_()) g.m_280480_(animItem, x, y);   // 动画中的物品
        else if (!tr.m_41619_()) g.m_280480_(tr, x, y);
    }

    private void readTip(GuiGraphics g, int mx, int my) {
        // The tip text depends on whether the tray holds something.
        if (!overRead(mx, my)) return;
        Minecraft mc = Minecraft.m_91087_();
        ItemStack tr = mc.f_91074_ == null ? ItemStack.f_41583_ : Terminal.tray(Terminal.stack(mc.f_91074_));
        List<Component> tip = tr.m_41619_()
            ? List.of(Component.m_237113_("读取仓"),
                Component.m_237113_("§7把秘录石片或遗骸方位纸条放上来"),
                Component.m_237113_("§8右键空格子：收起读取仓"))
            : List.of(Component.m_237113_("托盘上：" + tr.m_41786_().getString()),
                Component.m_237113_("§7空手点一下拿走"));
        int tw = 0;
        for (Component c : tip) tw = Math.max(tw, this.f_96547_.m_92852_(c));
        drawTip(g, tip, mx - tw - 12, my - 10);
    }

    /** 点读取槽：托盘上有东西就取走，手上拿着可读的东西就放进去 */
    private void readClick(int button) {
        // The order matters: a full tray must be emptied first, and that needs an empty hand.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack st = Terminal.stack(mc.f_91074_);
        ItemStack tr = Terminal.tray(st);
        ItemStack cur = this.f_97732_.m_142621_();
        if (!tr.m_41619_()) {
            if (!cur.m_41619_()) { flash("先空出手，再拿走托盘上的东西"); return; }
            op(Terminal.CardOp.TAKE, 0);
            // Take: a copy animates as the drop moves toward 9 for 14 steps, then m_181908_ closes
            // the bay.
            animItem = tr.m_41777_(); drop = 0; dropTarget = 9; animTimer = 14; return;
        }
        if (cur.m_41619_()) {
            // A right click on the empty tray with an empty hand closes the bay and goes to the
            // reader page.
            if (button == 1) { reading = false; select(5); } // 右键空格子收起读取仓
            return;
        }
        if (!Terminal.readable(cur)) { flash("读不出来：只能放秘录石片、遗骸方位纸条"); return; }
        // The card limit is checked before sending, so no insert is sent when full.
        if (Terminal.cards(st).size() >= Terminal.CARD_MAX) { flash("已经存满 9 张了"); return; }
        // Insert: a one-item copy drops from 9 to 0 over 22 steps. animInsert makes m_181908_
        // switch to the reader page when it ends.
        animItem = cur.m_255036_(1);
        animInsert = true;   // 动画结束后转到读卡页
        op(Terminal.CardOp.INSERT, 0);
        drop = 9; dropTarget = 0; animTimer = 22;
    }

    /** 无信号画面：噪点加一条波动的信号线 */
    private void radio(GuiGraphics g, float ft) {
        // The seed changes every 2 steps of age, so the noise holds still between frames within a
        // step.
        int on = P(), dim = DIM(), faint = FAINT();
        Random r = new Random(age / 2 * 31L);
        for (int y = SY + 30; y < SY + 176; y += 3)
            for (int x = SX + 20; x < SX + SW - 20; x += 3)
                if (r.nextInt(9) == 0) g.m_280509_(x, y, x + 1, y + 1, r.nextBoolean() ? faint : dim);
        int baseY = SY + 92;
        for (int x = SX + 30; x < SX + SW - 30; x++) {
            float wave = (float) (Math.sin((x + age * 3 + ft) * 0.18) * 4 + r.nextGaussian() * 1.5);
            g.m_280509_(x, (int) (baseY + wave), x + 1, (int) (baseY + wave) + 1, on);
        }
        center(g, "……沙沙……没有信号……", SX + SW / 2, baseY + 22, on);
        center(g, "（灵讯会在之后的版本接收节点与研究所的低语）", SX + SW / 2, baseY + 40, dim);
    }

    // ---------- 设置页 ----------
    static final String[] SET_NAMES = {"屏幕色调", "亮度", "扫描线", "屏幕弧度", "噪点闪烁", "辉光", "动画", "移动光源", "环境温度"};
    /**
     * Rows list setting ids in screen order. An id not listed has no row, and SET_NAMES is indexed
     * by id.
     */
    static final int[] SET_ROWS = {0, 1, 2, 4, 5, 6, 7, 8};
    /**
     * Rows are 17 apart from SY+26. Sliders run from SL_X0 (176) to SL_X1 (326).
     */
    static final int SET_Y = SY + 26, SET_STEP = 17, SL_X0 = SX + 76, SL_X1 = SX + 226;

    /**
     * Row 7 shows its toggle and slider only when this mod id is loaded.
     */
    private static boolean lightMod() { return ModList.get().isLoaded("ryoamiclights"); }
    /** 设置项当前值映射到滑块 0~1 */
    private float settingValue(int id) {
        // Every value maps to 0..1: brightness 0.35..1 and light level 1..15 are rescaled. Ids
        // with no slider give 0.
        return switch (id) {
            case 0 -> TerminalClient.hue;
            case 1 -> (TerminalClient.bright - 0.35F) / 0.65F;
            case 2 -> TerminalClient.scan;
            case 3 -> TerminalClient.curve;
            case 4 -> TerminalClient.noise;
            case 5 -> TerminalClient.glow;
            case 7 -> (TerminalClient.lightLevel - 1) / 14F;
            default -> 0F;
        };
    }
    private void setSetting(int id, float b) {
        // b is clamped to 0..1. before is read so the twist kick matches the change actually
        // stored.
        b = Mth.m_14036_(b, 0F, 1F);
        float before = settingValue(id);
        switch (id) {
            case 0 -> TerminalClient.hue = snap(b);
            case 1 -> TerminalClient.bright = 0.35F + 0.65F * b;
            case 2 -> TerminalClient.scan = b;
            case 3 -> TerminalClient.curve = b;
            case 4 -> TerminalClient.noise = b;
            case 5 -> TerminalClient.glow = b;
            // b 0.5 gives level 1+round(7) = 8.
            case 7 -> TerminalClient.lightLevel = 1 + Math.round(b * 14);
        }
        // The kick is half the value change, so a full slider swing kicks by 0.5.
        twistV += (settingValue(id) - before) * 0.5F; // 滑块动多少，装置就跟着扭多少
    }
    /** 吸附：离某个预设 0.03 以内就取预设值 */
    private static float snap(float b) {
        // The first preset within 0.03 wins. 0.27 becomes 0.25, and 0.22 stays.
        for (float[] p : PRESETS) if (Math.abs(p[0] - b) < 0.03F) return p[0];
        return b;
    }

    /**
     * The light slider starts further right, at 222, to leave room for its toggle at SL_X0.
     */
    private int sliderX0(int id) { return id == 7 ? 222 : SL_X0; }

    private void settings(GuiGraphics g, int mx, int my) {
        int on = P(), dim = DIM(), faint = FAINT();
        // The layout must match settingsClick row for row, since clicks are matched against the
        // same coordinates.
        for (int row = 0; row < SET_ROWS.length; row++) {
            int id = SET_ROWS[row], y = SET_Y + row * SET_STEP;
            text(g, SET_NAMES[id], SX + 12, y, dim);
            if (id == 6) { // 动画三项开关
                toggle(g, "开机", TerminalClient.boot, SL_X0, y, mx, my);
                toggle(g, "抬手", TerminalClient.raiseAnim, SL_X0 + 60, y, mx, my);
                toggle(g, "模型手臂", TerminalClient.modelArm, SL_X0 + 120, y, mx, my);
                continue;
            }
            if (id == 8) {
                toggle(g, TerminalClient.ambientHud ? "显示" : "隐藏", TerminalClient.ambientHud, SL_X0, y, mx, my);
                text(g, "快捷栏上方，红心和饱食度之间", 222, y, faint);
                continue;
            }
            if (id == 7) { // 移动光源：开关 + 滑块；没装 RyoamicLights 只显示提示
                if (!lightMod()) { text(g, "需要 RyoamicLights 模组", SL_X0, y, faint); continue; }
                toggle(g, TerminalClient.light ? "开" : "关", TerminalClient.light, SL_X0, y, mx, my);
            }
            int sub = sliderX0(id);
            float b = settingValue(id);
            int ly = y + 4;
            if (id == 0) { // 色带
                for (int px = sub; px < SL_X1; px++) {
                    float[] h = hs((px - sub) / (float) (SL_X1 - sub));
                    g.m_280509_(px, ly - 2, px + 1, ly + 3, 0xFF000000 | Mth.m_14169_(h[0], h[1], 0.90F));
                }
                // A tick under the hue band marks each preset position.
                for (float[] pr : PRESETS) { int tx = (int) Mth.m_14179_(pr[0], sub, SL_X1 - 1); g.m_280509_(tx, ly + 4, tx + 1, ly + 6, dim); } // 预设刻度
            } else { // 轨道 + 填充
                g.m_280509_(sub, ly, SL_X1, ly + 1, faint);
                g.m_280509_(sub, ly - 1, (int) Mth.m_14179_(b, sub, SL_X1), ly + 2, dim);
            }
            // The handle's x comes from the stored value, so it lands on the snapped hue rather
            // than the pointer.
            int kx = (int) Mth.m_14179_(b, sub, SL_X1 - 1);
            g.m_280509_(kx - 2, ly - 4, kx + 3, ly + 5, dragSetting == id || hover(mx, my, sub - 3, y - 2, SL_X1 - sub + 6, 13) ? on : dim);
            String showV;
            switch (id) {
                // The hue shows the preset's name within 0.02 of it, and otherwise a 0..100 number
                // with no percent sign.
                case 0 -> { String n = ""; for (int i = 0; i < PRESETS.length; i++) if (Math.abs(PRESETS[i][0] - TerminalClient.hue) < 0.02F) n = PRESET_NAMES[i]; showV = n.isEmpty() ? "" + Math.round(b * 100) : n; }
                case 7 -> showV = "" + TerminalClient.lightLevel;
                default -> showV = Math.round(b * 100) + "%";
            }
            text(g, showV, SL_X1 + 8, y, on);
        }
        center(g, "设置自动保存。辐导脑机取下后按 E 就是原版物品栏。", SX + SW / 2, SY + 185, faint);
    }

    /** 开关：开着时底色填满 */
    private void toggle(GuiGraphics g, String label, boolean on, int x, int y, int mx, int my) {
        // The box is text width plus 10 and 12 tall, matching the hit boxes in settingsClick.
        int w = this.f_96547_.m_92895_(label) + 10;
        boolean h = hover(mx, my, x, y - 2, w, 12);
        int c = on ? P() : DIM();
        if (on) g.m_280509_(x, y - 2, x + w, y + 10, (P() & 0xFFFFFF) | 0x38000000);
        rect(g, x, y - 2, w, 12, h ? P() : c);
        g.m_280056_(this.f_96547_, label, x + 5, y, c, false);
    }

    /** @return 点击是否落在某个开关或滑块上 */
    private boolean settingsClick(double mx, double my) {
        // Toggles flip and save at once. A slider hit starts a drag and sets the value from the
        // click x right away.
        for (int row = 0; row < SET_ROWS.length; row++) {
            int id = SET_ROWS[row], y = SET_Y + row * SET_STEP;
            if (id == 6) {
                if (hover(mx, my, SL_X0, y - 2, this.f_96547_.m_92895_("开机") + 10, 12)) { TerminalClient.boot = !TerminalClient.boot; changed(0.1F); return true; }
                if (hover(mx, my, SL_X0 + 60, y - 2, this.f_96547_.m_92895_("抬手") + 10, 12)) { TerminalClient.raiseAnim = !TerminalClient.raiseAnim; changed(0.1F); return true; }
                if (hover(mx, my, SL_X0 + 120, y - 2, this.f_96547_.m_92895_("模型手臂") + 10, 12)) { TerminalClient.modelArm = !TerminalClient.modelArm; changed(0.1F); return true; }
                continue;
            }
            if (id == 8) {
                if (hover(mx, my, SL_X0, y - 2, this.f_96547_.m_92895_(TerminalClient.ambientHud ? "显示" : "隐藏") + 10, 12)) { TerminalClient.ambientHud = !TerminalClient.ambientHud; changed(0.1F); return true; }
                continue;
            }
            if (id == 7) {
                if (!lightMod()) continue;
                if (hover(mx, my, SL_X0, y - 2, this.f_96547_.m_92895_(TerminalClient.light ? "开" : "关") + 10, 12)) { TerminalClient.light = !TerminalClient.light; changed(0.1F); return true; }
            }
            // The hit box is 3 units wider than the track on each side, so the ends can be
            // reached. Release in m_6348_ saves.
            if (hover(mx, my, sliderX0(id) - 3, y - 2, SL_X1 - sliderX0(id) + 6, 13)) { dragSetting = id; setSetting(id, (float) ((mx - sliderX0(id)) / (SL_X1 - sliderX0(id)))); return true; }
        }
        return false;
    }
    /** 设置变了：扭一下、点声、存盘 */
    private void changed(float tw) { twistV += tw; click(); TerminalClient.save(); }

    // ---------- 交互 ----------
    private double[] map(double mx, double my) { return interactive() ? TerminalView.toContent(mx, my) : null; }

    private void select(int tab) {
        // Selecting the current tab is ignored, with no sound, kick or embed change.
        if (tab == TerminalClient.tab) return;
        // Leaving inventory closes the bay, unless an insert or take is still animating.
        if (tab != TerminalClient.INV && animTimer == 0) reading = false; // 离开背包页：收起读取仓
        // The kick's sign follows the direction of the tab change.
        twistV += (tab > TerminalClient.tab ? -1 : 1) * 0.12F;
        // Any embed is closed on every switch. The book and map are then rebuilt below.
        closeEmbed();
        TerminalClient.tab = tab;
        if (tab == TerminalClient.BOOK) requestBook();
        if (tab == TerminalClient.MAP) { // 先拿回上次留下的地图，没有就新建
            // A map stashed on an earlier close is reused before a new one is made. If both give
            // null, the map page shows its error.
            Screen mp = TerminalClient.takeReturnMap();
            if (mp == null) mp = TerminalClient.createMap();
            if (mp != null) embed(mp, 4);
        }
        click();
    }
    /**
     * Wraps around, so from tab 0, d = -1 goes to 6.
     */
    private void cycle(int d) { select(Math.floorMod(TerminalClient.tab + d, TABS.length)); }

    @Override public boolean m_6375_(double mx, double my, int button) {
        // Clicks are swallowed during the raise or lower animation.
        if (!interactive()) return true; // 升降动画中吞掉点击
        // Any click with the borrowed lens on the cursor returns it, and the matching release is
        // swallowed.
        if (TerminalLens.borrowed(f_97732_.m_142621_())) { // 手上是借出的透镜：收回
            TerminalScan.borrow(false);
            eatRelease = true; return true;
        }
        dragMoved.clear();
        // A shift+left press records its start slot, so a later drag does not quick-move that slot
        // again.
        if (button == 0 && m_96638_() && TerminalClient.tab == TerminalClient.INV) {
            double[] pc0 = map(mx, my);
            Slot hit = pc0 == null ? null : findSlotAt(pc0[0], pc0[1]);
            if (hit != null) dragMoved.add(hit.f_40219_);
        }
        double[] pc = map(mx, my);
        if (pc == null) { // 点在屏幕外：装置部件
            int hit = TerminalView.hit(mx, my);
            // On the wheel, right click moves forward and any other button moves back.
            if (hit == 6) { cycle(button == 1 ? 1 : -1); return true; }
            // Any lamp opens the status page.
            if (hit >= 1 && hit <= 3) { select(0); return true; }
            if (hit == 7) { // 透镜：左键扫描，右键借出/收回
                if (button == 0 && this.f_97732_.m_142621_().m_41619_()) { TerminalClient.save(); TerminalScan.start(); }
                else if (button == 1) {
                    if (this.f_97732_.m_142621_().m_41619_()) TerminalScan.borrow(true);
                    else if (TerminalLens.borrowed(this.f_97732_.m_142621_())) TerminalScan.borrow(false);
                }
                eatRelease = true; return true;
            }
            if (TerminalView.overDevice(mx, my)) return true;
            // On inventory, a click off the device is sent as a far-off point, outside every slot.
            return TerminalClient.tab == TerminalClient.INV ? super.m_6375_(-1000, -1000, button) : true;
        }
        double mx2 = pc[0], my2 = pc[1];
        // Inside the embed the click goes to the hosted screen with the fake cursor set. A throw
        // closes it.
        if (emb != null && TerminalClient.tab == embKind && inEmb(mx2, my2)) {
            int z = button == 0 ? pageZone(mx2, my2) : 0;
            if (z != 0) { // 两侧翻页区：替读卡界面点它的翻页箭头
                int[] org = readerOrigin();
                double gx = z < 0 ? org[0] - 10 : org[0] + 268, gy = org[1] + 194;
                try { emb.m_6375_(gx, gy, 0); emb.m_6348_(gx, gy, 0); } catch (Throwable t) { embFailed(t); }
                return true;
            }
            // The last embed position is kept for drag deltas and for releases off the screen.
            embLX = ex(mx2); embLY = ey(my2);
            double[] sv = fakeMouse(embLX, embLY);
            try { emb.m_6375_(embLX, embLY, button); }
            catch (Throwable t) { embFailed(t); return true; } finally { restoreMouse(sv); }
            return true;
        }
        if (button == 0) {
            // Tabs are clickable only on pages that draw them.
            for (int i = 0; i < TABS.length && !embedPage(TerminalClient.tab); i++)
                if (hover(mx2, my2, tabX(i) - 4, SY + 4, this.f_96547_.m_92895_(TABS[i]) + 8, 14)) { select(i); return true; }
            switch (TerminalClient.tab) {
                case 0 -> { if (hover(mx2, my2, SK_X, SK_Y, SK, SK)) { dragSketch = true; lastDragX = mx2; return true; } } // 拖动旋转素描
                case 1 -> {
                    // The accessory button, the paper/ink slots and the reader slot are tested
                    // before the sketch area, and the sketch drags only when no slot is under the
                    // pointer.
                    if (hover(mx2, my2, f_97735_ + 79, f_97736_ + 10, 16, 30)) { openCurios(); return true; } // 饰品按钮
                    if (overPaper(mx2, my2) || overInk(mx2, my2)) { supply(0, overInk(mx2, my2)); return true; }
                    if (overRead(mx2, my2)) { readClick(0); return true; }
                    if (hover(mx2, my2, f_97735_ + 18, f_97736_ + 10, 60, 66) && findSlotAt(mx2, my2) == null) { dragSketch = true; lastDragX = mx2; return true; }
                }
                case 5 -> {
                    // Iterates a copy of the list. Card cells, 20 wide, also hit on their full
                    // 20×20 square.
                    for (Btn b : new ArrayList<>(btns)) {
                        if (hover(mx2, my2, b.x(), b.y(), b.w(), 13) || (b.w() == 20 && hover(mx2, my2, b.x(), b.y(), 20, 20))) { b.act().run(); return true; }
                    }
                }
                case 6 -> { if (settingsClick(mx2, my2)) return true; }
                default -> { }
            }
        }
        // A right click sends button 1 for paper or ink, and m_6375_ treats it as the one-sheet or
        // half option.
        if (button == 1 && TerminalClient.tab == TerminalClient.INV && (overPaper(mx2, my2) || overInk(mx2, my2))) { supply(1, overInk(mx2, my2)); return true; }
        if (button == 1 && TerminalClient.tab == TerminalClient.INV && overRead(mx2, my2)) { readClick(1); return true; }
        // On inventory, the superclass receives page coordinates; every other page consumes the
        // click.
        return TerminalClient.tab == TerminalClient.INV ? super.m_6375_(mx2, my2, button) : true;
    }

    private void supply(int button, boolean ink) {
        // Send errors are dropped without feedback.
        try { Terminal.CHANNEL.sendToServer(new Terminal.Supply(button, ink)); }
        catch (Throwable ignored) {}
    }

    private Slot findSlotAt(double mx, double my) {
        // The 18×18 box includes each slot's 1-unit frame, matching m_7286_.
        for (Slot s : this.f_97732_.f_38839_)
            if (hover(mx, my, f_97735_ + s.f_40220_ - 1, f_97736_ + s.f_40221_ - 1, 18, 18)) return s;
        return null;
    }

    /**
     * Holds slot indexes quick-moved by the current shift drag. Cleared on every press.
     */
    private final Set<Integer> dragMoved = new HashSet<>(); // Shift 拖动时已快速移动过的格子
    private boolean eatRelease; // 吞掉下一次松开
    private boolean tabDown, tabFired, tabBack; private int tabHeld;
    /**
     * Drag priority is lever, then slider, then sketch. Once one is active the drag is swallowed
     * even off the screen.
     */
    @Override public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (!interactive()) return true;
        double[] pc = map(mx, my);
        double mx2 = pc == null ? -1000 : pc[0], my2 = pc == null ? -1000 : pc[1];
        if (dragLever && pc != null) { float b = TerminalClient.bright; setLever(my2); twistV += (TerminalClient.bright - b) * 0.6F; return true; }
        if (dragSetting >= 0 && pc != null) { setSetting(dragSetting, (float) ((mx2 - sliderX0(dragSetting)) / (SL_X1 - sliderX0(dragSetting)))); return true; }
        // The sketch turns 2.2° per content unit dragged.
        if (dragSketch && pc != null) { sketchYaw += (float) (mx2 - lastDragX) * 2.2F; lastDragX = mx2; return true; }
        if (dragLever || dragSetting >= 0 || dragSketch) return true;
        if (emb != null && TerminalClient.tab == embKind && pc != null) {
            double fx = ex(mx2), fy = ey(my2);
            double[] sv = fakeMouse(fx, fy);
            // The drag delta is worked out in hosted-screen units from the last event, not from
            // the raw dx/dy.
            try { emb.m_7979_(fx, fy, button, fx - embLX, fy - embLY); }
            catch (Throwable t) { embFailed(t); } finally { restoreMouse(sv); }
            embLX = fx; embLY = fy;
            return true;
        }
        if (TerminalClient.tab != TerminalClient.INV) return true;
        if (button == 0 && m_96638_()) {
            // 空手 Shift 拖过的格子各快速移动一次
            if (this.f_97732_.m_142621_().m_41619_()) {
                Slot s = findSlotAt(mx2, my2);
                // A slot is quick-moved only the first time the drag enters it, because
                // dragMoved.add returns false on repeats.
                if (s != null && s.m_6657_() && dragMoved.add(s.f_40219_)) this.m_6597_(s, s.f_40219_, 0, ClickType.QUICK_MOVE);
                return true;
            }
        }
        return super.m_7979_(mx2, my2, button, dx, dy);
    }
    @Override public boolean m_6348_(double mx, double my, int button) {
        // Releases after device-part clicks are swallowed once. Lever and slider drags save on
        // release.
        if (eatRelease) { eatRelease = false; return true; }
        if (dragLever || dragSetting >= 0) { dragLever = false; dragSetting = -1; TerminalClient.save(); return true; }
        if (dragSketch) { dragSketch = false; return true; }
        if (!interactive()) return true;
        double[] pc = map(mx, my);
        if (emb != null && TerminalClient.tab == embKind) {
            // A release off the screen goes to the last known embed position, so the hosted screen
            // always sees the release.
            double fx = pc == null ? embLX : ex(pc[0]), fy = pc == null ? embLY : ey(pc[1]);
            double[] sv = fakeMouse(fx, fy);
            try { emb.m_6348_(fx, fy, button); } catch (Throwable t) { embFailed(t); return true; } finally { restoreMouse(sv); }
            return true;
        }
        if (TerminalClient.tab != TerminalClient.INV) return true;
        return super.m_6348_(pc == null ? -1000 : pc[0], pc == null ? -1000 : pc[1], button);
    }

    @Override public boolean m_6050_(double mx, double my, double delta) {
        if (!interactive()) return true;
        double[] pc = map(mx, my);
        if (pc == null) {
            // Scrolling up on the wheel goes back one tab.
            if (TerminalView.hit(mx, my) == 6) cycle(delta > 0 ? -1 : 1);
            return true;
        }
        if (emb != null && TerminalClient.tab == embKind && inEmb(pc[0], pc[1])) {
            double[] sv = fakeMouse(ex(pc[0]), ey(pc[1]));
            try { emb.m_6050_(ex(pc[0]), ey(pc[1]), delta); } catch (Throwable t) { embFailed(t); return true; } finally { restoreMouse(sv); }
            return true;
        }
        // Each scroll notch turns the sketch 15°.
        if (TerminalClient.tab == TerminalClient.STATUS) { sketchYaw += (float) delta * 15F; return true; }
        if (TerminalClient.tab == TerminalClient.INV) return super.m_6050_(pc[0], pc[1], delta);
        return true;
    }

    @Override public void m_94757_(double mx, double my) {
        // Moves off the screen are dropped. The container sees page coordinates; the embed sees
        // hosted-screen units.
        double[] pc = map(mx, my);
        if (pc == null) return;
        super.m_94757_(pc[0], pc[1]);
        if (emb == null || TerminalClient.tab != embKind) return;
        double fx = ex(pc[0]), fy = ey(pc[1]);
        double[] sv = fakeMouse(fx, fy);
        try { emb.m_94757_(fx, fy); } catch (Throwable ignored) { } finally { restoreMouse(sv); }
    }

    /**
     * At my = 173, (196−173)/46 = 0.5, so brightness = 0.35+0.65×0.5 = 0.675. The result is
     * clamped to 0.35..1.
     */
    private void setLever(double my) { TerminalClient.bright = Mth.m_14036_(0.35F + 0.65F * (float) (LEVER_BOTTOM - my) / (LEVER_BOTTOM - LEVER_TOP), 0.35F, 1F); }

    private static void click() { Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 1.4F, 0.25F)); }

    private void openCurios() {
        try {
            click();
            TerminalClient.save();
            // expectReturn is set before the packet is sent, so the terminal can be reopened when
            // the accessory screen closes.
            TerminalClient.expectReturn(); // 从饰品界面回来时重新打开终端
            NetworkHandler.INSTANCE.send(PacketDistributor.SERVER.noArg(),
                new CPacketOpenCurios(this.f_97732_.m_142621_()));
        } catch (Throwable ignored) {}
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // No key input is taken while the screen is closing.
        if (closing) return true;
        if (embedPage(TerminalClient.tab)) {
            boolean editing = emb != null && editing(emb); // 嵌入界面的输入框正在输入
            // On embedded pages, key 256 or the f_92092_ binding backs out, unless a text box is
            // typing, in which case only 256 counts.
            if (key == 256 || (!editing && this.f_96541_.f_91066_.f_92092_.m_90832_(key, scan))) {
                // The first press drops the text focus, and a second one leaves.
                if (editing) { emb.m_7522_(null); return true; } // 先取消输入焦点
                // The reader screen gets its own close call; any other embed returns to the
                // inventory page.
                if (emb != null && emb.getClass().getName().endsWith("ResearchReaderScreen")) {
                    try { emb.m_7379_(); } catch (Throwable t) { embFailed(t); }
                } else select(1);
                return true;
            }
            if (!editing && this.f_96541_.f_91066_.f_92092_.m_90832_(key, scan)) { m_7379_(); return true; }
            // Tab works only when no text box has focus. Other keys go to the hosted screen.
            if (key == 258 && !editing) { tabPress(mods); return true; }
            if (emb != null) {
                try { emb.m_7933_(key, scan, mods); } catch (Throwable t) { embFailed(t); }
            }
            return true;
        }
        if (key == 258) { tabPress(mods); return true; }
        // Digit keys 1–7 pick tabs 0–6 only away from the inventory page, where the superclass
        // gets them.
        if (TerminalClient.tab != TerminalClient.INV && key >= 49 && key <= 55) { select(key - 49); return true; } // 数字键 1–7 切页
        return super.m_7933_(key, scan, mods);
    }

    /** Tab：短按切页（Shift 反向），长按切换移动光源 */
    private void tabPress(int mods) { if (tabDown) return; tabDown = true; tabFired = false; tabHeld = 0; tabBack = (mods & 1) != 0; }
    @Override public boolean m_7920_(int key, int scan, int mods) {
        // A short press cycles on release, with shift going back. A long press has already toggled
        // the light, so the release does nothing.
        if (key == 258 && tabDown) { tabDown = false; if (!tabFired) cycle(tabBack ? -1 : 1); return true; }
        if (emb != null && TerminalClient.tab == embKind) { try { return emb.m_7920_(key, scan, mods); } catch (Throwable t) { return true; } }
        return super.m_7920_(key, scan, mods);
    }

    @Override public boolean m_5534_(char c, int mods) {
        // Typed characters go to the hosted screen only while its tab is showing, and throws are
        // swallowed.
        if (emb != null && TerminalClient.tab == embKind) { try { return emb.m_5534_(c, mods); } catch (Throwable t) { return true; } }
        return super.m_5534_(c, mods);
    }
}
