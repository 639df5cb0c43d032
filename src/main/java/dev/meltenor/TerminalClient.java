/*
 * Holds the terminal's client-side settings and screen routing. load() reads
 * config/meltenor-terminal.properties once into static fields, and save() writes them back.
 * Screen-opening handlers swap the inventory for the terminal and embed research-book screens
 * inside it. They also use returnPending, mapFramed and a stashed map so that leaving for another
 * screen, such as the Xaero world map, ends back at the terminal; the end-of-tick handler finishes
 * that return once no screen is open. Other handlers toggle the light on a held Tab, hide the HUD
 * and hand under the terminal, frame the map, and register the two shaders.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.LoggerFactory;

/**
 * 终端的客户端侧：配置读写、开屏拦截、Xaero 地图往返、照明开关与着色器注册。
 */
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class TerminalClient {

    private TerminalClient() {}

    // --- 配置（config/meltenor-terminal.properties） ---
    static float hue = 0.72f, bright = 0.9f, scan = 0.6f;
    /**
     * Each float setting is clamped by load() to 0..1, except bright, which is clamped to 0.35..1.
     */
    static float curve = 0.5f;
    static float noise = 0.3f;
    /** 辉光强度（0..1）。 */
    static float glow = 0.5f;
    static boolean boot = true;
    static boolean raiseAnim = true;
    static boolean modelArm = true;
    static boolean ambientHud = true;
    /** 照明亮度（1..15）。 */
    static int lightLevel = 10;
    /**
     * The starting tab is stored as an int in 0..6 (STATUS through SETTINGS); BOOK and MAP are
     * never kept as the start and are turned into INV on both read and write.
     */
    static int tab = 1;

    // --- 着色器句柄（载入失败就是 null → 平面显示） ---
    static ShaderInstance faceShader;
    /**
     * Both shaders are filled in by the callbacks in ModEvents.shaders and stay null if their
     * construction throws.
     */
    static ShaderInstance sketchShader;

    // --- 配置文件 ---

    private static Path file() { return FMLPaths.CONFIGDIR.get().resolve("meltenor-terminal.properties"); }

    /**
     * Set before the file is read, so one failed or missing read is never retried and the defaults
     * stay in force.
     */
    private static boolean loaded;

    static void load() {
        if (loaded) return;
        loaded = true;
        try {
            // With no file, every field keeps its compiled default.
            if (!Files.exists(file())) return;
            var props = new Properties();
            try (var reader = Files.newBufferedReader(file())) { props.load(reader); }
            hue = read(props, "hue", hue, 0f, 1f);
            bright = read(props, "bright", bright, 0.35f, 1f);
            scan = read(props, "scan", scan, 0f, 1f);
            curve = read(props, "curve", curve, 0f, 1f);
            noise = read(props, "noise", noise, 0f, 1f);
            glow = read(props, "glow", glow, 0f, 1f);
            boot = Boolean.parseBoolean(props.getProperty("boot", "" + boot));
            raiseAnim = Boolean.parseBoolean(props.getProperty("raiseAnim", "" + raiseAnim));
            modelArm = Boolean.parseBoolean(props.getProperty("modelArm", "" + modelArm));
            light = Boolean.parseBoolean(props.getProperty("light", "" + light));
            ambientHud = Boolean.parseBoolean(props.getProperty("ambientHud", "" + ambientHud));
            // Numeric values are read as floats and truncated, so "20" becomes 15 and "2.9"
            // becomes tab 2.
            lightLevel = (int) read(props, "lightLevel", lightLevel, 1f, 15f);
            tab = (int) read(props, "tab", tab, 0f, 6f);
            // These pages cannot serve as a starting page, so a stored 3 or 4 falls back to the
            // item page.
            if (tab == BOOK || tab == MAP) tab = INV; // 书目/地图页不作起始页，回物品页
        } catch (Exception ignored) { // 配置坏了就用默认值，不炸
        }
    }

    /**
     * A missing key parses the fallback itself, and an unparsable value returns the fallback
     * unchanged; only a parsed number is clamped to lo..hi.
     */
    private static float read(Properties props, String key, float fallback, float lo, float hi) {
        try {
            return Mth.m_14036_(Float.parseFloat(props.getProperty(key, "" + fallback)), lo, hi);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Rewrites the whole file from the current field values, so anything not loaded first is
     * replaced by defaults; any I/O error is swallowed.
     */
    static void save() {
        try {
            var props = new Properties();
            props.setProperty("hue", "" + hue);
            props.setProperty("bright", "" + bright);
            props.setProperty("scan", "" + scan);
            props.setProperty("curve", "" + curve);
            props.setProperty("noise", "" + noise);
            props.setProperty("glow", "" + glow);
            props.setProperty("boot", "" + boot);
            props.setProperty("raiseAnim", "" + raiseAnim);
            props.setProperty("modelArm", "" + modelArm);
            props.setProperty("light", "" + light);
            props.setProperty("ambientHud", "" + ambientHud);
            props.setProperty("lightLevel", "" + lightLevel);
            props.setProperty("tab", "" + (tab == BOOK || tab == MAP ? INV : tab));
            try (var writer = Files.newBufferedWriter(file())) {
                props.store(writer, "MelteNor arcane terminal");
            }
        } catch (Exception ignored) {
        }
    }

    // --- 页签 ---

    static final int STATUS = 0, INV = 1, WEATHER = 2, BOOK = 3, MAP = 4, RADIO = 5, SETTINGS = 6, PAGES = 7;

    /** 打开终端（非嵌入式）。 */
    static void openTerminal() {
        // Loading first keeps the screen from starting on defaults when a config file exists; with
        // no player there is nothing to open.
        load();
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.m_91152_(new TerminalScreen(mc.f_91074_, false));
    }

    /** 穿着终端时，非创造模式下打开物品栏改为打开终端。 */
    @SubscribeEvent
    public static void opening(ScreenEvent.Opening e) {
        // Runs after embedOpening, which has HIGHEST priority. It only replaces the vanilla
        // inventory, and only when the player wears the terminal and is not in creative mode.
        if (!(e.getNewScreen() instanceof InventoryScreen)) return;
        var mc = Minecraft.m_91087_();
        // 创造模式照常打开原版物品栏
        if (mc.f_91074_ == null || mc.f_91074_.m_7500_()) return;
        if (!Terminal.worn(mc.f_91074_)) return;
        load();
        e.setNewScreen(new TerminalScreen(mc.f_91074_, false));
    }

    // --- 地图往返：从终端去往别的界面后，回来时重新打开终端 ---
    /** 离开终端后待回到终端。 */
    private static boolean returnPending;

    /** 当前地图界面是否加画终端边框。 */
    static boolean mapFramed;

    /** 反射拿到的 Xaero 地图界面类；未探测前为 null。 */
    private static Class<?> mapClass;

    /** 留待回程复用的地图界面及其所属世界。 */
    private static Screen returnMap;
    /**
     * The world is held as a plain Object and compared only by reference in takeReturnMap.
     */
    private static Object returnLevel;

    static void expectReturn() {
        returnPending = true;
    }

    /** Xaero 世界地图模组是否装载。 */
    static boolean xaero() {
        // Every map entry point checks this first, so no Xaero class is looked up unless the mod
        // is present.
        return net.minecraftforge.fml.ModList.get().isLoaded("xaeroworldmap");
    }

    /** 用 Xaero 自己的会话与处理器反射构造世界地图界面；不可用时返回 null。 */
    static Screen createMap() {
        // Builds the map the same way openMap does, but leaves returnPending and mapFramed alone.
        // Looking up the class here is also what lets isMap recognise the map later.
        if (!xaero()) return null;
        Minecraft mc = Minecraft.m_91087_();
        try {
            Class<?> wms = Class.forName("xaero.map.WorldMapSession");
            Object session = wms.getMethod("getCurrentSession").invoke(null);
            if (session == null) return null;
            Object proc = wms.getMethod("getMapProcessor").invoke(session);
            // 记下地图类，供 isMap 判别
            mapClass = Class.forName("xaero.map.gui.GuiMap");
            return (Screen) mapClass.getConstructor(Screen.class, Screen.class,
                            Class.forName("xaero.map.MapProcessor"), Entity.class)
                    .newInstance(null, null, proc, mc.m_91288_());
        } catch (Throwable t) {
            LoggerFactory.getLogger("meltenor").warn("[凛冬秘仪] 终端造不出 Xaero 世界地图", t);
            return null;
        }
    }

    /** 是否为 Xaero 世界地图界面；未探测过地图类时一律为否。 */
    static boolean isMap(Screen s) {
        // mapClass is set only by createMap or openMap, so a map opened by other means before
        // either has run is not recognised.
        return s != null && mapClass != null && mapClass.isInstance(s);
    }

    /**
     * 开屏拦截：旧终端换成新的嵌入式终端；回程途中的地图改回终端；
     * 终端开着时，研究书目界面嵌入终端，其它界面放行并记下回程。
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void embedOpening(ScreenEvent.Opening e) {
        // Three cases are checked in order, and the first two return early. A stale terminal is
        // rebuilt as an embedded one. A map opening while a return is pending, with no terminal on
        // screen, is stashed and replaced by the terminal. Otherwise, when leaving a terminal that
        // holds embedded content, settings are saved and a return is armed.
        Minecraft mc = Minecraft.m_91087_();
        logSwitch(mc.f_91080_, e.getNewScreen());
        // 过期的终端界面换成新建的嵌入式终端
        if (e.getNewScreen() instanceof TerminalScreen m && m.stale()
                && mc.f_91074_ != null && mc.f_91074_.m_6084_() && Terminal.worn(mc.f_91074_)) {
            // Both flags are cleared so the end-of-tick handler does not open a second terminal
            // over this one.
            returnPending = false; mapFramed = false;
            e.setNewScreen(new TerminalScreen(mc.f_91074_, true));
            return;
        }
        // 回程途中又要开地图：留下这张地图，改开终端
        if (returnPending && isMap(e.getNewScreen()) && !(mc.f_91080_ instanceof TerminalScreen)
                && mc.f_91074_ != null && mc.f_91074_.m_6084_() && Terminal.worn(mc.f_91074_)) {
            returnPending = false; mapFramed = false;
            stashReturnMap(e.getNewScreen());
            e.setNewScreen(new TerminalScreen(mc.f_91074_, true));
            return;
        }
        if (mc.f_91080_ instanceof TerminalScreen tc) {
            Screen next = e.getNewScreen();
            // Reopening the same terminal or closing to no screen needs no handling here.
            if (next == null || next == tc) return;
            String nm = next.getClass().getName();
            // 研究书目界面嵌进终端里显示
            if (nm.equals("tc4revival.client.ResearchBrowserScreen") || nm.equals("tc4revival.client.ResearchReaderScreen")) {
                // The open is cancelled only if the terminal accepted the book; otherwise the book
                // screen opens normally.
                if (tc.embedBook(next)) {
                    e.setCanceled(true);
                }
                return;
            }
            // 去往其它界面：有嵌入内容则存配置并记下回程
            if (tc.hasEmbed()) {
                // Settings are saved before leaving, so changes made in the terminal survive even
                // if it never reopens.
                save();
                returnPending = true;
                tc.keepEmbedForReturn();
            }
        }
    }

    /** 记下地图界面及当时的世界，供回程复用。 */
    static void stashReturnMap(Screen screen) {
        // Only screens that isMap recognises are kept, together with the world current at that
        // moment.
        if (isMap(screen)) {
            returnMap = screen;
            returnLevel = Minecraft.m_91087_().f_91073_;
        }
    }

    /** 取出留下的地图界面（只取一次）；世界已变则作废。 */
    static Screen takeReturnMap() {
        // The field is cleared before the check, so a map from another world is dropped rather
        // than kept for a later call.
        Screen map = returnMap;
        returnMap = null;
        return map != null && returnLevel == Minecraft.m_91087_().f_91073_ ? map : null;
    }

    /** 从终端打开带边框的 Xaero 世界地图，关掉后回到终端。 */
    static boolean openMap() {
        // Returns false when Xaero is absent, no session exists, or construction throws. Both
        // flags are set before the screen is shown, so embedOpening and logSwitch already see the
        // pending return, and mapFrame draws from the first frame.
        if (!xaero()) return false;
        Minecraft mc = Minecraft.m_91087_();
        try {
            Class<?> wms = Class.forName("xaero.map.WorldMapSession");
            Object session = wms.getMethod("getCurrentSession").invoke(null);
            if (session == null) return false;
            Object proc = wms.getMethod("getMapProcessor").invoke(session);
            mapClass = Class.forName("xaero.map.gui.GuiMap");
            Screen map = (Screen) mapClass.getConstructor(Screen.class, Screen.class,
                            Class.forName("xaero.map.MapProcessor"), Entity.class)
                    .newInstance(null, null, proc, mc.m_91288_());
            returnPending = true;
            mapFramed = true;
            mc.m_91152_(map);
            return true;
        } catch (Throwable t) {
            LoggerFactory.getLogger("meltenor").warn("[凛冬秘仪] 终端打不开 Xaero 世界地图", t);
            return false;
        }
    }

    /** 与终端或 Xaero 相关的界面切换记入日志。 */
    private static void logSwitch(Screen from, Screen to) {
        // Logs nothing unless a return is pending or one side is the terminal or a class in the
        // xaero package.
        String fromName = from == null ? "null" : from.getClass().getName();
        String toName = to == null ? "null" : to.getClass().getName();
        if (!returnPending && !(from instanceof TerminalScreen) && !(to instanceof TerminalScreen)
                && !fromName.startsWith("xaero.") && !toName.startsWith("xaero.")) return;
        LoggerFactory.getLogger("meltenor")
                .info("[凛冬秘仪/终端] 界面 {} -> {}（待返回={}，新界面是旧终端={}）",
                        fromName, toName, returnPending, to instanceof TerminalScreen t && t.stale());
    }

    // --- 回程 ---

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // Runs once per tick, at END. The frame flag survives off the map only while a return is
        // pending and no screen is open. With a pending return and no screen open, the terminal
        // reopens, provided the player is alive and wearing it. If another screen is open, it
        // waits. If the terminal is already showing, or there is no player, the flag is simply
        // dropped.
        if (e.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        // 离开地图界面后，边框只在回程等待且无界面时保留
        if (!isMap(mc.f_91080_)) mapFramed = mapFramed && returnPending && mc.f_91080_ == null;
        if (!returnPending) return;
        if (mc.f_91074_ != null && !(mc.f_91080_ instanceof TerminalScreen)) {
            if (mc.f_91080_ != null) return; // 别的界面还开着，等它关掉
            returnPending = false; mapFramed = false;
            if (mc.f_91074_.m_6084_() && Terminal.worn(mc.f_91074_))
                mc.m_91152_(new TerminalScreen(mc.f_91074_, true));
            return;
        }
        returnPending = false;
    }

    // --- 照明（借 RyoamicLights 的移动光源） ---

    /** 照明开关。 */
    static boolean light = true;

    /**
     * Without RyoamicLights, the player gets a message and the flag stays unchanged. Otherwise the
     * flag flips and is saved at once, and the click's pitch tells the new state: 1.2 for on, 0.9
     * for off.
     */
    static void toggleLight() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (!net.minecraftforge.fml.ModList.get().isLoaded("ryoamiclights")) {
            mc.f_91074_.m_5661_(Component.m_237113_("辐导脑机照明需要 RyoamicLights 模组"), true);
            return;
        }
        light = !light;
        save();
        mc.f_91074_.m_5496_(net.minecraft.sounds.SoundEvents.f_12088_, 0.4f, light ? 1.2f : 0.9f);
    }

    /** 无界面时按住 Tab 满 10 tick 切换照明。 */
    private static int tabHeld;

    /**
     * Counts END ticks while Tab is held with no screen open and the terminal worn. The toggle
     * fires only when the count reaches exactly 10, so holding longer does not repeat it, and
     * letting go resets it. load() runs first so that the save in toggleLight does not overwrite
     * the file with defaults.
     */
    @SubscribeEvent
    public static void holdTab(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91080_ == null && Terminal.worn(mc.f_91074_)
                && mc.f_91066_.f_92099_.m_90857_()) {
            if (++tabHeld == 10) { load(); toggleLight(); }
        } else tabHeld = 0;
    }

    // --- 终端开着时隐去 HUD 与手部渲染 ---

    @SubscribeEvent
    public static void hud(RenderGuiOverlayEvent.Pre e) {
        // Each overlay is cancelled in its Pre phase while the terminal is the current screen.
        if (Minecraft.m_91087_().f_91080_ instanceof TerminalScreen) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void hand(net.minecraftforge.client.event.RenderHandEvent e) {
        if (Minecraft.m_91087_().f_91080_ instanceof TerminalScreen) e.setCanceled(true);
    }

    /** 在从终端打开的 Xaero 地图上加画终端边框与坐标栏。 */
    @SubscribeEvent
    public static void mapFrame(ScreenEvent.Render.Post e) {
        // Draws only when the map was opened from the terminal. Everything is pushed 500 units
        // forward and wrapped in a pose push/pop.
        if (!mapFramed || !isMap(e.getScreen())) return;
        GuiGraphics g = e.getGuiGraphics();
        int w = e.getScreen().f_96543_;
        int h = e.getScreen().f_96544_;
        int glass = TerminalScreen.color(1f, 0xFF);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 500); // 压在地图内容之上
        // 极淡的底色与隔行扫描线，地图仍透得出来
        g.m_280509_(0, 0, w, h, (glass & 0x00ffffff) | 0x14000000);
        for (int y = 0; y < h; y += 2) g.m_280509_(0, y, w, y + 1, 0x12000000);
        // 四边暗角，越往里越淡
        for (int i = 0; i < 18; i++) {
            // Falls off quadratically: i=0 gives alpha 90, i=9 gives 22, and i=17 rounds to 0. The
            // four strips overlap at the corners, which makes them darker.
            int a = (int) (90 * (1f - i / 18f) * (1f - i / 18f));
            g.m_280509_(i, 0, i + 1, h, a << 24);
            g.m_280509_(w - i - 1, 0, w - i, h, a << 24);
            g.m_280509_(0, i, w, i + 1, a << 24);
            g.m_280509_(0, h - i - 1, w, h - i, a << 24);
        }
        // 边框：外框 + 内侧高光/阴影线
        int border = 4;
        int tgShadow = 0xFF422C14, tgFace = 0xFFAC803C, tgHi = 0xFFDCB262;
        g.m_280509_(0, 0, w, border, tgFace); // 上
        g.m_280509_(0, h - border, w, h, tgFace); // 下
        g.m_280509_(0, 0, border, h, tgFace); // 左
        g.m_280509_(w - border, 0, w, h, tgFace); // 右
        g.m_280509_(border, border, w - border, border + 1, tgHi); // 上内线
        g.m_280509_(border, h - border - 1, w - border, h - border, tgShadow); // 下内线
        g.m_280509_(border, border, border + 1, h - border, tgHi); // 左内线
        g.m_280509_(w - border - 1, border, w - border, h - border, tgShadow); // 右内线
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            net.minecraft.core.BlockPos p = mc.f_91074_.m_20183_();
            String t = "辐导脑机 · 地图    " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_()
                    + "    Esc 返回终端";
            int tw = mc.f_91062_.m_92895_(t);
            // The backing bar spans h-18..h-5 and is 6 pixels wider than the text on each side;
            // the text sits at h-15.
            g.m_280509_(w / 2 - tw / 2 - 6, h - 18, w / 2 + tw / 2 + 6, h - 5, 0xC0100A06);
            g.m_280614_(mc.f_91062_, Component.m_237113_(t), w / 2 - tw / 2, h - 15, glass, false);
        }
        g.m_280168_().m_85849_();
    }

    // --- 客户端模组事件（着色器 + 移动光源） ---

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {

        /**
         * Both shaders share one try, so if the first constructor throws, the second is never
         * attempted and both handles stay null.
         */
        @SubscribeEvent
        public static void shaders(RegisterShadersEvent e) {
            try {
                e.registerShader(new ShaderInstance(e.getResourceProvider(),
                        new ResourceLocation("meltenor", "terminal_face"),
                        DefaultVertexFormat.f_85817_), shader -> faceShader = shader);
                e.registerShader(new ShaderInstance(e.getResourceProvider(),
                        new ResourceLocation("meltenor", "terminal_sketch"),
                        DefaultVertexFormat.f_85817_), shader -> sketchShader = shader);
            } catch (Throwable t) {
                // 着色器载不进就改用平面显示，终端照开照用
                org.slf4j.LoggerFactory.getLogger("meltenor")
                        .error("[凛冬秘仪] 终端着色器载入失败，终端改用平面显示", t);
            }
        }

        /**
         * Registration is queued with enqueueWork rather than run on the setup call, and a failure
         * is only logged as a warning.
         */
        @SubscribeEvent
        public static void setup(net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent e) {
            // 移动光源：装了 RyoamicLights 才接入
            if (net.minecraftforge.fml.ModList.get().isLoaded("ryoamiclights")) {
                e.enqueueWork(() -> {
                    try {
                        TerminalLight.register();
                    } catch (Throwable t) {
                        org.slf4j.LoggerFactory.getLogger("meltenor")
                                .warn("[凛冬秘仪] 终端移动光源接入失败", t);
                    }
                });
            }
        }
    }
}
