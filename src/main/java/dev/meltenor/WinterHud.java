package dev.meltenor;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.HoverFlight;
import tc4revival.content.HoverFuel;
import tc4revival.content.HoverHarnessItem;

/**
 * Client HUD: draws the weather forecast received from the server as a
 * timeline and icon strip near the top of the screen, plus the harness fuel gauge.
 */
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class WinterHud {

    static int RIGHT = 0, TOP = 4;
    static final int MINIMAP_GAP = 92;
    static boolean SHOW = true;

    private static final ResourceLocation ICONS =
            new ResourceLocation("meltenor", "textures/gui/weather_hud_icons12.png");
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("meltenor-hud.properties");

    static {
        // This runs before the first command or render reads the fields.
        load();
    }

    static void load() {
        try {
            if (Files.exists(FILE)) {
                java.util.Properties p = new java.util.Properties();
                try (java.io.BufferedReader r = Files.newBufferedReader(FILE)) { p.load(r); }
                // If a later value fails to parse, the fields already read keep their new values
                // and the rest keep their defaults.
                RIGHT = Integer.parseInt(p.getProperty("bar_x", "0").trim());
                TOP = Integer.parseInt(p.getProperty("bar_top", "4").trim());
                // Any value other than "false" keeps the strip visible.
                SHOW = !"false".equals(p.getProperty("bar_show", "true").trim());
            }
        } catch (Exception e) { /* ignore */ }
    }

    static void save() {
        try {
            java.util.Properties p = new java.util.Properties();
            p.setProperty("bar_x", Integer.toString(RIGHT));
            p.setProperty("bar_top", Integer.toString(TOP));
            p.setProperty("bar_show", Boolean.toString(SHOW));
            try (java.io.BufferedWriter w = Files.newBufferedWriter(FILE)) {
                p.store(w, "MelteNor HUD: weather timeline (x = offset from screen centre, top = GUI pixels). Also: /wthud");
            }
        } catch (Exception e) { /* ignore */ }
    }

    /** Client command /wthud: move, reset, hide or show the weather timeline. */
    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("wthud")
                .then(Commands.m_82127_("pos").then(Commands.m_82129_("right",
                        IntegerArgumentType.integer(-4000, 4000)).then(Commands.m_82129_("top",
                        IntegerArgumentType.integer(0, 4000)).executes(ctx ->
                        moved(IntegerArgumentType.getInteger(ctx, "right"),
                              IntegerArgumentType.getInteger(ctx, "top"))))))
                .then(step("up", 0, -1)).then(step("down", 0, 1))
                .then(step("left", -1, 0)).then(step("right", 1, 0))
                .then(Commands.m_82127_("reset").executes(ctx -> moved(0, 4)))
                .then(Commands.m_82127_("off").executes(ctx -> { SHOW = false; save(); return 1; }))
                .then(Commands.m_82127_("on").executes(ctx -> { SHOW = true; save(); return moved(RIGHT, TOP); }))
                .then(Commands.m_82127_("show").executes(ctx -> moved(RIGHT, TOP))));
    }

    /** Direction keys: argumentless = 4px, otherwise the given pixels (up to 2000). */
    private static LiteralArgumentBuilder<CommandSourceStack>
            step(String name, int sx, int sy) {
        return Commands.m_82127_(name)
                .executes(ctx -> moved(RIGHT + sx * 4, TOP + sy * 4))
                .then(Commands.m_82129_("pixels", IntegerArgumentType.integer(1, 2000))
                        .executes(ctx -> {
                            int d = IntegerArgumentType.getInteger(ctx, "pixels");
                            return moved(RIGHT + sx * d, TOP + sy * d);
                        }));
    }

    private static int moved(int right, int top) {
        // Steps can push TOP below zero, so it is clamped. RIGHT is not clamped, so repeated steps
        // can move beyond the pos command's -4000..4000 range.
        RIGHT = right; TOP = Math.max(0, top); save();
        // Show the timeline as a preview for a few seconds so the new position can be checked.
        previewUntil = System.currentTimeMillis() + 8000;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_(
                    "天气进度条：水平偏移 " + RIGHT + "，距顶部 " + TOP
                            + "（/wthud up|down|left|right [像素]，/wthud pos <水平> <顶部>，/wthud reset，/wthud off|on）"), false);
        }
        return 1;
    }

    /** Latest forecast received from the server, or null. */
    private static CompoundTag forecast;

    static CompoundTag forecastTag() {
        return forecast;
    }

    /** Stores the forecast sent by the server; a null or empty tag clears it. */
    static void forecast(CompoundTag tag) {
        // Mapping an empty tag to null lets the renderer use a single null check.
        forecast = tag == null || tag.m_128456_() ? null : tag;
    }

    /** Forget the forecast when leaving the world. */
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        forecast = null;
    }

    /** HUD toggle (F1) hides the strip too. */
    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        GuiGraphics g = event.getGuiGraphics();
        int width = g.m_280182_();
        harnessGlow(mc, g, g.m_280206_());
        outlook(mc, g, width);
    }

    private static final ResourceLocation TC_PARTICLES =
            new ResourceLocation("thaumcraft", "textures/misc/particles.png");

    /** While the harness heats, draws its fuel gauge at the left screen edge, mid-height. */
    private static void harnessGlow(Minecraft mc, GuiGraphics g, int h) {
        ItemStack chest = mc.f_91074_.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41720_() instanceof HoverHarnessItem
                && HoverFlight.equipped(mc.f_91074_)) {
            CompoundTag tag = chest.m_41783_();
            if (tag == null || tag.m_128459_("WinterClimateRate") <= 0.0
                    || HoverFuel.fuel(chest) <= 0) {
                return; // hovering off / out of fuel
            }
            // Either flag enables the thermostat check.
            if (!tag.m_128471_("WinterThermostat") && !tag.m_128471_("WinterHeating")) return; // thermo off
            if (!tag.m_128471_("WinterClimateHeat")) return; // not in heating mode
            // A fuel of 64 fills all 48 pixels, and 32 fills 24. The gauge grows upward from h / 2
            // + 24.
            int fuelH = Math.round(HoverFuel.fuel(chest) / 64F * 48F); // fuel gauge height
            if (fuelH <= 0) return;
            RenderSystem.enableBlend();
            g.m_280246_(1f, 0.52f, 0.12f, 1f);
            // The texture row is offset by 48 - fuelH, so the visible part is always the bottom of
            // the sprite.
            g.m_280218_(TC_PARTICLES, 6, h / 2 + 24 - fuelH, 224, 48 - fuelH, 8, fuelH);
            g.m_280246_(1f, 1f, 1f, 1f);
            // frame drawn over the gauge
            g.m_280218_(TC_PARTICLES, 5, h / 2 - 28, 240, 0, 10, 56);
        }
    }

    /** Replaces the harness heat on/off overlay message with a sound cue. */
    @SubscribeEvent
    public static void heatToggle(net.minecraftforge.client.event.ClientChatReceivedEvent.System e) {
        if (!e.isOverlay()) return;
        Component msg = e.getMessage();
        boolean on, off;
        if (msg.m_214077_() instanceof net.minecraft.network.chat.contents.TranslatableContents tc) {
            // match by translation key
            on = tc.m_237508_().equals("message.meltenor.harness_heat.on");
            off = tc.m_237508_().equals("message.meltenor.harness_heat.off");
        } else {
            // Plain-text messages are matched literally when they carry no translation key.
            String s = msg.getString();
            on = s.equals("自动调温：开"); off = s.equals("自动调温：关");
        }
        if (!on && !off) return;
        // The message is cancelled before the player check, so it is suppressed even without a
        // player.
        e.setCanceled(true);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (on) {
            net.minecraft.sounds.SoundEvent ts = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("thaumcraft", "pump"));
            // Uses a vanilla sound when the thaumcraft pump sound is not registered.
            mc.f_91074_.m_5496_(ts != null ? ts : net.minecraft.sounds.SoundEvents.f_11736_, 0.7f, 1f);
        } else {
            mc.f_91074_.m_5496_(net.minecraft.sounds.SoundEvents.f_11937_, 0.35f, 1.4f);
        }
    }

    private static float hash(int n) {
        n = (n << 13) ^ n;
        // Integer overflow wraps here, and the mask drops the sign. The result is a repeatable
        // value in 0..1 for each n.
        return ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 2147483647.0f;
    }

    private static float noise(float x, int key) {
        int cell = Mth.m_14143_(x);
        float f = x - cell;
        // Smoothstep eases between cell values so the noise has no kinks at cell edges. f is in
        // 0..1 because cell is the floor of x.
        float s = f * f * (3 - 2 * f);
        // key * 101 shifts the hash input so each key gives an independent noise track.
        return Mth.m_14179_(s, hash(cell * 7 + key * 101), hash((cell + 1) * 7 + key * 101));
    }

    /** Fire palette from white-hot to dark red, increasingly transparent. */
    private static final int[] FLAME = {
            0xf0fff4b0, 0xe0ffd04a, 0xc8ff8a1e, 0x96e0441a,
            0x50a02010, 0x28601008 };

    private static void flameShade(GuiGraphics g, int px, int py, int k, int lk) {
        // The max(1, ...) guards against division by zero. For lk = 6, k = 0 maps to index 0
        // (white-hot) and k = 5 maps to index 4. The last colour is used only when t >= 0.95.
        float t = (k + 0.5f) / Math.max(1, lk);
        int idx = Math.min(FLAME.length - 1, (int) (t * (FLAME.length - 1) + 0.25f));
        g.m_280509_(px, py, px + 1, py + 1, FLAME[idx]);
    }

    /** Draws an animated flame border with rising sparks around the rectangle l, t, r, b. */
    static void flameBorder(GuiGraphics g, int l, int t, int r, int b, float time) {
        g.m_280509_(l - 1, t - 1, r + 1, t, 0xc0ffe070);
        g.m_280509_(l - 1, b, r + 1, b + 1, 0xc0ffe070);
        g.m_280509_(l - 1, t, l, b, 0xc0ffe070);
        g.m_280509_(r, t, r + 1, b, 0xc0ffe070);
        for (int y = t; y < b; y++) {
            for (int side = 0; side < 2; side++) {
                float f = noise(y * 0.55f + time * 1.6f, side + 1);
                int lk = (int) (f * f * 6.5f);
                for (int k = 0; k < lk; k++) {
                    int px = side == 0 ? (l - 2 - k) : (r + 1 + k);
                    flameShade(g, px, y - k / 2, k, lk);
                }
            }
        }
        for (int x = l - 1; x < r + 1; x++) {
            float f = noise(x * 0.8f + time * 0.7f, 5) * 0.6f
                    + noise(x * 0.3f + time * 1.3f, 9) * 0.4f;
            // Top tongues are 2 to 13 pixels tall, because f is in 0..1.
            int lk = 2 + (int) (f * (float) Math.sqrt(f) * 11f);
            for (int k = 0; k < lk; k++) flameShade(g, x, t - 2 - k, k, lk);
            int dn = (int) (noise(x * 1.1f + time * 1.9f, 13) * 2.5f);
            // dn is 0..2. Offsetting k and the length pushes these short downward licks into the
            // cooler, more transparent colours.
            for (int k = 0; k < dn; k++) flameShade(g, x, b + 1 + k, k + 2, dn + 3);
        }
        for (int j = 0; j < 3; j++) {
            float ph = ((time * 0.06f + j / 3f) % 1f);
            // The integer part changes once per rise cycle, so each new spark gets a new x. ph is
            // the fraction of the cycle elapsed.
            int px = l + (int) (hash(j * 31 + (int) (time * 0.06f + j / 3f)) * (r - l))
                    + (int) (Mth.m_14031_(ph * 9f + j) * 1.5f);
            int py = t - 4 - (int) (ph * 14);
            // The spark fades from alpha 200 to 0 as it rises 14 pixels.
            g.m_280509_(px, py, px + 1, py + 1, ((int) ((1 - ph) * 200) << 24) | 0xffc040);
        }
    }

    private static final int ICON = 12, ICON_COUNT = 8; // 0 clear,1 cloudy,2 rain,3 snow,4 thunderstorm,5 blizzard,6 clear night,7 cloudy night
    private static final int SLOT_PX = 5; // pixels per forecast slot
    private static final int SLOTS = 24;        // 3-day timeline
    private static final int BAR = SLOT_PX * SLOTS; // 120 px horizontal forecast strip
    private static final int LABEL = 0;         // no label column
    private static final int TAIL = 18; // extra right margin after the strip

    private static final String[] NAMES = {"晴", "多云", "雨", "雪", "雷雨", "暴雪"};
    private static final int[] NAME_COLOR = {0xffffe08a, 0xffe4e8f0, 0xff8cc0ff, 0xffffffff, 0xffffe860, 0xffb8dcff};
    private static final String[] DAYS = {"明天", "后天", "大后天"};

    /** Clock time of a daytime. */
    private static String clock(long ticks) {
        // floorMod keeps negative ticks in range. For example, 13500 formats as 19:30.
        long dayTick = Math.floorMod(ticks, 24000);
        int h = (int) ((dayTick / 1000 + 6) % 24);
        int m = (int) (dayTick % 1000 * 60 / 1000);
        return String.format("%02d:%02d", h, m);
    }

    /** Timeline colour for a temperature: deep blue at -30 to pale at 0. */
    private static int tempRgb(int t) {
        // -30 and below give (40, 80, 190), and 0 and above give (210, 210, 240).
        float u = Mth.m_14036_((t + 30) / 30f, 0f, 1f);
        return ((int) (40 + 170 * u) << 16) | ((int) (80 + 130 * u) << 8) | (int) (190 + 50 * u);
    }

    private static int mix(int c1, int c2, float f) {
        // Blends each channel linearly. Alpha is dropped, so callers add their own.
        int r = (int) ((c1 >> 16 & 255) + ((c2 >> 16 & 255) - (c1 >> 16 & 255)) * f);
        int gn = (int) ((c1 >> 8 & 255) + ((c2 >> 8 & 255) - (c1 >> 8 & 255)) * f);
        int b = (int) ((c1 & 255) + ((c2 & 255) - (c1 & 255)) * f);
        return (r << 16) | (gn << 8) | b;
    }

    /** Number of slots shown ahead: 8 at accuracy 30 up to 24 at accuracy 95. */
    static int horizon(int acc) {
        // Accuracy 75 gives 8 + round(11.08) = 19 slots. Values outside 30..95 are clamped to
        // 8..24.
        return Mth.m_14045_(8 + Math.round((acc - 30) / 65f * 16f), 8, 24);
    }

    /** Confidence percent (5..95) for a slot the given number of slots ahead. */
    static int chance(int acc, int ahead) {
        // c0 is the long-range floor: accuracy 75 gives 81.25. It decays from 95 towards c0 and is
        // then scaled down linearly, reaching 75% of that at 23 slots ahead. At accuracy 75: 0
        // slots ahead gives 95, 6 gives 78, 23 gives 61.
        double c0 = acc + (100 - acc) / 4.0;
        double c = c0 + (95 - c0) * Math.exp(-ahead / 3.0);
        c *= (1.0 - 0.25 * ahead / 23.0);
        return Mth.m_14045_((int) Math.round(c), 5, 95);
    }

    private static long previewUntil;

    private static void outlook(Minecraft mc, GuiGraphics g, int width) {
        if (!SHOW) return; // hidden by /wthud off
        CompoundTag tag = forecast;
        boolean preview = System.currentTimeMillis() < previewUntil;
        if ((tag == null || !tag.m_128441_("Icons")) && !preview) return; // nothing to show without a forecast, unless previewing
        if (tag == null || !tag.m_128441_("Icons")) {
            // placeholder forecast for the reposition preview
            tag = new CompoundTag();
            // Rounds the current day time down to a multiple of 3000 so the placeholder's first
            // slot contains now.
            tag.m_128356_("First", Math.floorDiv(mc.f_91073_.m_46468_(), WeatherForecast.SLOT) * WeatherForecast.SLOT);
            tag.m_128405_("Slot", WeatherForecast.SLOT);
            tag.m_128405_("Acc", 75);
            byte[] ic = new byte[SLOTS];
            int[] tp = new int[SLOTS];
            for (int i = 0; i < SLOTS; i++) {
                ic[i] = (byte) (i < 6 ? 0 : i < 12 ? 3 : i < 16 ? 1 : 5);
                tp[i] = -6 - i;
            }
            tag.m_128382_("Icons", ic);
            tag.m_128385_("Temps", tp);
        }
        byte[] icons = tag.m_128463_("Icons");
        int[] temps = tag.m_128465_("Temps");
        int[] winds = tag.m_128465_("Winds");
        // Winds may be shorter than the other arrays or missing entirely. It is bounds-checked
        // where it is used.
        int slots = Math.min(icons.length, temps.length);
        if (slots == 0) return;
        long first = tag.m_128454_("First");
        // The minimum of 1 prevents division by zero when Slot is missing or 0.
        int slotTicks = Math.max(1, tag.m_128451_("Slot"));
        // missing accuracy defaults to 30
        int acc = tag.m_128441_("Acc") ? tag.m_128451_("Acc") : 30;
        int limit = horizon(acc);
        long dayTime = mc.f_91073_.m_46468_();
        Font font = mc.f_91062_;

        // Adding the partial tick makes the strip scroll smoothly between game ticks.
        double s = dayTime + mc.m_91296_(); // smooth timeline position
        double pxPerTick = (double) SLOT_PX / slotTicks;
        // The strip is anchored to the right screen edge, leaving MINIMAP_GAP free. RIGHT shifts
        // it from there.
        int x0 = width - MINIMAP_GAP - BAR - TAIL + RIGHT, y0 = TOP;

        int by = y0 + 23; // strip sits below the icons and their labels
        // timeline strip in temperature colours, fading further ahead
        RenderSystem.enableBlend();
        for (int px = 0; px < BAR; px++) {
            double t = s + px / pxPerTick;
            // Slot i is centred at first + (i + 0.5) * slotTicks, so subtracting 0.5 makes the
            // colour blend between slot centres. With slotTicks 3000, t = first + 4500 gives pos
            // 1.0, which is pure slot 1.
            double pos = (t - first) / slotTicks - 0.5;
            int ln = Mth.m_14045_(Mth.m_14107_(pos), 0, slots - 1);
            int rn = Math.min(slots - 1, ln + 1);
            // The fraction is clamped because pos is negative before the first slot's centre. That
            // keeps the left end at slot 0's colour instead of extrapolating.
            int rgb = mix(tempRgb(temps[ln]), tempRgb(temps[rn]), (float) Mth.m_14008_(pos - ln, 0, 1));
            // Distance is measured from now, not from the first slot.
            double ahead = (t - s) / slotTicks;
            if (ahead < limit) {
                // fade the ribbon with distance towards the horizon
                int alpha = Math.round(235f * (1f - 0.55f * (float) (ahead / limit)));
                g.m_280509_(x0 + px, by - 1, x0 + px + 1, by + 4, (Math.round(alpha * 0.55f) << 24) | 0x121622);
                // This index has no 0.5 offset, so the blizzard stripes start and stop at slot
                // boundaries, not at slot centres.
                if (icons[Mth.m_14045_(Mth.m_14107_(((t - first) / slotTicks)), 0, slots - 1)] == 5
                        && (px & 1) == 0) {
                    rgb = mix(rgb, 0xffffff, 0.35f); // blizzard slots are striped
                }
                g.m_280509_(x0 + px, by, x0 + px + 1, by + 3, (alpha << 24) | rgb);
            } else {
                // dotted track beyond the horizon
                if (px % 3 == 0) g.m_280509_(x0 + px, by + 1, x0 + px + 1, by + 2, 0x46dce4f0);
            }
        }
        int dd = 0;
        // Tick 18000 is midnight, because day tick 0 is 06:00. The start is the first midnight
        // strictly after now: dayTime 10000 gives d = 18000, and dayTime 18000 gives d = 42000.
        for (long d = (Math.floorDiv(dayTime - 18000, 24000) + 1) * 24000 + 18000;; d += 24000) {
            double slotsAhead = (d - s) / slotTicks;
            int px = (int) Math.round((d - s) * pxPerTick);
            // This is the loop's only exit. It stops at the strip's end or the horizon, whichever
            // comes first.
            if ((d - s) * pxPerTick >= BAR || slotsAhead >= limit) break;
            int mx = x0 + px;
            g.m_280509_(mx, by - 2, mx + 1, by + 5, 0xc8ffffff);
            // Midnights after the third reuse the last label.
            small(g, font, DAYS[Math.min(dd++, DAYS.length - 1)], mx + 2, by + 5, 0xffe8eef8, 0.5f);
        }
        // current-time marker at the left edge
        g.m_280509_(x0 - 1, by - 1, x0, by + 4, 0xffffecb0);
        // Flooring and clamping to 0 make slots before the forecast start count as 0 slots ahead.
        int nowSlot = Math.max(0, Mth.m_14107_((s - first) / slotTicks));

        // icons with limited labels, fading/hiding farther out
        int lastIcon = -1, lastX = -99;
        for (int i = 0; i < slots; i++) {
            double t = first + (long) i * slotTicks; // tick coordinate consistent with the timeline
            double ahead = (t - s) / slotTicks;      // slots ahead
            if (ahead >= limit) break;
            // A slot that began before now is drawn at the left edge.
            int px = (int) Math.round(Math.max(0, (t - s) * pxPerTick));
            // Leaves room for the icon and its temperature label inside the strip.
            if (px > BAR - 12) break;
            // NAMES has 6 entries, so the stored value is clamped to 0..5. The night variants 6
            // and 7 come only from sheetIndex.
            int icon = Mth.m_14045_(icons[i], 0, NAMES.length - 1);
            // Skips repeated conditions and icons closer than 32 pixels. lastX starts at -99 so
            // the first icon always draws.
            if (icon == lastIcon || px - lastX < 32) continue;
            lastIcon = icon;
            lastX = px;
            int ix = x0 + px;
            // day tick 0 is 06:00
            long hour = (Math.floorMod((long) t, 24000) / 1000 + 6) % 24;
            // Only clear and cloudy have night variants, used from 19:00 until 06:00.
            boolean night = icon <= 1 && (hour >= 19 || hour < 6);
            int sheetIndex = night ? icon + 6 : icon;
            // Icon opacity falls to 0.55 at the horizon.
            g.m_280246_(1f, 1f, 1f, 1f - 0.45f * (float) Math.max(0.0, ahead) / limit);
            // The sheet is ICON_COUNT icons wide, 96 pixels in total.
            g.m_280411_(ICONS, ix, y0, ICON, ICON, sheetIndex * ICON, 0, ICON, ICON, ICON_COUNT * ICON, ICON);
            g.m_280246_(1f, 1f, 1f, 1f);
            // temperature and condition label; -20° and below in icy blue
            small(g, font, temps[i] + "°", ix + ICON + 1, y0 + 3, temps[i] <= -20 ? 0xffa6c8ff : 0xfff5f5fa, 0.75f);
            int chance = chance(acc, Math.max(0, i - nowSlot));
            String nm = NAMES[icon];
            // below 45% confidence the name is dimmed and marked with "?"
            int nameColor = chance >= 45 ? NAME_COLOR[icon] : (NAME_COLOR[icon] & 0x00ffffff) | 0x99000000;
            small(g, font, chance >= 45 ? nm : nm + "?", ix, y0 + 14, nameColor, 0.625f);
            if (i < winds.length && winds[i] >= 4) {
                int hx = ix + ICON + 2, hy = y0 + 11;
                RenderSystem.enableBlend();
                // wind icon with a 1-3 bar strength meter
                g.m_280411_(BodyHud.HD, hx, hy, 10, 10, 0, 72, 32, 32, 256, 128);
                // Strengths 4-5 show one bar, 6-7 show two, and 8 and above show three.
                int level = winds[i] >= 8 ? 3 : winds[i] >= 6 ? 2 : 1;
                for (int b = 0; b < 3; b++) {
                    g.m_280509_(hx + 12, hy + 7 - b * 3, hx + 13, hy + 9 - b * 3,
                            b < level ? 0xfff0f0f0 : 0x55282828);
                }
            }
        }
    }

    static String windName(int beaufort) {
        if (beaufort <= 5) return "微风";
        if (beaufort <= 7) return "强风";
        if (beaufort <= 9) return "大风";
        if (beaufort <= 11) return "狂风";
        return "暴风";
    }

    private static void small(GuiGraphics g, Font font, String text, int x, int y, int color, float scale) {
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(x, y, 0);
        p.m_85841_(scale, scale, 1);
        g.m_280056_(font, text, 0, 0, color, true);
        p.m_85849_();
    }

    private WinterHud() { }
}
