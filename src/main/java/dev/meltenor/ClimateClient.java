/*
 * Draws and animates the client side of a body-climate system: HUD overlays, a screen vignette,
 * camera and hand shake, heat fog, food-slot decorations and breath particles. A client tick
 * handler eases the synced air temperature, core value and wetness from BodyClimate.View into the
 * static shownAir, shownCore and shownWet fields, and the climate renderers read these smoothed
 * values rather than the raw sample. shownAir holding NaN means nothing has been seeded yet. It is
 * reset on logout, or while the player, level or sample is missing, so the next sample is copied
 * in directly instead of eased from a stale value. Overlays, the particle provider and item
 * decorators register on the mod bus, while the tick, camera, hand and fog hooks run on the Forge
 * bus.
 */
package dev.meltenor;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Pure static holder: the overlays, tick handler and camera hooks share state through its static
 * fields, and the private constructor prevents instances.
 */
public final class ClimateClient {
    private ClimateClient() {}

    static ResourceLocation id(String path) { return new ResourceLocation("meltenor", path); }

    /**
     * The emblem sheet is sampled as an 80 by 32 texture: the frame at the top left, cold and hot
     * fills at u 13 and 26, rim pips from u 39, and the drop, frozen-heart and flag icons in the
     * lower rows.
     */
    static final ResourceLocation EMBLEM = id("textures/gui/climate_emblem.png");
    /**
     * Sampled as 24 by 48, in three 16-pixel rows: the plain face, the cold face and the hot face;
     * the last two are blended over the first by alpha.
     */
    static final ResourceLocation GAUGE = id("textures/gui/climate_gauge.png");
    static final ResourceLocation FROST = new ResourceLocation("minecraft", "textures/misc/powder_snow_outline.png");
    static final ResourceLocation HEAT = id("textures/gui/heat_vignette.png");

    // Smoothed display values, eased toward the latest synced sample each tick.
    static float shownAir = Float.NaN; // NaN: no sample yet
    static float shownCore;
    static float shownWet;
    static float trend;        // -1 cooling / 0 steady / +1 warming
    /**
     * Smoothed air value at the previous 100-tick trend check.
     */
    static float lastAirSample = Float.NaN;
    /**
     * Counts ticks up to 100 between trend checks.
     */
    static int trendTimer;
    static int beat;           // heartbeat sound countdown

