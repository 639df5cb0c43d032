/*
 * Runs the client side of a held-terminal scan mode and two related overlays, all through Forge
 * event handlers that share static state. start() turns the mode on and tells the server over
 * Terminal.CHANNEL. Each client tick then eases the terminal up, relays right-click holds as Scan
 * packets and plays tick sounds, while info() stores each scan reply for render() to draw through
 * TerminalScreen.FBO and TerminalView. With the mode off, walkTick and walkRender raise the active
 * map card as the player pitches down. On container screens, a lens button borrows a lens through
 * Borrow packets, hoverTick reports the hovered slot, and hoverState and hoverRender show the
 * server's answer on that slot.
 */
package dev.meltenor;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

import tc4revival.aspect.Aspect;
import tc4revival.content.TCItems;
import tc4revival.content.TCSounds;

/**
 * The scan mode. While it's on, the terminal is held up in front of the view;
 * hold right-click to scan what's under the crosshair.
 *
 * Also raises the map card when the player looks down, and adds the lens
 * button to container screens.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "meltenor")
public final class TerminalScan {

    /**
     * Only static members, so the private constructor keeps the class from being instantiated.
     */
    private TerminalScan() {}

    /**
     * True between start() and stop(); the tick, render and input handlers read it to pick
     * scan-mode behaviour over the map card and to block hands, the crosshair and interaction
     * keys.
     */
    static boolean active;

    // The last scan info received for the thing in front of the player.
    private static TerminalLens.Info lens;


    /**
     * Aspect count from the previous reply; -1 means no reply since start(), so the first reply
     * after entering scan mode never triggers the flash.
     */
    private static int lastDone = -1;
    private static int doneFlash;                     // a new aspect was recorded — flash "已记录"

    /** Called when the scan result lands. */
    static void info(TerminalLens.Info i) {
        // The flash runs for 30 ticks only when done() rises past the last known value: 2 then 3
        // flashes, while 3 then 3, or a drop to 0 on a new target, does not.
        if (lastDone >= 0 && i.done() > lastDone) doneFlash = 30;
        lastDone = i.done();
        lens = i;
    }

    // Faint mechanical ticks while a scan is in progress — the player hears
    // the machine working.
    private static int holdTicks;

    /**
     * Plays CAMERA_TICKS at volume 0.20 with a pitch between 0.45 and 0.55; any exception from
     * looking up or playing the sound is swallowed so the tick handler keeps going.
     */
    private static void ticks() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        try {
            var snd = TCSounds.CAMERA_TICKS.get();
            mc.f_91074_.m_5496_(snd, 0.20f, 0.45f + mc.f_91074_.m_217043_().m_188501_() * 0.10f);
        } catch (Throwable ignored) {}
    }

    private static void play(String id, float vol, float pitch) {
        try {
            var se = SoundEvent.m_262824_(new ResourceLocation(id));
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(se, pitch, vol));
        } catch (Throwable ignored) {}
    }

    /**
     * Resets all scan-mode state before enabling it, so nothing from an earlier session is shown
     * or resent; lens stays null until info() delivers the next reply.
     */
    static void start() {
        var mc = Minecraft.m_91087_();
        active = true;
        lens = null;
        lastDone = -1;
        doneFlash = 0;
        // Tell the server we're watching.
        try { Terminal.CHANNEL.sendToServer(new TerminalLens.Mode(true)); }
        catch (Throwable ignored) {}
        // Both values match, so the first frame interpolates from 0.6 rather than from a leftover
        // value.
        raiseO = 0.6f; raise = 0.6f;      // partly up already as we close the menu
        holdTicks = 0;
        // Cleared without sending, so tick() sends Scan(true) on the first tick the button is
        // held.
        sentHold = false;
        mc.m_91152_(null);                // close the menu; the view stays
    }

    static void stop() {
        // This guard means repeated calls, from tick() and from opening(), send Mode(false) only
        // once per session.
        if (!active) return;
        active = false;
        try { Terminal.CHANNEL.sendToServer(new TerminalLens.Mode(false)); }
        catch (Throwable ignored) {}
        // Sends a release if a hold was last reported, so the server's final Scan message is
        // always a release.
        if (sentHold) sendHold(false);
        sentHold = false;
    }

    /**
     * Last hold state sent to the server; packets go out only on changes, one per press and one
     * per release.
     */
    private static boolean sentHold;

    private static void sendHold(boolean held) {
        try { Terminal.CHANNEL.sendToServer(new TerminalLens.Scan(held)); }
        catch (Throwable ignored) {}
    }

    // ---- per-tick: hold state ----------------------------------------------

    private static float raise, raiseO;   // 0 = at the hip, 1 = up at the face

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent ev) {
        // Runs once per tick, in the END phase, and only in scan mode.
        if (ev.phase != TickEvent.Phase.END || !active) return;
        var mc = Minecraft.m_91087_();
        // Leaves scan mode when there is no player, when it fails m_6084_, or when Terminal.has
        // says it no longer carries a terminal.
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_() || !Terminal.has(mc.f_91074_)) { stop(); return; }
        // age is the scan screen's animation clock, read by render().
        age++;

        raiseO = raise;
        // Rises 0.25 per tick up to 1; from start()'s 0.6 it goes to 0.85 and then 1.0, so the
        // terminal is fully up after two ticks.
        raise = Math.min(1f, raise + 0.25f);

        // A hold counts only while no screen is set in f_91080_.
        boolean hold = mc.f_91080_ == null && mc.f_91066_.f_92095_.m_90857_();
        // Sends only on a change and restarts holdTicks, so the sound window below counts from the
        // press or release.
        if (hold != sentHold) {
            sendHold(hold);
            sentHold = hold;
            holdTicks = 0;
        }
        if (hold) {
            holdTicks++;
            // The sound plays on ticks 3 through 25 of a hold, and only while the reply shows a
            // named target that is neither scanned nor marked nothing; after tick 25 the hold
            // stays silent.
            if (holdTicks > 2 && holdTicks <= 25
                    && lens != null && !lens.scanned() && !lens.nothing()
                    && !lens.name().isEmpty()) {
                ticks();
            }
        }
        // Counts down once per tick, so the 30 set in info() lasts a second and a half at 20 ticks
        // per second.
        if (doneFlash > 0) doneFlash--;
    }

    // Any screen opening ends scan mode.
    @SubscribeEvent
    public static void opening(net.minecraftforge.client.event.ScreenEvent.Opening ev) {
        // Only a non-null new screen ends the mode; a null one does not.
        if (active && ev.getNewScreen() != null) stop();
    }

    // ---- while scanning: no hands ------------------------------------------

    // No using or attacking while scanning, and no swing.
    @SubscribeEvent
    public static void keys(net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered ev) {
        if (!active) return;
        // Cancelling the interaction and the swing means right-click only drives the scan hold
        // read in tick().
        ev.setCanceled(true);
        ev.setSwingHand(false);
    }

    /**
     * HIGH priority puts this ahead of heldHand, which listens at normal priority, so in scan mode
     * every hand is hidden here first.
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGH)
    public static void hands(RenderHandEvent ev) {
        if (active) ev.setCanceled(true);
    }

    @SubscribeEvent
    public static void crosshair(net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre ev) {
        // Only the vanilla crosshair overlay is hidden; the reticle drawn in content() takes its
        // place.
        if (active && ev.getOverlay().id().equals(VanillaGuiOverlay.CROSSHAIR.id()))
            ev.setCanceled(true);
    }

    // ===== 方位线: raise the chart like a pocket watch ========================

    /** The active card of the terminal the player carries, or empty. */
    static net.minecraft.world.item.ItemStack mapCard(net.minecraft.world.entity.player.Player p) {
        var s = Terminal.stack(p);
        // With no terminal stack, the empty stack is returned without consulting
        // Terminal.activeCard.
        return s.m_41619_() ? ItemStack.f_41583_ : Terminal.activeCard(s);
    }

    /**
     * walk is the eased card height from 0 to 1; walkO holds the previous tick's value for
     * interpolation in walkRender().
     */
    private static float walk, walkO;

    /** Smoothing runs off the game clock, not render frames. */
    @SubscribeEvent
    public static void walkTick(TickEvent.ClientTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        walkO = walk;
        float target = 0;
        // The target stays 0 in scan mode, with a screen open, or without a card, so in those
        // cases the card eases back down.
        if (!active && mc.f_91074_ != null && mc.f_91080_ == null
                && !mapCard(mc.f_91074_).m_41619_()) {
            // Looking down past 22° starts bringing the card up; fully up at 50°.
            float t = Mth.m_14036_((mc.f_91074_.m_146909_() - 22F) / 28F, 0F, 1F);
            // Smoothstep of the clamped fraction: pitch 36° gives t = 14/28 = 0.5 and a target of
            // 0.5; pitch 43° gives t 0.75 and a target of about 0.84.
            target = t * t * (3 - 2 * t);
        }
        // Closes 35% of the gap each tick, so from 0 toward 1 it runs 0.35, 0.58, 0.73; below
        // 0.002 it snaps to 0 and settles there instead of shrinking forever.
        walk += (target - walk) * 0.35F;
        if (walk < 0.002F) walk = 0;
    }

    /** While the chart is up, neither the terminal nor the offhand is drawn. */
    @SubscribeEvent
    public static void heldHand(RenderHandEvent ev) {
        var mc = Minecraft.m_91087_();
        // Outside scan mode, with a card present, the WristItem hand is never drawn, whatever walk
        // is.
        if (!active && mc.f_91074_ != null
                && ev.getItemStack().m_41720_() instanceof Terminal.WristItem
                && !mapCard(mc.f_91074_).m_41619_()) {
            ev.setCanceled(true);
            return;
        }
        // The offhand is hidden only once walk passes 0.01, about the level at which walkRender
        // starts drawing.
        if (!active && walk > 0.01F && ev.getHand() == InteractionHand.OFF_HAND)
            ev.setCanceled(true);
    }

    /** Draws the raised chart through the terminal view. */
    private static void walkRender(net.minecraftforge.client.event.RenderGuiEvent.Pre ev) {
        var mc = Minecraft.m_91087_();
        float pt = ev.getPartialTick();
        // Interpolated with the partial tick; drawing is skipped while the card is nearly down or
        // a screen is set.
        float t = Mth.m_14179_(pt, walkO, walk);
        if (t <= 0.01F || mc.f_91074_ == null || mc.f_91080_ != null) return;
        ItemStack card = mapCard(mc.f_91074_);
        if (card.m_41619_()) return;

        float time = mc.f_91074_.f_19797_ + pt;
        GuiGraphics g = ev.getGuiGraphics();
        var fbo = TerminalScreen.FBO;
        var gfx = fbo.begin(g);
        // end() sits in finally, so the offscreen target is always closed before TerminalView
        // samples it, even if nav() throws.
        try {
            nav(gfx, mc, card);
        } finally {
            fbo.end(gfx, null);
        }
        // The basic terminal state for the view.
        TerminalHeld.fillBasic(TerminalView.state, time);
        // t goes in where render() passes the raise value r, so the card view rises with the walk
        // easing.
        TerminalView.setup(g.m_280182_(), g.m_280206_(),
                t, 0F, time);
        TerminalView.draw(pt, fbo.textureId(), 1F, time);
    }

    /** The card's preview and name, the distance band and mark count, and
     *  the player's heading. */
    private static void nav(TerminalFbo.Graphics gfx, Minecraft mc, ItemStack card) {
        // Same panel rectangle as content(), so both modes draw into the same region of the shared
        // FBO.
        int left = 100, top = 77, w = 300, h = 216;
        float[] bg = TerminalScreen.backColor();
        // Packs the backColor floats (0..1) into opaque ARGB; a channel of 0.5 becomes (int) 127.5
        // = 127.
        gfx.m_280509_(left, top, left + w, top + h, 0xFF000000 | ((int) (bg[0] * 255) << 16)
                | ((int) (bg[1] * 255) << 8) | (int) (bg[2] * 255));
        int fg = TerminalScreen.color(1f, 255);
        int dim = TerminalScreen.color(0.6f, 255);

        // The preview is a 196 px square, and the text column starts 24 px right of it, at x 320.
        int previewSize = h - 20;
        TerminalScreen.cardPreview(gfx, mc.f_91062_, card, left + 12, top + 10, previewSize);
        int tx = left + previewSize + 24, y = top + 14;
        gfx.m_280056_(mc.f_91062_, card.m_41786_().getString(), tx, y, fg, false);

        CompoundTag tag = card.m_41783_();
        // Guarded on the TX key only; TZ is read with no check of its own.
        if (tag != null && tag.m_128441_("TX") && mc.f_91074_ != null) {
            // Adds 0.5 to aim at the centre of the stored column. With TX 100 and TZ 0, and
            // m_20185_ and m_20189_ both 400.5, the offsets are -300 and -400, so dist = 500,
            // which falls in far1.
            double dx = tag.m_128451_("TX") + 0.5 - mc.f_91074_.m_20185_();
            double dz = tag.m_128451_("TZ") + 0.5 - mc.f_91074_.m_20189_();
            double dist = Math.hypot(dx, dz);
            // No exact reading — only a distance band.
            String band = dist > 1500 ? "item.meltenor.institute_chart.far3"
                    : dist > 800 ? "item.meltenor.institute_chart.far2"
                    : dist > 300 ? "item.meltenor.institute_chart.far1"
                    : "item.meltenor.institute_chart.near";
            gfx.m_280056_(mc.f_91062_, Component.m_237115_(band).getString(), tx, y + 16, dim, false);
            // The Marks list is read with type id 10, and its size is shown over a fixed 3.
            gfx.m_280056_(mc.f_91062_, "方位线 " + tag.m_128437_("Marks", 10).size() + " / 3", tx, y + 30, dim, false);
        }
        if (mc.f_91074_ != null) {
            // Compass heading from the player's yaw, in eight directions.
            int rel = Math.floorMod(Math.round(mc.f_91074_.m_146908_()) + 180, 360);
            String[] dirs = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
            gfx.m_280056_(mc.f_91062_, "朝向 " + dirs[Math.floorMod(Math.round(rel / 45f), 8)],
                    tx, top + h - 40, dim, false);
            gfx.m_280056_(mc.f_91062_, "抬头收起", tx, top + h - 24, dim, false);
        }
    }

    // ---- draw: the scan screen ---------------------------------------------

    private static RenderTarget feed;    // copy of the main framebuffer, shown in the panel
    /**
     * Advances once per scan-mode tick; plus the partial tick it forms the time passed to
     * content() and TerminalView.
     */
    private static int age;

    @SubscribeEvent
    public static void render(net.minecraftforge.client.event.RenderGuiEvent.Pre ev) {
        // Outside scan mode the same event draws the raised map card, so only one of the two views
        // renders in a frame.
        if (!active) { walkRender(ev); return; }
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        float pt = ev.getPartialTick();
        float time = age + pt;

        // Copy the displayed image into the feed, then force its alpha opaque.
        var main = mc.m_91385_();
        // Rebuilt whenever f_83915_ or f_83916_ differs from the main target's, so the blit below
        // copies at equal dimensions; the old target goes through m_83930_ first.
        if (feed == null || feed.f_83915_ != main.f_83915_ || feed.f_83916_ != main.f_83916_) {
            if (feed != null) feed.m_83930_();
            feed = new TextureTarget(main.f_83915_, main.f_83916_, false, Minecraft.f_91002_);
            // Set to GL_LINEAR because content() samples a magnified crop of this target.
            feed.m_83936_(GL11.GL_LINEAR);
        }
        GlStateManager._glBindFramebuffer(36008, main.f_83920_);
        GlStateManager._glBindFramebuffer(36009, feed.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, feed.f_83915_, feed.f_83916_, 16384, 9728);
        // With the feed bound and only alpha writable, the clear sets alpha to 1 and leaves the
        // copied colour untouched; the mask and clear colour are then restored, and main is
        // rebound so later drawing lands on the screen again.
        feed.m_83947_(false);
        RenderSystem.colorMask(false, false, false, true);
        RenderSystem.clearColor(0, 0, 0, 1);
        RenderSystem.clear(16384, Minecraft.f_91002_);
        RenderSystem.colorMask(true, true, true, true);
        RenderSystem.clearColor(0, 0, 0, 0);
        main.m_83947_(true);

        // Build the content layer.
        GuiGraphics g = ev.getGuiGraphics();
        var fbo = TerminalScreen.FBO;
        var gfx = fbo.begin(g);
        try {
            content(gfx, mc, time);
        } finally {
            fbo.end(gfx, null);
        }

        // The raise is interpolated between ticks and used in place of walkRender's card height.
        float r = Mth.m_14179_(pt, raiseO, raise);
        // The basic terminal state for the view.
        TerminalHeld.fillBasic(TerminalView.state, time);
        TerminalView.setup(g.m_280182_(), g.m_280206_(),
                r, 0, time);
        TerminalView.draw(pt, fbo.textureId(), 1, time);
    }

    private static void content(TerminalFbo.Graphics gfx, Minecraft mc, float time) {
        // Same geometry as nav(); W/H = 1.389 is the panel aspect used for the crop below.
        int px0 = 100, py0 = 77, W = 300, H = 216;
        float[] bg = TerminalScreen.backColor();
        gfx.m_280509_(px0, py0, px0 + W, py0 + H, 0xFF000000 | ((int) (bg[0] * 255) << 16)
                | ((int) (bg[1] * 255) << 8) | (int) (bg[2] * 255));

        // The live camera: a centred crop of the feed, 1/1.6 of its height,
        // with v flipped since the sampled target is stored upside down.
        float zoom = 1.6f;
        // Math.max(1, …) keeps a zero-height target from dividing by zero.
        float feedAspect = (float) feed.f_83915_ / Math.max(1, feed.f_83916_);
        float spanV = 1f / zoom, panelAspect = (float) W / H;
        // Horizontal span in texture units. Example: a 1920×1080 feed gives feedAspect 1.778,
        // spanV 0.625 and panelAspect 1.389, so spanU is about 0.488, u runs 0.256 to 0.744, and v
        // runs 0.8125 down to 0.1875.
        float spanU = spanV * panelAspect / feedAspect;
        float u0 = .5f - spanU / 2, u1 = .5f + spanU / 2, v0 = .5f + spanV / 2, v1 = .5f - spanV / 2;
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, feed.m_83975_());
        RenderSystem.enableBlend();
        // Take the feed's colour as is, but keep the destination's alpha.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Alpha writes are masked as well as blended away, so the panel keeps the alpha laid down
        // by the background fill.
        RenderSystem.colorMask(true, true, true, false);
        Matrix4f m = gfx.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // Corners run top-left, bottom-left, bottom-right, top-right, with v0 on the top edge,
        // forming one quad over the panel.
        buf.m_252986_(m, px0, py0, 0).m_7421_(u0, v0).m_5752_();
        buf.m_252986_(m, px0, py0 + H, 0).m_7421_(u0, v1).m_5752_();
        buf.m_252986_(m, px0 + W, py0 + H, 0).m_7421_(u1, v1).m_5752_();
        buf.m_252986_(m, px0 + W, py0, 0).m_7421_(u1, v0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.colorMask(true, true, true, true);
        // Default blending is restored for the overlay and text drawn next.
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableBlend();

        int fg = TerminalScreen.color(1f, 255);
        int dim = TerminalScreen.color(0.6f, 255);
        // Washes the whole camera image with the foreground colour at alpha 0x18, that is 24 of
        // 255.
        gfx.m_280509_(px0, py0, px0 + W, py0 + H, (fg & 0xFFFFFF) | (0x18 << 24));

        // Reticle — four corner brackets around center, plus a center dot.
        int cx = px0 + W / 2, cy = py0 + H / 2, rr = 14, len = 6;
        // sx and sy take -1 and 1 to pick the four corners at ±14 px. Each corner gets a 7 px
        // horizontal arm and a 7 px vertical arm pointing back toward the centre; for sx -1, ax is
        // cx-14 and the arm covers cx-14 through cx-8.
        for (int sx = -1; sx <= 1; sx += 2) for (int sy = -1; sy <= 1; sy += 2) {
            int ax = cx + sx * rr, ay = cy + sy * rr;
            gfx.m_280509_(Math.min(ax, ax - sx * len), ay, Math.max(ax, ax - sx * len) + 1, ay + 1, fg);
            gfx.m_280509_(ax, Math.min(ay, ay - sy * len), ax + 1, Math.max(ay, ay - sy * len) + 1, fg);
        }
        gfx.m_280509_(cx, cy, cx + 1, cy + 1, fg);

        var font = mc.f_91062_;
        // Prefers the name from the last server reply and falls back to the local crosshair target
        // when that is empty.
        String name = lens != null && !lens.name().isEmpty() ? lens.name() : target(mc);
        int tx = px0 + 10, ty = py0 + 8;
        gfx.m_280056_(font, name == null ? "（没有对准东西）" : name, tx, ty, name == null ? dim : fg, false);

        // Reply lines need both a target name and a reply; with no name, only the placeholder
        // shows.
        if (name != null && lens != null) {
            if (lens.nothing()) {
                gfx.m_280056_(font, "一无所获——这东西扫不出什么", tx, ty + 14, dim, false);
            } else if (!lens.scanned()) {
                gfx.m_280056_(font, "？？？  还没扫过", tx, ty + 14, dim, false);
            } else {
                // Each recorded aspect with its amount, wrapping at the panel edge.
                int ax = tx, ay = ty + 14;
                // Icons step 20 px from x 110 and wrap once ax passes 370, so 14 fit on a row;
                // each amount comes from the same index in amounts().
                for (int i = 0; i < lens.tags().size(); i++) {
                    RenderSystem.enableBlend();
                    gfx.m_280163_(Aspect.texture(lens.tags().get(i)),
                            ax, ay, 0, 0, 16, 16, 16, 16);
                    // The amount is drawn in white with a shadow over the icon's lower-right
                    // corner.
                    gfx.m_280056_(font, String.valueOf(lens.amounts().get(i)), ax + 11, ay + 9, 0xFFFFFFFF, true);
                    ax += 20;
                    if (ax > px0 + W - 30) { ax = tx; ay += 18; }
                }
            }
        }

        // Centred 22 px below the reticle centre for as long as doneFlash counts down.
        if (doneFlash > 0) {
            String msg = "已记录";
            gfx.m_280056_(font, msg, px0 + W / 2 - font.m_92895_(msg) / 2, py0 + H / 2 + 22, fg, false);
        }

        // Progress bar while a scan is held on something unscanned; otherwise the hint.
        if (!sentHold || name == null || (lens != null && (lens.nothing() || lens.scanned()))) {
            gfx.m_280056_(font, "按住右键扫描    E 返回终端", px0 + 10, py0 + H - 14, dim, false);
        } else {
            // Two dim rails with a fading streak running between them.
            int bx = px0 + 20, by = py0 + H - 22, bw = W - 40;
            gfx.m_280509_(bx, by, bx + bw, by + 1, dim);
            gfx.m_280509_(bx, by + 5, bx + bw, by + 6, dim);
            // bw is 260, so the streak head cycles over 290 px and its 30 px tail can leave the
            // right edge before wrapping; at time 10, travel is 40 and the lit pixels run from
            // bx+40 down to bx+11.
            int travel = (int) (time * 4) % (bw + 30);
            for (int i = 0; i < 30; i++) {
                int px = bx + travel - i;
                // Pixels outside the rails are skipped, which clips the streak at both ends.
                if (px < bx || px >= bx + bw) continue;
                // Alpha drops by 8 per pixel behind the head, from 255 down to 23.
                gfx.m_280509_(px, by + 2, px + 1, by + 4, (fg & 0xFFFFFF) | ((255 - i * 8) << 24));
            }
            gfx.m_280056_(font, "扫描中……", px0 + 10, py0 + H - 34, fg, false);
        }
    }

    /** The name of the entity or block under the crosshair, or null. */
    private static String target(Minecraft mc) {
        var hit = mc.f_91077_;
        // Entity hits are checked first.
        if (hit instanceof net.minecraft.world.phys.EntityHitResult er)
            return er.m_82443_().m_5446_().getString();
        // Block hits also need type BLOCK and a non-null f_91073_; any other hit result gives
        // null.
        if (hit instanceof net.minecraft.world.phys.BlockHitResult bh
                && hit.m_6662_() == HitResult.Type.BLOCK && mc.f_91073_ != null)
            return mc.f_91073_.m_8055_(bh.m_82425_()).m_60734_().m_49954_().getString();
        return null;
    }

    // ===== the pocket: a thaumometer at every inventory door ==================

    // The lens button, just right of the container's bottom-right corner.
    private static int[] lensBox(AbstractContainerScreen<?> s) {
        // Returns x, y, width and height: a 22 px square 4 px right of the container, with its
        // bottom edge 4 px above the container's bottom.
        return new int[]{s.getGuiLeft() + s.getXSize() + 4, s.getGuiTop() + s.getYSize() - 26, 22, 22};
    }

    private static boolean lensScreen(net.minecraft.client.gui.screens.Screen s) {
        var mc = Minecraft.m_91087_();
        // Terminal and creative screens are left out, and the button appears only while the player
        // carries a terminal.
        return s instanceof AbstractContainerScreen<?> && !(s instanceof TerminalScreen)
                && !(s instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen)
                && mc.f_91074_ != null && Terminal.has(mc.f_91074_);
    }

    // The slot the carried lens hovers over, and the server's answer for it.
    private static int hovMenu = -1;
    private static int hovSlot = -1;
    /**
     * The server's answer for the hovered slot: -1 after any change until a reply arrives, 1 while
     * scanning, 0 and 3 for the two labelled outcomes, and 2 to start the gold flash.
     */
    private static int hovState;
    /**
     * Ticks spent on the same slot and item; drives the border sweep and the tick sound.
     */
    private static int hovTicks;
    private static int hovFlash;
    private static ItemStack hovItem = ItemStack.f_41583_;

    static void hoverState(TerminalLens.HoverState state) {
        // Answers for any slot other than the one now hovered are dropped, so a late reply cannot
        // mark a slot the cursor has left.
        if (state.slot() != hovSlot) return;
        if (state.state() == 2) hovFlash = 24;
        hovState = state.state();
    }

    @SubscribeEvent
    public static void hoverTick(TickEvent.ClientTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        // Counts down every tick, even while the cursor moves, so a flash always ends on schedule.
        if (hovFlash > 0) hovFlash--;
        int menu = -1, slot = -1;
        ItemStack item = ItemStack.f_41583_;
        if (mc.f_91074_ != null && mc.f_91080_ instanceof AbstractContainerScreen<?> s
                && TerminalLens.borrowed(s.m_6262_().m_142621_())) {
            Slot under = s.getSlotUnderMouse();
            // Skips a missing slot, a ResultSlot, and slots that fail m_6657_ or m_6659_.
            if (under != null && under.m_6657_() && under.m_6659_() && !(under instanceof ResultSlot)) {
                menu = s.m_6262_().f_38840_;
                slot = under.f_40219_;
                item = under.m_7993_();
            }
        }
        // A change of menu id, slot index or item (compared with m_150942_) counts as a new hover
        // and resets the answer to unknown.
        if (menu != hovMenu || slot != hovSlot || !ItemStack.m_150942_(item, hovItem)) {
            // Tell the server when the hovered slot changes (including leaving one).
            if (hovSlot >= 0 || slot >= 0) {
                try { Terminal.CHANNEL.sendToServer(new TerminalLens.Hover(menu, slot)); }
                catch (Throwable ignored) {}
            }
            hovMenu = menu;
            hovSlot = slot;
            hovItem = item.m_41777_();
            hovState = -1;
            hovTicks = 0;
        } else if (slot >= 0) {
            hovTicks++;
            // Same sound window as scan mode: ticks 3 through 25 while the server reports state 1.
            if (hovState == 1 && hovTicks > 2 && hovTicks <= 25) ticks();
        }
    }

    @SubscribeEvent
    public static void hoverRender(ScreenEvent.Render.Post ev) {
        // Draws only on the screen whose menu id matches the tracked one.
        if (hovSlot >= 0 && ev.getScreen() instanceof AbstractContainerScreen<?> screen
                && screen.m_6262_().f_38840_ == hovMenu) {
            // The index is checked against the size of the menu's f_38839_ list before the slot is
            // looked up.
            if (hovSlot >= screen.m_6262_().f_38839_.size()) return;
            Slot slot = screen.m_6262_().m_38853_(hovSlot);
            int x = screen.getGuiLeft() + slot.f_40220_;
            int y = screen.getGuiTop() + slot.f_40221_;
            GuiGraphics g = ev.getGuiGraphics();
            g.m_280168_().m_85836_();
            // z 350 lifts the marks in front of the slot's contents.
            g.m_280168_().m_252880_(0, 0, 350);
            int gold = 0xFFE0B060;
            if (hovState == 1) {
                // Scanning: a line runs around the slot's border as the scan progresses.
                int steps = (int) (Math.min(1f, hovTicks / 20f) * 64);
                for (int i = 0; i < steps; i++) {
                    int px, py;
                    if (i < 16) { px = x + i; py = y - 1; }
                    else if (i < 32) { px = x + 16; py = y + i - 16; }
                    else if (i < 48) { px = x + 16 - (i - 32); py = y + 16; }
                    else { px = x - 1; py = y + 16 - (i - 48); }
                    g.m_280509_(px, py, px + 1, py + 1, gold);
                }
            } else if (hovState == 3 || hovFlash > 0) {
                // Gold while flashing; otherwise a translucent tone marks an already-scanned slot.
                int c = hovFlash > 0 ? gold : 0xA0A89060;
                g.m_280509_(x - 1, y - 1, x + 17, y, c);
                g.m_280509_(x - 1, y + 16, x + 17, y + 17, c);
                g.m_280509_(x - 1, y, x, y + 16, c);
                g.m_280509_(x + 16, y, x + 17, y + 16, c);
            }
            g.m_280168_().m_85849_();
            // Label priority is the recorded flash, then state 0, then state 3; it is drawn at z
            // 400, above the border, centred over the 16 px slot.
            if (hovState == 3 || hovState == 0 || hovFlash > 0) {
                String label = hovFlash > 0 ? "已记录"
                        : hovState == 0 ? "一无所获" : "已扫过";
                Font font = Minecraft.m_91087_().f_91062_;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0, 0, 400);
                g.m_280056_(font, label, x + 8 - font.m_92895_(label) / 2, y - 10,
                        hovFlash > 0 ? gold : 0xFFB8A880, true);
                g.m_280168_().m_85849_();
            }
        }
    }

    @SubscribeEvent
    public static void screenRender(net.minecraftforge.client.event.ScreenEvent.Render.Post ev) {
        if (!lensScreen(ev.getScreen())) return;
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) ev.getScreen();
        int[] b = lensBox(s);
        GuiGraphics g = ev.getGuiGraphics();
        // Half-open test on lensBox's rectangle, using the same bounds as screenClick.
        boolean hot = ev.getMouseX() >= b[0] && ev.getMouseX() < b[0] + b[2]
                && ev.getMouseY() >= b[1] && ev.getMouseY() < b[1] + b[3];
        // A touch higher than vanilla slots so it never hides behind their items.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        g.m_280509_(b[0], b[1], b[0] + b[2], b[1] + b[3], hot ? 0xFF8C6A30 : 0xFF5A4424);
        g.m_280509_(b[0] + 1, b[1] + 1, b[0] + b[2] - 1, b[1] + b[3] - 1, 0xFF1C1620);
        g.m_280480_(new ItemStack(TCItems.THAUMOMETER.get()), b[0] + 3, b[1] + 3);
        g.m_280168_().m_85849_();

        // The tooltip shows only while nothing is carried.
        if (hot && s.m_6262_().m_142621_().m_41619_()) {
            g.m_280677_(Minecraft.m_91087_().f_91062_,
                    List.of(Component.m_237113_("终端透镜"),
                            Component.m_237113_("§7点一下拿起，在物品上停一下就能扫描；再点这里放回")),
                    Optional.empty(), ev.getMouseX(), ev.getMouseY());
        }
    }

    /**
     * Set when a press is consumed, so the paired release is kept from the screen too.
     */
    private static boolean eatRelease;

    @SubscribeEvent
    public static void screenClick(net.minecraftforge.client.event.ScreenEvent.MouseButtonPressed.Pre ev) {
        if (!lensScreen(ev.getScreen())) return;
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) ev.getScreen();
        int[] b = lensBox(s);
        // The box test is half-open, matching screenRender's hover test.
        if (ev.getMouseX() < b[0] || ev.getMouseX() >= b[0] + b[2]
                || ev.getMouseY() < b[1] || ev.getMouseY() >= b[1] + b[3]) {
            // Click anywhere outside while carrying the lens: put it back.
            if (TerminalLens.borrowed(s.m_6262_().m_142621_())) {
                // Returns the lens and cancels the press, so the screen never receives it.
                borrow(false);
                ev.setCanceled(true);
                eatRelease = true;
            }
            return;
        }
        ItemStack carried = s.m_6262_().m_142621_();
        // An empty hand takes the lens, and a lens in hand puts it back.
        if (carried.m_41619_()) borrow(true);
        else if (TerminalLens.borrowed(carried)) borrow(false);
        else return;
        // Cancel only once handled: with any other item carried, the press
        // passes through untouched.
        ev.setCanceled(true);
        eatRelease = true;   // swallow the matching release too
    }

    @SubscribeEvent
    public static void screenRelease(net.minecraftforge.client.event.ScreenEvent.MouseButtonReleased.Pre ev) {
        // Cancels exactly one release after each consumed press, then clears the flag.
        if (eatRelease) { eatRelease = false; ev.setCanceled(true); }
    }

    /**
     * The click plays after the send attempt, even when that attempt threw.
     */
    static void borrow(boolean take) {
        try { Terminal.CHANNEL.sendToServer(new TerminalLens.Borrow(take)); }
        catch (Throwable ignored) {}
        // A quiet, high-pitched click.
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(
                        SoundEvents.f_12490_.m_203334_(), 1.6f, 0.3f));
    }
}
