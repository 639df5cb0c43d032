/*
 * Client-side Forge event handlers that keep the lock state last received from the server and use
 * it to draw inventory overlays, a cooldown clock on the HUD, and to intercept clicks on player
 * slots. receive replaces the locked and active index sets, the tier and an absolute cooldown end
 * tick, and every renderer and the click handler reads those statics. Lock and unlock requests are
 * sent as Locks.Toggle through Locks.CHANNEL, and the local sets change only when the next state
 * arrives through receive. Every handler returns early for CreativeModeInventoryScreen.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class LockClient {

    private LockClient() {}

    private static final ResourceLocation ICON =
            new ResourceLocation("meltenor", "textures/gui/slot_lock.png");

    static Set<Integer> locked = new HashSet<>();
    static Set<Integer> active = new HashSet<>();
    static long cooldownEnd;
    static int tier;

    /**
     * Builds fresh sets from the state and turns the relative cooldown into an absolute end tick,
     * e.g. m_46467_ at 1000 plus cooldown 200 gives 1200; with f_91073_ null the end is 0, so no
     * cooldown shows.
     */
    static void receive(Locks.State state) {
        locked = new HashSet<>();
        for (int slot : state.slots()) locked.add(slot);
        active = new HashSet<>();
        for (int slot : state.active()) active.add(slot);
        tier = state.tier();
        Minecraft mc = Minecraft.m_91087_();
        cooldownEnd = mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_() + state.cooldown();
    }

    static long cooldownLeft() {
        Minecraft mc = Minecraft.m_91087_();
        // Clamped at zero: with end 1200, time 1150 gives 50 and time 1300 gives 0; with f_91073_
        // null it is always 0.
        return mc.f_91073_ == null ? 0 : Math.max(0, cooldownEnd - mc.f_91073_.m_46467_());
    }

    /** 只有玩家自己物品栏里的格子才算，箱子等其他容器的格子不算。 */
    static boolean playerSlot(Slot slot) {
        Minecraft mc = Minecraft.m_91087_();
        // Matches by identity: the slot's container must be an Inventory whose f_35978_ is the
        // same object as f_91074_, and the result is false while f_91074_ is null.
        return mc.f_91074_ != null && slot.f_40218_ instanceof Inventory inv
                && inv.f_35978_ == mc.f_91074_;
    }

    /** 16x16 格内离中心距离落在 [inner, outer) 之间的像素坐标。 */
    private static final int[][] RING = ring(7.0, 6.0);
    /**
     * An inner bound of -1 admits every distance below 6, so DISC fills the centre and RING covers
     * 6 to 7 with no overlap.
     */
    private static final int[][] DISC = ring(6.0, -1.0);

    private static int[][] ring(double outer, double inner) {
        java.util.List<int[]> out = new ArrayList<>();
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // Measured from 7.5 so pixels 0..15 sit symmetrically; pixel (1,7) is about 6.52
                // away and lands in RING, and (0,7) at about 7.52 lands in neither.
                double d = Math.hypot(x - 7.5, y - 7.5);
                if (d < outer && d >= inner) out.add(new int[]{x, y});
            }
        }
        return out.toArray(new int[0][]);
    }

    @SubscribeEvent
    public static void background(ContainerScreenEvent.Render.Background event) {
        // Nothing is locked, so there is no slot to decorate.
        if (locked.isEmpty()) return;
        if (event.getContainerScreen() instanceof CreativeModeInventoryScreen) return;
        AbstractContainerScreen<?> screen = event.getContainerScreen();
        GuiGraphics g = event.getGuiGraphics();
        // Read once per frame; while any cooldown runs, every locked slot uses the dim palette,
        // even active ones.
        boolean coolingDown = cooldownLeft() > 0;
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (!playerSlot(slot) || !locked.contains(slot.m_150661_())) continue;
            boolean on = active.contains(slot.m_150661_()) && !coolingDown;
            // Adds getGuiLeft/getGuiTop to the slot offsets here, while draw uses the bare slot
            // offsets.
            int x = screen.getGuiLeft() + slot.f_40220_;
            int y = screen.getGuiTop() + slot.f_40221_;
            int disc = on ? 0x3C7A5AC8 : 0x30708090;
            int ring = on ? 0xC09676C8 : 0x907A8494;
            int dot = on ? 0xFFE6C86E : 0xFFA4ACB8;
            // Draws one 1x1 rectangle per precomputed point, disc first and the ring after it.
            for (int[] pt : DISC) g.m_280509_(x + pt[0], y + pt[1], x + pt[0] + 1, y + pt[1] + 1, disc);
            for (int[] pt : RING) g.m_280509_(x + pt[0], y + pt[1], x + pt[0] + 1, y + pt[1] + 1, ring);
            // Four 2-pixel dots at the middle of the top, bottom, left and right edges of the
            // 16x16 slot.
            g.m_280509_(x + 7, y, x + 9, y + 1, dot);
            g.m_280509_(x + 7, y + 15, x + 9, y + 16, dot);
            g.m_280509_(x, y + 7, x + 1, y + 9, dot);
            g.m_280509_(x + 15, y + 7, x + 16, y + 9, dot);
        }
    }

    /** 6x6 的小印章，盖在格子左上角。 */
    static void seal(GuiGraphics g, int x, int y, boolean on) {
        int outline = 0xFF281838;
        int fill = on ? 0xFF462E6E : 0xFF3A3E48;
        int highlight = on ? 0xFFFAD76E : 0xFFB4BCC8;
        // Later calls paint over earlier ones: full 6x6 outline, inner 4x4 fill, then highlight
        // pixels on the fill.
        g.m_280509_(x, y, x + 6, y + 6, outline);
        g.m_280509_(x + 1, y + 1, x + 5, y + 5, fill);
        g.m_280509_(x + 2, y + 1, x + 4, y + 2, highlight);
        g.m_280509_(x + 1, y + 2, x + 2, y + 3, highlight);
        g.m_280509_(x + 4, y + 2, x + 5, y + 3, highlight);
        g.m_280509_(x + 2, y + 3, x + 4, y + 5, highlight);
    }

    /** 5x6 像素的小锁图标。 */
    static void tinyLock(GuiGraphics g, int x, int y, boolean on) {
        int fill = on ? 0xFFF2C14E : 0xFFA4ACB8;
        int highlight = on ? 0xFFFFE9A0 : 0xFFD0D6DE;
        int outline = 0xFF181420;
        // Rows 0 to 1 form the shackle, and the body outline from row 2 covers rows 2 to 5 with a
        // 3x2 fill inside.
        g.m_280509_(x + 1, y, x + 4, y + 1, outline);
        g.m_280509_(x + 1, y + 1, x + 2, y + 2, highlight);
        g.m_280509_(x + 3, y + 1, x + 4, y + 2, highlight);
        g.m_280509_(x, y + 2, x + 5, y + 6, outline);
        g.m_280509_(x + 1, y + 3, x + 4, y + 5, fill);
    }

    /** 9x11 像素的大锁图标。 */
    static void bigLock(GuiGraphics g, int x, int y, boolean on) {
        int fill = on ? 0xFFF2C14E : 0xFFA4ACB8;
        int highlight = on ? 0xFFFFE9A0 : 0xFFD8DEE6;
        int shadow = on ? 0xFF6A400C : 0xFF3E444E;
        int outline = 0xFF181420;
        // The shackle spans rows 0 to 4 and the body outline starts at row 4, overlapping it; the
        // keyhole column at x+4 is drawn last so it stays on top.
        g.m_280509_(x + 2, y, x + 7, y + 1, outline);
        g.m_280509_(x + 1, y + 1, x + 2, y + 5, outline);
        g.m_280509_(x + 7, y + 1, x + 8, y + 5, outline);
        g.m_280509_(x + 2, y + 1, x + 7, y + 2, highlight);
        g.m_280509_(x + 2, y + 2, x + 3, y + 5, highlight);
        g.m_280509_(x + 6, y + 2, x + 7, y + 5, highlight);
        g.m_280509_(x, y + 4, x + 9, y + 11, outline);
        g.m_280509_(x + 1, y + 5, x + 8, y + 10, fill);
        g.m_280509_(x + 1, y + 5, x + 8, y + 6, highlight);
        g.m_280509_(x + 1, y + 9, x + 8, y + 10, shadow);
        g.m_280509_(x + 4, y + 6, x + 5, y + 9, outline);
    }

    private static String toast;
    /**
     * Wall-clock milliseconds, unlike the cooldown, which counts game ticks.
     */
    private static long toastUntil;

    static void toast(String msg) {
        toast = msg;
        // A new message replaces the current one and restarts the 2200 ms window.
        toastUntil = System.currentTimeMillis() + 2200;
    }

    @SubscribeEvent
    public static void draw(ContainerScreenEvent.Render.Foreground event) {
        if (event.getContainerScreen() instanceof CreativeModeInventoryScreen) return;
        GuiGraphics g = event.getGuiGraphics();
        boolean coolingDown = cooldownLeft() > 0;
        // 锁牌抬到 z +260 再画，盖在格子里的物品之上。
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 260);
        for (Slot slot : event.getContainerScreen().m_6262_().f_38839_) {
            if (playerSlot(slot) && locked.contains(slot.m_150661_())) {
                // Offset by -1 so the 6x6 seal starts one pixel above and left of the slot's
                // corner.
                seal(g, slot.f_40220_ - 1, slot.f_40221_ - 1, active.contains(slot.m_150661_()) && !coolingDown);
            }
        }
        // 提示条画在容器上沿，居中。
        if (toast != null && System.currentTimeMillis() < toastUntil) {
            Font font = Minecraft.m_91087_().f_91062_;
            AbstractContainerScreen<?> screen = event.getContainerScreen();
            int width = font.m_92895_(toast) + 8;
            // Text width plus 4 px padding each side, centred on getXSize: 176 wide with 60 px
            // text gives width 68 and x 54.
            int x = (screen.getXSize() - width) / 2;
            // Negative, so the 12-pixel bar sits above the container's top edge; its last row is
            // drawn again as an accent line.
            int y = -14;
            g.m_280509_(x, y, x + width, y + 12, 0xE0181420);
            g.m_280509_(x, y + 11, x + width, y + 12, 0xFFE0A030);
            g.m_280056_(font, toast, x + 4, y + 2, 0xFFF4EBD8, false);
        }
        // m_85849_ closes the m_85836_ opened before the z shift; any early return added between
        // them would leave the pose stack unbalanced.
        g.m_280168_().m_85849_();
    }

    /**
     * Indexed by min(4, tier); the HUD returns when tier <= 0, and tiers above 4 share the last
     * colour.
     */
    private static final int[] TIER_COLOR = {0xFFC8D0DC, 0xFFC8D0DC, 0xFFF0D68C, 0xFFD5BEFF, 0xFFB98CFF};

    /** 冷却期间在快捷栏右侧显示剩余时间。 */
    @SubscribeEvent
    public static void hud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || tier <= 0) return;
        long left = cooldownLeft();
        if (left <= 0) return;
        GuiGraphics g = event.getGuiGraphics();
        // Ticks to seconds at 20 per second, e.g. 1530 ticks give 76 seconds, shown as "1:16".
        long seconds = left / 20;
        String pair = (seconds / 60) + ":" + String.format("%02d", seconds % 60);
        int color = TIER_COLOR[Math.min(4, tier)];
        int width = 15 + mc.f_91062_.m_92895_(pair);
        // Takes the larger of a point 92 px right of screen centre and a point that centres the
        // widget on VisGather.gaugeCenter.
        int x = Math.max(g.m_280182_() / 2 + 92, VisGather.gaugeCenter(g) - width / 2);
        int y = g.m_280206_() - 40;
        // 十二点小钟，亮起的点数对应剩余冷却的比例。
        int lit = (int) Math.ceil(12.0 * left / Math.max(1, Locks.COOLDOWN_TICKS[Math.min(4, tier)]));
        for (int i = 0; i < 12; i++) {
            // Starts straight up and steps 30 degrees; since y grows downward the dots run
            // clockwise on a radius of 6 around (x+6, y+6).
            double angle = -Math.PI / 2 + i * Math.PI / 6;
            int px = x + 6 + (int) Math.round(6 * Math.cos(angle));
            int py = y + 6 + (int) Math.round(6 * Math.sin(angle));
            g.m_280509_(px, py, px + 1, py + 1, i < lit ? color : 0xFF463C56);
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 2.5f, y + 2.5f, 0);
        // Half scale makes the 16x16 texture 8x8 inside the clock's ring.
        g.m_280168_().m_85841_(0.5f, 0.5f, 1f);
        g.m_280163_(new ResourceLocation("meltenor",
                        "textures/item/" + Hearthworks.LOCK_IDS[Math.min(4, tier) - 1] + ".png"),
                0, 0, 0f, 0f, 16, 16, 16, 16);
        g.m_280168_().m_85849_();
        // Starts at x+15, matching the 15 px added to width for the clock.
        g.m_280056_(mc.f_91062_, pair, x + 15, y + 3, color, true);
    }

    @SubscribeEvent
    public static void click(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        // Acts only while Screen.m_96639_() is true; otherwise the click passes through untouched.
        if (screen instanceof CreativeModeInventoryScreen || !Screen.m_96639_()) return;
        Slot slot = screen.getSlotUnderMouse();
        if (slot == null || !playerSlot(slot)) return;
        int index = slot.m_150661_();
        // Right click goes to IpnSlots.toggle, shows its returned text and sends nothing to the
        // server.
        if (event.getButton() == 1) {
            event.setCanceled(true);
            toast(IpnSlots.toggle(index));
            return;
        }
        if (event.getButton() != 0) return;
        // Checked only when locking; an unlock request is always sent. Indices 36 to 39 need tier
        // 3, index 40 needs tier 4, below 36 counts against CAPACITY, and anything above 40 passes
        // unchecked.
        if (!locked.contains(index)) {
            // 不能上锁时提示原因
            String reason = null;
            if (tier <= 0) reason = "需要在饰品栏佩戴秘仪锁扣";
            else if (index >= 36 && index < 40 && tier < 3) reason = "锁盔甲栏需要魔导锁扣";
            else if (index == 40 && tier < 4) reason = "锁副手需要虚空锁扣";
            else if (index < 36) {
                // Counts backpack locks already held, e.g. CAPACITY 4 with 4 locked refuses a
                // fifth.
                long lockedBackpack = locked.stream().filter(s -> s < 36).count();
                if (lockedBackpack >= Locks.CAPACITY[tier])
                    reason = "这枚锁扣最多锁 " + Locks.CAPACITY[tier] + " 个背包格";
            }
            if (reason != null) { toast(reason); event.setCanceled(true); return; }
        }
        Locks.CHANNEL.sendToServer(new Locks.Toggle(index));
        event.setCanceled(true); // 吞掉这次点击，不让物品被拿起
    }
}