    /**
     * Requires a local player, at least one received climate sample, and a player who is not a
     * spectator; most climate renderers return early when this is false.
     */
    static boolean active(Minecraft mc) {
        return mc.f_91074_ != null && BodyClimate.View.received && !mc.f_91074_.m_5833_();
    }

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ClimateClientMod {
        @SubscribeEvent
        public static void climateOverlays(RegisterGuiOverlaysEvent event) {
            // Registered below all other overlays, so the vignette is drawn underneath every
            // vanilla HUD element.
            event.registerBelowAll("climate_vignette", (gui, g, pt, w, h) -> vignette(g, w, h));
            // Frozen hearts drawn over the vanilla health bar.
            event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "frozen_hearts", (gui, g, pt, w, h) -> {
                Minecraft mc = Minecraft.m_91087_();
                // Hidden in creative and whenever the climate view is inactive.
                if (!gui.shouldDrawSurvivalElements() || !active(mc) || mc.f_91074_.m_7500_()) return;
                BodyHud.hearts(g, mc, w, h);
            });
            event.registerAbove(VanillaGuiOverlay.AIR_LEVEL.id(), "warmth", WinterGear.Client::warmth);
            // Ambient meter: shown in creative, or while a Terminal is worn.
            event.registerAbove(VanillaGuiOverlay.FOOD_LEVEL.id(), "ambient_meter", (gui, g, pt, w, h) -> {
                Minecraft mc = Minecraft.m_91087_();
                boolean creative = mc.f_91074_ != null && mc.f_91074_.m_7500_();
                // Skipped while the HUD is hidden, and before the first sample has seeded
                // shownAir.
                if (mc.f_91066_.f_92062_ || !active(mc) || Float.isNaN(shownAir)) return;
                if (!creative && !gui.shouldDrawSurvivalElements()) return;
                // Settings are loaded before the ambientHud toggle is read, so the toggle reflects
                // the current configuration.
                TerminalClient.load();
                if (!TerminalClient.ambientHud) return;
                if (!(creative || Terminal.worn(mc.f_91074_))) return;
                BodyHud.ambient(g, mc, w, h, pt);
            });
            // Climate HUD above the warmth row; reserves its height on both sides.
            event.registerAbove(new ResourceLocation("meltenor", "warmth"), "climate", (gui, g, pt, w, h) -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91066_.f_92062_ || !active(mc) || !gui.shouldDrawSurvivalElements()) return;
                // Takes the taller side so the HUD clears both columns; for example, with
                // leftHeight 49 and rightHeight 59 the top is h - 59 and both heights become 85.
                int stealH = Math.max(gui.leftHeight, gui.rightHeight);
                int top = h - stealH;
                BodyHud.lastTop = top;
                BodyHud.draw(g, mc, w, top, pt);
                // Equals stealH + 26. Writing it to both sides makes later vanilla rows stack
                // above the climate HUD.
                int painted = h - top + 26;
                gui.leftHeight = gui.rightHeight = painted;
            });
        }

        @SubscribeEvent
        public static void climateParticles(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(ClimateContent.breath(), Breath.Provider::new);
        }

        @SubscribeEvent
        public static void climateDecorations(RegisterItemDecorationsEvent event) {
            // Slot overlays on edible items for frost stage, rot and heat.
            IItemDecorator decorator = (g, font, stack, x, y) -> {
                // Frost stage, rot level and heat level read from the stack; zero or less means
                // the effect is absent.
                int s = FoodFrost.stage(stack), r = FoodFrost.rot(stack), h = FoodFrost.hot(stack);
                // Returns false on every path.
                if (s <= 0 && r <= 0 && h <= 0) return false;
                if (r > 0) {
                    // Re-render the item tinted by its rot level.
                    float red = 1.0F - 0.09F * r, green = 1.0F - 0.04F * r, blue = 1.0F - 0.20F * r;
                    g.m_280168_().m_85836_();
                    // A z offset of 1 puts the tinted copy just above the item that was already
                    // drawn.
                    g.m_280168_().m_252880_(0, 0, 1);
                    RenderSystem.setShaderColor(red, green, blue, 1.0F);
                    g.m_280480_(stack, x, y);
                    // Resets the shader colour so later draws are not tinted.
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                    g.m_280168_().m_85849_();
                }
                g.m_280168_().m_85836_();
                // A z offset of 200 lifts the icons above the item model and its tinted copy.
                g.m_280168_().m_252880_(0, 0, 200);
                RenderSystem.enableBlend();
                // The sheet is 144 by 16, holding nine 16-pixel frames. Rot uses frame 2 + r,
                // frost uses s - 1 and heat uses 5 + h; for example, rot 1 samples u = 48.
                if (r > 0) g.m_280163_(FOOD_FROST, x, y, (2 + r) * 16, 0, 16, 16, 16 * 9, 16); // rot
                if (s > 0) g.m_280163_(FOOD_FROST, x, y, (s - 1) * 16, 0, 16, 16, 16 * 9, 16); // frost
                if (h > 0) g.m_280163_(FOOD_FROST, x, y, (5 + h) * 16, 0, 16, 16, 16 * 9, 16); // heat
                RenderSystem.disableBlend();
                g.m_280168_().m_85849_();
                return false;
            };
            // Attaches the same decorator to each edible item in the registry.
            for (Item item : ForgeRegistries.ITEMS) if (item.m_41472_()) event.register(item, decorator);
        }
    }

    static final ResourceLocation FOOD_FROST = id("textures/gui/food_frost.png");

    /**
     * Example: air 0 lies between the -5 and 8 stops, so t = 5/13 ≈ 0.385 and the colour is r 216,
     * g 238, b 245 after truncation.
     */
    static int color(float air) {
        // Colour stops by air temperature, interpolated linearly between them.
        float[][] catalog = {
            {-40, 58, 92, 216}, {-20, 108, 184, 240}, {-5, 200, 236, 255},
            {8, 244, 242, 230}, {20, 255, 216, 128}, {32, 255, 154, 58}, {50, 240, 72, 44},
        };
        // At or below -40 the first stop is returned directly; above 50, the fallback on the last
        // line returns the last stop's colour.
        if (air <= catalog[0][0]) return 0xFF3A5CD8;
        for (int i = 1; i < catalog.length; i++) if (air <= catalog[i][0]) {
            float t = (air - catalog[i - 1][0]) / (catalog[i][0] - catalog[i - 1][0]);
            int r = (int) Mth.m_14179_(t, catalog[i - 1][1], catalog[i][1]);
            int gr = (int) Mth.m_14179_(t, catalog[i - 1][2], catalog[i][2]);
            int b = (int) Mth.m_14179_(t, catalog[i - 1][3], catalog[i][3]);
            return 0xFF000000 | r << 16 | gr << 8 | b;
        }
        return 0xFFF0482C;
    }

    static void gauge(GuiGraphics g, Minecraft mc, int w, int h) {
        // The gauge is 24 pixels wide and is centred on the position that VisGather supplies.
        int center = VisGather.gaugeCenter(g);
        int left = center - 12;
        int top = h - 19;
        float air = shownAir;
        RenderSystem.enableBlend();
        g.m_280163_(GAUGE, left, top, 0, 0, 24, 16, 24, 48);
        // Cold fades in from -5 down to -30 and heat from 30 up to 50; for example, air -17.5
        // gives cold 0.5.
        float cold = Mth.m_14036_((-air - 5f) / 25f, 0f, 1f);
        float hot = Mth.m_14036_((air - 30f) / 20f, 0f, 1f);
        if (cold > 0f) {
            RenderSystem.setShaderColor(1, 1, 1, cold);
            g.m_280163_(GAUGE, left, top, 0, 16, 24, 16, 24, 48);
        }
        if (hot > 0f) {
            RenderSystem.setShaderColor(1, 1, 1, hot);
            g.m_280163_(GAUGE, left, top, 0, 32, 24, 16, 24, 48);
        }
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Wind streak sliding across the gauge, stronger wind drawn more opaque.
        if (BodyClimate.View.wind < -2f) {
            // Streak alpha is 18 per unit of wind, held between 50 and 170; for example, wind -5
            // gives 90.
            int wAlpha = (int) Mth.m_14036_(-BodyClimate.View.wind * 18f, 50f, 170f);
            // d steps through 0 to 13 once every two ticks, so the streak slides right by up to 6
            // pixels and then wraps.
            int d = (mc.f_91074_.f_19797_ / 2) % 14;
            g.m_280509_(left + 4 + d / 2, top + 4, left + 9 + d / 2, top + 5, (wAlpha << 24) | 0xDFEFFF);
        }
        RenderSystem.disableBlend();
        // The rounded air value is centred by font width and coloured with color(air).
        String num = Integer.toString(Math.round(air));
        g.m_280056_(mc.f_91062_, num, center - mc.f_91062_.m_92895_(num) / 2, top + 4, color(air), true);
        // Trend glyph: a small up or down arrow in the corner.
        if (trend != 0f) {
            // Each arrow is a 3-pixel base plus a 1-pixel tip, placed in the gauge's lower-right
            // corner.
            int tx = left + 19, ty = top + 13;
            int tc = trend > 0 ? 0xFFFFB060 : 0xFF8FD0FF;
            if (trend > 0) {
                g.m_280509_(tx, ty + 1, tx + 3, ty + 2, tc);
                g.m_280509_(tx + 1, ty, tx + 2, ty + 1, tc);
            } else {
                g.m_280509_(tx, ty, tx + 3, ty + 1, tc);
                g.m_280509_(tx + 1, ty + 1, tx + 2, ty + 2, tc);
            }
        }
    }

    static void emblem(GuiGraphics g, Minecraft mc, int w, int h, float pt) {
        float core = shownCore;
        float mag = Math.abs(core);
        // The 13-pixel emblem is centred horizontally and sits 53 pixels above the bottom.
        int cx = w / 2, x = cx - 6, y = h - 53;
        int cLvl = BodyClimate.coldStage(core), hLvl = BodyClimate.hotStage(core);
        // Adding the partial tick keeps the shake and pulse smooth between ticks.
        float time = mc.f_91074_.f_19797_ + pt;
        // The emblem shakes from stage 2 on, harder at the worst stages.
        if (cLvl >= 2 || hLvl >= 2) x += Math.round(Mth.m_14031_(time * 0.9f) * (cLvl >= 3 || hLvl >= 2 ? 1f : 0.6f));
        RenderSystem.enableBlend();
        g.m_280163_(EMBLEM, x, y, 0, 0, 13, 13, 80, 32);
        // Fill height grows with the core's magnitude, full at 100.
        int fill = Math.round(Mth.m_14036_(mag / 100f, 0f, 1f) * 9f);
        if (fill > 0 && core != 0f) {
            // The fill colour is taken from u 13 for a negative core and from u 26 for a positive
            // one.
            int fu = core < 0f ? 13 : 26;
            g.m_280163_(EMBLEM, x, y + 11 - fill, fu, 11 - fill, 13, fill, 80, 32);
        }
        // Pips around the rim; at the worst stages they pulse.
        int lit = core < 0f ? (mag >= 15 ? 1 : 0) + cLvl * 2 + (mag >= 100 ? 1 : 0)
            : (mag >= 20 ? 2 : 0) + hLvl * 3;
        // At the worst stages the pip alpha swings between 0.1 and 1.0; otherwise it stays at 1.
        float breath = cLvl < 3 && hLvl < 2 ? 1f : 0.55f + 0.45f * Mth.m_14031_(time * 0.35f);
        // Cold lights 2 pips per stage, plus 1 at magnitude 15 and 1 at 100; heat lights 3 per
        // stage, plus 2 at magnitude 20. At most eight pips are drawn.
        for (int p = 0; p < Math.min(8, lit); p++) {
            int u = 39 + (core < 0f ? 0 : 13);
            RenderSystem.setShaderColor(1, 1, 1, breath);
            // Eight rim positions, clockwise from the top; each pip is sampled from the same
            // offset inside the pip strip.
            int[] pxy = { 6, 0, 10, 2, 12, 6, 10, 10, 6, 12, 2, 10, 0, 6, 2, 2 };
            g.m_280163_(EMBLEM, x + pxy[p * 2], y + pxy[p * 2 + 1], u + pxy[p * 2], pxy[p * 2 + 1], 1, 1, 80, 32);
        }
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Number above the emblem, with a wetness drop beside it when wet.
        String num = Integer.toString(Math.round(mag));
        int nw = mc.f_91062_.m_92895_(num);
        // The drop appears once smoothed wetness exceeds 0.03.
        boolean dripping = shownWet > 0.03f;
        int ty = y - 10;
        // Centres the number together with the 7 pixels taken up by the drop, when the drop is
        // shown.
        int numX = cx - (nw + (dripping ? 7 : 0)) / 2 + 1;
        if (dripping) {
            g.m_280163_(EMBLEM, numX + nw + 2, ty, 0, 16, 5, 7, 80, 32);
            // The drop fills from the bottom and is at least 1 pixel high; for example, wetness
            // 0.5 gives round(3.5) = 4 pixels.
            int dh = Math.max(1, Math.round(shownWet * 7f));
            g.m_280163_(EMBLEM, numX + nw + 2, ty + 7 - dh, 5, 23 - dh, 5, dh, 80, 32);
        }
        // Flag 4 draws an extra overlay over the emblem.
        if ((BodyClimate.View.flags & 4) != 0)
            g.m_280163_(EMBLEM, x, y, 0, 23, 13, 9, 80, 32);
        RenderSystem.disableBlend();
        // Near-zero values are grey; cold values are blue and turn deeper from cold stage 2; heat
        // values are orange and turn deeper from heat stage 1.
        int textColor = mag < 1f ? 0xFFE8E8E8
            : core < 0f ? (cLvl >= 2 ? 0xFF6FA8FF : 0xFF9CCBFF) : (hLvl >= 1 ? 0xFFFF7A3A : 0xFFFFB46A);
        // Center the number over the emblem, nudged left when the drop is shown.
        float textX = x + 6.5f - (dripping ? 3.5f : 0f);
        g.m_280168_().m_85836_();
        // A fractional translation centres the number exactly, which integer text coordinates
        // could not do.
        g.m_280168_().m_252880_(textX - (nw - 1) / 2f, ty, 0);
        g.m_280056_(mc.f_91062_, num, 0, 0, textColor, true);
        g.m_280168_().m_85849_();
    }

    /** Draws frozen heart icons over the health bar, from the last heart backwards. */
    static void frozenHearts(GuiGraphics g, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (!active(mc) || mc.f_91074_.m_7500_()) return;
        double ratio = BodyClimate.frozenFraction(shownCore);
        if (ratio <= 0) return;
        var p = mc.f_91074_;
        // Example: 20 max health with no absorption gives 10 hearts, 1 row and a spacing of 11.
        int hearts = Mth.m_14167_(p.m_21233_() / 2f);
        int absorb = Mth.m_14167_(p.m_6103_());
        int rows = Mth.m_14167_((p.m_21233_() + absorb) / 2f / 10f);
        // More rows pack the rows closer, down to a minimum of 3 pixels.
        int spacing = Math.max(10 - (rows - 2), 3);
        int left = w / 2 - 91, top = h - 39;
        // Rounded up, so any positive ratio freezes at least one heart; for example, ratio 0.25 of
        // 10 hearts freezes hearts 7 to 9.
        int frozen = Mth.m_14165_(hearts * ratio);
        RenderSystem.enableBlend();
        for (int i = hearts - frozen; i < hearts; i++) {
            // Ten hearts per row, and each further row sits higher by the spacing.
            int hx = left + (i % 10) * 8, hy = top - (i / 10) * spacing;
            g.m_280163_(EMBLEM, hx, hy, 10, 16, 9, 9, 80, 32);
        }
        RenderSystem.disableBlend();
    }

    /** Frost on the windward side of the screen when a strong, cold wind hits the player. */
    static float windFrost;
    static int windSide; // -1 left / 0 center / 1 right
    static int windFrostTick = -1; // last player tick processed

    /**
     * Called from the vignette overlay on every frame, so the tick check below limits each update
     * to once per player tick.
     */
    static void windFrost(Minecraft mc) {
        var p = mc.f_91074_;
        // Returns if this tick has already been processed.
        if (p == null || p.f_19797_ == windFrostTick) return;
        // Creative and spectator players get no wind frost; the level is cleared at once instead
        // of thawing.
        if (p.m_7500_() || p.m_5833_()) { windFrost = 0f; return; }
        windFrostTick = p.f_19797_;
        float target = 0f;
        int side = windSide;
        // While there is no frost, the wind is sampled only every fifth tick; once frost is
        // present it is sampled every tick.
        if (p.f_19797_ % 5 == 0 || windFrost > 0f) {
            Vec3 wind = WinterWind.at(p.m_9236_(), p.m_146892_());
            double speed = wind.m_82553_();
            float felt = BodyClimate.View.felt;
            // Requires wind speed above 6 and a felt temperature below -5.
            if (speed > 6 && felt < -5f) {
                // Where the wind comes from, relative to the view direction.
                Vec3 look = p.m_20154_();
                // Horizontal length of the look vector; looking almost straight up or down gives
                // no side.
                double lk = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
                if (lk > 1e-4) {
                    // A unit vector pointing toward where the wind comes from. fwd measures how
                    // directly the player faces it, and the sign of rgt picks the screen side.
                    double ux = -wind.f_82479_ / speed, uz = -wind.f_82481_ / speed;
                    double fwd = (ux * look.f_82479_ + uz * look.f_82481_) / lk;
                    double rgt = (ux * -look.f_82481_ + uz * look.f_82479_) / lk;
                    // Example: speed 12 and felt -15 give 0.5 × 0.5 = 0.25.
                    float bite = Mth.m_14036_((float) (speed - 6) / 12f, 0f, 1f) *
                        Mth.m_14036_((-felt - 5f) / 20f, 0f, 1f);
                    // Facing into the wind frosts the whole frame at full strength; wind from the
                    // side gives 80% on one half; wind from behind (fwd ≤ -0.3) leaves the target
                    // at 0.
                    if (fwd > 0.7) { target = bite; side = 0; }
                    else if (fwd > -0.3) { target = bite * 0.8f; side = rgt > 0 ? 1 : -1; }
                }
            }
        }
        // Switching sides waits until the old frost has thawed.
        if (side != windSide && windFrost > 0.05f) target = 0f;
        else windSide = side;
        // At these rates, frost takes 250 ticks to go from 0 to 1 and about 84 ticks to thaw back
        // to 0.
        windFrost += Mth.m_14036_(target - windFrost, -0.012f, 0.004f); // thaws faster than it freezes
    }

    static void vignette(GuiGraphics g, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (!active(mc)) return;

        float core = shownCore;
        // Example: core -65 gives (35/70) × 0.85 = 0.425.
        float frost = Mth.m_14036_((-core - 30f) / 70f, 0f, 1f) * 0.85f;
        // The shiver effect keeps the frost at 0.2 or more.
        if (mc.f_91074_.m_21023_(ClimateContent.SHIVER.get())) frost = Math.max(frost, 0.2f);
        // No frost overlay of our own while the player is freezing.
        if (mc.f_91074_.m_146888_() > 0) frost = 0f;
        // Example: core 67.5 gives (32.5/65) × 0.65 = 0.325.
        float heat = Mth.m_14036_((core - 35f) / 65f, 0f, 1f) * 0.65f;

        // Wind frost is advanced here before the early return, so it keeps thawing even on frames
        // that draw nothing.
        windFrost(mc);
        if (frost <= 0f && heat <= 0f && windFrost <= 0.01f) return;

        // Depth testing and depth writes are turned off so the full-screen quads neither get
        // hidden by nor hide anything; both are restored at the end.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (frost > 0f) {
            RenderSystem.setShaderColor(1, 1, 1, frost);
            g.m_280398_(FROST, 0, 0, -90, 0, 0, w, h, w, h);
        }
        // Wind frost is also suppressed while the player is freezing.
        if (windFrost > 0.01f && mc.f_91074_.m_146888_() <= 0) {
            RenderSystem.setShaderColor(1, 1, 1, windFrost * 0.35f);
            // Whole frame when facing the wind, otherwise only the windward half.
            if (windSide == 0) g.m_280398_(FROST, 0, 0, -90, 0, 0, w, h, w, h);
            else if (windSide < 0) g.m_280398_(FROST, 0, 0, -90, 0, 0, w / 2, h, w, h);
            else g.m_280398_(FROST, w / 2, 0, -90, w / 2f, 0, w - w / 2, h, w, h);
        }
        if (heat > 0f) {
            // The heat vignette pulses over an 80-tick cycle.
            float shimmer = 0.85f + 0.15f * Mth.m_14031_(mc.f_91074_.f_19797_ % 80 / 80f * (float) (Math.PI * 2));
            // The shimmer keeps the heat alpha between 70% and 100% of its base value.
            RenderSystem.setShaderColor(1, 1, 1, heat * shimmer);
            g.m_280398_(HEAT, 0, 0, -90, 0, 0, w, h, w, h);
        }
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
    public static final class ClimateClientForge {
        @SubscribeEvent
        public static void climateTick(TickEvent.ClientTickEvent event) {
            // Runs once per tick, in the END phase only.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // Resetting shownAir to NaN makes the next valid sample seed the values directly.
            if (mc.f_91074_ == null || mc.f_91073_ == null || !BodyClimate.View.received) {
                shownAir = Float.NaN;
                return;
            }
            // While the game is paused the displayed values freeze and no effects play.
            if (mc.m_91104_()) return;
            float air = BodyClimate.View.air;
            // The first sample is copied in so the display does not ease up from stale or zero
            // values.
            if (Float.isNaN(shownAir)) { shownAir = air; shownCore = BodyClimate.View.core; lastAirSample = air; }
            // Ease the displayed values toward the latest sample each tick.
            shownAir += (air - shownAir) * 0.15f;
            shownCore += (BodyClimate.View.core - shownCore) * 0.2f;
            shownWet += (BodyClimate.View.wet - shownWet) * 0.2f;
            // Every 100 ticks, record a trend if the air moved by at least 0.8.
            if (++trendTimer >= 5 * 20) {
                trendTimer = 0;
                float d = shownAir - lastAirSample;
                // Example: a 1.2 rise over the last 100 ticks sets trend to +1; a 0.5 change sets
                // it to 0.
                trend = Math.abs(d) >= 0.8f ? Math.signum(d) : 0f;
                lastAirSample = shownAir;
            }
            // Severe cold stops sprinting; stage 2 cold or heat plays a heartbeat.
            LocalPlayer p = mc.f_91074_;
            // Creative and spectator players are spared the sprint stop and the heartbeat.
            boolean noBite = p.m_7500_() || p.m_5833_();
            int cLvl = BodyClimate.coldStage(shownCore), hLvl = BodyClimate.hotStage(shownCore);
            if (!noBite && cLvl >= 3 && p.m_20142_()) p.m_6858_(false);
            if (!noBite && (cLvl >= 2 || hLvl >= 2)) {
                if (--beat <= 0) {
                    // The heartbeat repeats every 16 ticks at cold stage 3 or core 95 and above,
                    // otherwise every 24. Outside stage 2 the countdown resets to 0, so the first
                    // beat plays at once.
                    beat = cLvl >= 3 || shownCore >= 95 ? 16 : 24;
                    mc.f_91073_.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        SoundEvents.f_215762_,
                        SoundSource.PLAYERS,
                        cLvl >= 3 || hLvl >= 2 ? 0.7f : 0.45f, 1.1f, false);
                }
            } else beat = 0;
            // Breath uses the raw synced air, not the smoothed value.
            breath(mc, mc.f_91073_, air);
        }

        @SubscribeEvent
        public static void climateCamera(ViewportEvent.ComputeCameraAngles event) {
            Minecraft mc = Minecraft.m_91087_();
            if (!active(mc) || mc.f_91074_.m_7500_()) return;
            // Positive when the core is negative, which is the scale shiverAmount expects.
            float cold = -shownCore;
            float time = (float) (mc.f_91074_.f_19797_ + event.getPartialTick());
            // Camera shake uses 12% of the shiver strength; yaw and pitch use different
            // frequencies so the motion does not repeat in step.
            float kick = shiverAmount(cold, time) * 0.12f;
            if (kick > 0f) {
                event.setYaw(event.getYaw() + kick
                    * (Mth.m_14031_(time * 2.83f) + 0.4f * Mth.m_14031_(time * 4.1f)));
                event.setPitch(event.getPitch() + kick * 0.6f * Mth.m_14031_(time * 3.37f + 1.1f));
            }
            // Heat: the view slowly rolls.
            float shimmer = Mth.m_14036_((shownCore - 50f) / 50f, 0f, 1f);
            if (shimmer > 0f) event.setRoll(event.getRoll()
                + Mth.m_14031_(time * 0.07f) * 2.2f * shimmer);
        }

        @SubscribeEvent
        public static void climateHands(RenderHandEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            if (!active(mc) || mc.f_91074_.m_7500_()) return;
            float time = mc.f_91074_.f_19797_ + event.getPartialTick();
            // Used at full strength as a pose offset; nothing moves between shiver bursts.
            float kick = shiverAmount(-shownCore, time);
            if (kick <= 0f) return;
            // Moves the hands sideways by up to about 0.033 × kick and vertically by up to 0.016 ×
            // kick.
            event.getPoseStack().m_252880_(
                kick * 0.022f * (Mth.m_14031_(time * 2.83f) + 0.5f * Mth.m_14031_(time * 4.6f)),
                kick * 0.016f * Mth.m_14031_(time * 3.37f + 0.7f),
                0);
        }

        @SubscribeEvent
        public static void climateFog(ViewportEvent.RenderFog event) {
            Minecraft mc = Minecraft.m_91087_();
            if (!active(mc) || mc.f_91074_.m_7500_() || shownCore < 70) return;
            // Strong heat pulls the fog in.
            float f = Mth.m_14036_((shownCore - 70f) / 30f, 0f, 1f);
            float far = Mth.m_14179_(f, event.getFarPlaneDistance(), Math.min(event.getFarPlaneDistance(), 20f));
            event.setFarPlaneDistance(far);
            // Keeps the near plane at no more than a tenth of the new far plane.
            event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), far * 0.1f));
            // Forge applies the changed fog distances only when this event is cancelled.
            event.setCanceled(true);
        }

        @SubscribeEvent
        public static void climateFogColor(ViewportEvent.ComputeFogColor event) {
            if (!active(Minecraft.m_91087_()) || shownCore < 70) return;
            // Blends the fog toward a warm tint by at most 60%, reached at core 100.
            float f = Mth.m_14036_((shownCore - 70f) / 30f, 0f, 1f) * 0.6f;
            event.setRed(Mth.m_14179_(f, event.getRed(), 1.0f));
            event.setGreen(Mth.m_14179_(f, event.getGreen(), 0.82f));
            event.setBlue(Mth.m_14179_(f, event.getBlue(), 0.62f));
        }

        @SubscribeEvent
        public static void climateLeave(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clears the received flag and the smoothed values so nothing from the last session
            // shows after the next join.
            BodyClimate.View.received = false;
            shownAir = Float.NaN;
            shownCore = 0;
            shownWet = 0;
        }
    }

    // Shiver strength for camera and hand shake: continuous at extreme cold,
    // otherwise short bursts repeating with a period that shrinks as it gets colder.
    static float shiverAmount(float cold, float time) {
        Minecraft mc = Minecraft.m_91087_();
        // Base strength rises in steps at cold 15, 40, 65 and 85.
        float a = cold >= 85 ? 1f : cold >= 65 ? 0.75f : cold >= 40 ? 0.55f : cold >= 15 ? 0.35f : 0f;
        MobEffectInstance fx = mc.f_91074_.m_21124_(ClimateContent.SHIVER.get());
        // The shiver effect sets a floor of 0.6 plus 0.2 per amplifier level; for example,
        // amplifier 1 gives 0.8.
        if (fx != null) a = Math.max(a, 0.6f + 0.2f * fx.m_19564_());
        if (a <= 0f) return 0f;
        // At cold 85 and above the base strength is returned every frame, even when the effect
        // would have raised it above 1.
        if (cold >= 85) return a; // continuous shaking
        // Example: cold 50 without the effect gives a 90-tick period, shaking only while the phase
        // is below 14/90 ≈ 0.156, as one sine bump.
        float period = fx != null ? 40f : cold >= 65 ? 60f : cold >= 40 ? 90f : 160f;
        float phase = (time % period) / period;
        float shiver = 14f / period; // ~14 ticks of shaking, then quiet
        if (phase > shiver) return 0f;
        return a * Mth.m_14031_(phase / shiver * (float) Math.PI);
    }

    // Spawns breath vapour at the mouths of nearby living entities in cold air.
    static void breath(Minecraft mc, ClientLevel level, float air) {
        // Breath only shows below an air temperature of 4, and never at the minimal particle
        // setting.
        if (air >= 4f) return;
        if (mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL) return;
        // Below -15 each entity breathes every 40 ticks, otherwise every 60.
        int period = air < -15f ? 40 : 60;
        Player self = mc.f_91074_;
        for (LivingEntity e : level.m_45976_(LivingEntity.class,
                self.m_20191_().m_82400_(20.0))) {
            // Skips dead entities, armor stands, undead, entities under water and invisible
            // entities.
            if (!e.m_6084_() || e instanceof ArmorStand || e.m_6336_() == MobType.f_21641_
                || e.m_5842_() || e.m_20145_()) continue;
            // Offsetting by entity id × 13 spreads breaths so nearby entities do not all exhale on
            // the same tick.
            if (((e.f_19797_ + e.m_19879_() * 13) % period) != 0) continue;
            boolean mine = e == self;
            // In first person, skip half of the player's own breaths.
            if (mine && mc.f_91066_.m_92176_().m_90612_() && level.f_46441_.m_188503_(2) == 0)
                continue;
            Vec3 look = e.m_20252_(1.0f);
            // The player's own breath starts farther ahead and, in first person, lower, so it
            // appears below the view.
            Vec3 pos = e.m_146892_().m_82549_(look.m_82490_(mine ? 0.55 : 0.3))
                .m_82520_(0, mine && mc.f_91066_.m_92176_().m_90612_() ? -0.25 : -0.08, 0);
            // Each breath spawns two puffs, moving forward along the look direction with a little
            // random sideways spread.
            for (int i = 0; i < 2; i++)
                level.m_7106_(ClimateContent.breath(), pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    look.f_82479_ * 0.025 + (level.f_46441_.m_188500_() - 0.5) * 0.01, 0.008,
                    look.f_82481_ * 0.025 + (level.f_46441_.m_188500_() - 0.5) * 0.01);
        }
    }

    /** Breath vapour particle that grows, fades and drifts with the wind. */
    static final class Breath extends TextureSheetParticle {
        /**
         * Sprite set used to pick the frame for the particle's age.
         */
        private final SpriteSet sprites;
        private double windX, windZ;

        Breath(ClientLevel level, double x, double y, double z,
               double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, vx, vy, vz);
            this.sprites = sprites;
            this.f_107215_ = vx;
            this.f_107216_ = vy;
            this.f_107217_ = vz;
            // Lives 22 to 31 ticks, starting 0.07 to 0.10 in size.
            this.f_107225_ = 22 + this.f_107223_.m_188503_(10);
            this.f_107663_ = 0.07f + this.f_107223_.m_188501_() * 0.03f;
            // Negative gravity makes the puff rise slowly.
            this.f_107226_ = -0.004f;
            this.f_172258_ = 0.9f;
            this.f_107227_ = 0.92f;
            this.f_107228_ = 0.96f;
            this.f_107229_ = 1.0f;
            this.f_107230_ = 0.6f;
            m_108339_(sprites);
        }

        @Override
        public void m_5989_() {
            // Sample the wind every third tick and ease the motion toward it.
            if (f_107224_ % 3 == 0) {
                // Wind is sampled at the particle's position.
                Vec3 w = WinterWind.at(f_107208_, new Vec3(f_107212_, f_107213_, f_107214_));
                // Scaled and clamped to ±0.12 per tick; for example, a wind component of 5 gives
                // 0.06.
                windX = Mth.m_14008_(w.f_82479_ * 0.012, -0.12, 0.12);
                windZ = Mth.m_14008_(w.f_82481_ * 0.012, -0.12, 0.12);
            }
            // Horizontal motion eases 8% per tick toward the wind before the base tick moves the
            // particle.
            f_107215_ += (windX - f_107215_) * 0.08;
            f_107217_ += (windZ - f_107217_) * 0.08;
            super.m_5989_();
            // Re-selects the sprite each tick, because the frame depends on age.
            m_108339_(sprites);
            // Grows by 3.5% per tick.
            f_107663_ *= 1.035f;
            float t = (float) this.f_107224_ / this.f_107225_;
            // Example: halfway through its life alpha is 0.6 × 0.75 = 0.45, and it reaches 0 at
            // the end.
            this.f_107230_ = 0.6f * (1.0f - t * t); // quadratic fade-out
        }

        @Override
        public ParticleRenderType m_7556_() {
            // Uses the translucent particle sheet, so the fading alpha is blended.
            return ParticleRenderType.f_107431_;
        }

        static final class Provider implements ParticleProvider<SimpleParticleType> {
            private final SpriteSet sprites;

            Provider(SpriteSet sprites) {
                this.sprites = sprites;
            }

            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                    double x, double y, double z,
                                    double vx, double vy, double vz) {
                // Every particle from this provider shares the sprite set registered for breath.
                return new Breath(level, x, y, z, vx, vy, vz, sprites);
            }
        }
    }
}
