/*
 * Serves a borrowed scanning lens that comes from a terminal, on the server side. Network messages
 * switch lens mode, start or cancel scans, hover-scan inventory slots, and place or remove a
 * marked thaumometer stack on the menu cursor. Per-player state is kept in four identity maps
 * (SESSIONS, MODE, DONE, HOVERS), which are filled by enqueued message work and advanced by the
 * server tick. On every fourth tick, serverTick pushes lens info to the players in MODE, and on
 * every tick it advances hover scans and then free scans, counting completions in DONE for the
 * next info message. The other event handlers stop the marked stack from lingering: it is wiped
 * from inventories, blocked from being tossed or joining as an item entity, and cleared when a
 * container closes.
 */
package dev.meltenor;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import tc4revival.aspect.Aspect;
import tc4revival.content.TCItems;
import tc4revival.network.CluePacket;
import tc4revival.network.ScanFeedbackPacket;
import tc4revival.network.TCNetwork;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ScanProgress;
import tc4revival.research.ScanTarget;
import tc4revival.research.ScanTargetResolver;
import tc4revival.research.ScanTargetSelector;
import tc4revival.research.ServerScanSession;

@Mod.EventBusSubscriber(modid = "meltenor")
public final class TerminalLens {

    private TerminalLens() {}

    /**
     * Holds the free scans started by a Scan message, keyed by player identity. An entry is
     * removed on completion, on an exception, on replacement, or when the player no longer
     * qualifies in serverTick.
     */
    private static final Map<ServerPlayer, ServerScanSession> SESSIONS = new IdentityHashMap<>();

    /** Players in lens mode, mapped to the last lens info sent to them. */
    private static final Map<ServerPlayer, String> MODE = new IdentityHashMap<>();
    /**
     * Counts the completed free scans for each player. The count is part of the lens view, so each
     * completion forces a resend, and it is cleared together with the player's MODE entry.
     */
    private static final Map<ServerPlayer, Integer> DONE = new IdentityHashMap<>();

    /**
     * Toggles lens mode from the client. Enabling it stores an empty string as the last view, and
     * no built view is empty because each contains '|' separators, so the next lensInfo always
     * sends.
     */
    public record Mode(boolean on) {
        static void write(Mode m, FriendlyByteBuf b) { b.writeBoolean(m.on); }
        static Mode read(FriendlyByteBuf b) { return new Mode(b.readBoolean()); }
        static void handle(Mode m, Supplier<NetworkEvent.Context> c) {
            ServerPlayer p = c.get().getSender();
            // The sender is taken before enqueueing, and the map change runs inside the enqueued
            // work.
            c.get().enqueueWork(() -> {
                if (p == null) return;
                if (m.on) MODE.put(p, "");
                else { MODE.remove(p); DONE.remove(p); }
            });
            c.get().setPacketHandled(true);
        }
    }

    /**
     * Carries the lens target to the client. The tags and amounts lists are parallel: write sends
     * a count and then one tag/amount pair per index, so both lists must have the same size, and
     * lensInfo always adds to them together.
     */
    public record Info(String name, boolean scanned, boolean nothing,
                       java.util.List<String> tags, java.util.List<Integer> amounts, int done) {
        static void write(Info i, FriendlyByteBuf b) {
            b.m_130070_(i.name);
            b.writeBoolean(i.scanned);
            b.writeBoolean(i.nothing);
            b.m_130130_(i.tags.size());
            for (int k = 0; k < i.tags.size(); k++) { b.m_130070_(i.tags.get(k)); b.m_130130_(i.amounts.get(k)); }
            b.m_130130_(i.done);
        }
        static Info read(FriendlyByteBuf b) {
            String name = b.m_130277_();
            boolean scanned = b.readBoolean();
            boolean nothing = b.readBoolean();
            int n = b.m_130242_();
            java.util.List<String> tags = new java.util.ArrayList<>();
            java.util.List<Integer> amt = new java.util.ArrayList<>();
            for (int k = 0; k < n; k++) { tags.add(b.m_130277_()); amt.add(b.m_130242_()); }
            // done is read last, in the same order that write sends it.
            return new Info(name, scanned, nothing, tags, amt, b.m_130242_());
        }
        static void handle(Info i, Supplier<NetworkEvent.Context> c) {
            // DistExecutor runs TerminalScan.info only on the client side.
            c.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                    net.minecraftforge.api.distmarker.Dist.CLIENT,
                    () -> () -> TerminalScan.info(i)));
            c.get().setPacketHandled(true);
        }
    }

    /** Sends the info about the lens target, only when it changed since the last send. */
    private static void lensInfo(ServerPlayer p) {
        // These defaults describe "no target" and are sent as they stand if selection finds
        // nothing or throws part way through.
        String name = "";
        boolean scanned = false, nothing = false;
        java.util.List<String> tags = new java.util.ArrayList<>();
        java.util.List<Integer> amts = new java.util.ArrayList<>();
        try {
            Optional<ScanTargetSelector.Selection> sel = ScanTargetSelector.select(p);
            if (sel.isPresent()) {
                ScanTarget target = sel.get().target();
                name = sel.get().name().getString();
                // scanned is true only when the knowledge snapshot and the target identity are
                // both present and the knowledge records this kind and identity.
                Optional<PlayerKnowledge> knowledge = KnowledgeSavedData.get(p.m_20194_()).snapshot(p.m_20148_());
                Optional<String> id = target.identity();
                scanned = knowledge.isPresent() && id.isPresent()
                        && knowledge.get().scanned(target.kind(), id.get());
                // nothing is set when the target has no identity or no aspects, whether or not it
                // has been scanned.
                nothing = id.isEmpty() || target.aspects().alphabetical().isEmpty();
                // Aspect tags and amounts are filled in only for targets that have already been
                // scanned.
                if (scanned) for (Aspect a : target.aspects().alphabetical()) {
                    tags.add(a.tag());
                    amts.add(target.aspects().amount(a));
                }
            }
        } catch (Throwable t) { /* send whatever was gathered */ }

        int done = DONE.getOrDefault(p, 0);
        // The view string acts as a change key. For example, name "Stone", scanned true, nothing
        // false, tags [a], amounts [2] and done 1 give "Stone|truefalse|[a][2]|1". An unchanged
        // view returns early, so an Info packet goes out only when something differs.
        String view = name + '|' + scanned + nothing + '|' + tags + amts + '|' + done;
        if (view.equals(MODE.get(p))) return;
        MODE.put(p, view);
        Terminal.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new Info(name, scanned, nothing, tags, amts, done));
    }

    /**
     * True only for a stack that is not m_41619_, has a non-null m_41783_ tag, and has its
     * WTBorrowed flag set to true.
     */
    static boolean borrowed(ItemStack s) {
        return !s.m_41619_() && s.m_41783_() != null && s.m_41783_().m_128471_("WTBorrowed");
    }

    /**
     * Builds a thaumometer stack flagged WTBorrowed, which is the flag every cleanup handler here
     * looks for, and applies a light-purple text component to it.
     */
    static ItemStack borrowedLens() {
        ItemStack s = new ItemStack(TCItems.THAUMOMETER.get());
        s.m_41784_().m_128379_("WTBorrowed", true);
        s.m_41714_(net.minecraft.network.chat.Component.m_237113_("终端透镜")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        return s;
    }

    /**
     * Starts or stops a free scan. Any existing session is cancelled first, so on=false simply
     * stops it. With on=true a new session starts only if Terminal.has(p) holds, and it is stored
     * only when begin returns without throwing.
     */
    public record Scan(boolean on) {
        static void write(Scan s, FriendlyByteBuf b) { b.writeBoolean(s.on); }
        static Scan read(FriendlyByteBuf b) { return new Scan(b.readBoolean()); }
        static void handle(Scan msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer p = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (p == null) return;
                // A newer request replaces and cancels any previous session.
                ServerScanSession old = SESSIONS.remove(p);
                // A failing cancel is swallowed so that it cannot block the new request.
                if (old != null) { try { old.cancel(); } catch (Throwable ignored) {} }
                if (msg.on && Terminal.has(p)) {
                    try {
                        ServerScanSession s = new ServerScanSession(p);
                        s.begin();
                        SESSIONS.put(p, s);
                    } catch (Throwable t) {
                        org.slf4j.LoggerFactory.getLogger("meltenor")
                                .warn("[凛冬秘仪] 终端透镜扫描启动失败", t);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** A player's running scan of a hovered inventory slot. */
    private static final class HoverScan {
        /**
         * The menu is wrapped in a record, and hoverTarget compares the unwrapped menu by
         * reference to notice that the player switched menus.
         */
        AbstractContainerMenuRef menu;
        int slot;
        /**
         * This copy is made when the scan starts, and hoverTarget compares the slot's current
         * stack against it using ItemStack.m_150942_.
         */
        ItemStack original;
        ServerScanSession session;
    }
    private record AbstractContainerMenuRef(net.minecraft.world.inventory.AbstractContainerMenu menu) {}
    /**
     * Holds at most one hover scan per player, because hover removes and cancels the previous one
     * before it checks anything else.
     */
    private static final Map<ServerPlayer, HoverScan> HOVERS = new IdentityHashMap<>();

    /**
     * menu is the client's menu id and slot is a slot index, and hover checks both against the
     * player's current menu.
     */
    public record Hover(int menu, int slot) {
        static void write(Hover h, FriendlyByteBuf b) { b.m_130130_(h.menu); b.m_130130_(h.slot); }
        static Hover read(FriendlyByteBuf b) { return new Hover(b.m_130242_(), b.m_130242_()); }
        static void handle(Hover h, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer p = ctx.get().getSender();
            ctx.get().enqueueWork(() -> { if (p != null) hover(p, h); });
            ctx.get().setPacketHandled(true);
        }
    }

    /** The server's verdict on a hovered slot scan. */
    public record HoverState(int slot, int state) {
        // state: 0 = not scanned / scanner failed-out, 1 = accepted & progressing,
        //        2 = just completed, 3 = already scanned
        static void write(HoverState h, FriendlyByteBuf b) { b.m_130130_(h.slot); b.m_130130_(h.state); }
        static HoverState read(FriendlyByteBuf b) { return new HoverState(b.m_130242_(), b.m_130242_()); }
        static void handle(HoverState h, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                    net.minecraftforge.api.distmarker.Dist.CLIENT,
                    () -> () -> TerminalScan.hoverState(h)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Sends the hover state of a slot to the player. */
    private static void hoverReply(ServerPlayer p, int slot, int state) {
        Terminal.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new HoverState(slot, state));
    }

    /** Starts a scan of the hovered slot, replacing any running one. */
    private static void hover(ServerPlayer p, Hover h) {
        // The old scan is cancelled before any validation, so even a rejected Hover, such as slot
        // -1, stops the previous scan.
        HoverScan old = HOVERS.remove(p);
        if (old != null) { try { old.session.cancel(); } catch (Throwable ignored) {} }
        var menu = p.f_36096_;
        // Rejected with no reply when the slot is negative or past the slot list, when the menu id
        // does not match the current menu, or when the cursor is not holding a borrowed lens.
        if (h.slot < 0 || menu.f_38840_ != h.menu || !borrowed(menu.m_142621_())
                || h.slot >= menu.f_38839_.size()) return;
        Slot s = menu.m_38853_(h.slot);
        // A slot for which m_6657_ is false, or one that holds a borrowed stack, is also dropped
        // without a reply.
        if (!s.m_6657_() || borrowed(s.m_7993_())) return;
        HoverScan hv = new HoverScan();
        hv.menu = new AbstractContainerMenuRef(menu);
        hv.slot = h.slot;
        hv.original = s.m_7993_().m_41777_();
        try {
            Optional<ScanTarget> t = ScanTargetResolver.inventory(hv.original);
            if (t.isEmpty()) { hoverReply(p, h.slot, 0); return; } // nothing to scan
            Optional<PlayerKnowledge> knowledge = KnowledgeSavedData.get(p.m_20194_()).snapshot(p.m_20148_());
            Optional<String> id = t.get().identity();
            if (knowledge.isPresent() && id.isPresent()
                    && knowledge.get().scanned(t.get().kind(), id.get())) {
                hoverReply(p, h.slot, 3); // already scanned: no session is started
                return;
            }
            // The session follows the hovered slot through hoverTarget.
            hv.session = new ServerScanSession(p, () -> hoverTarget(p, hv));
            // Any result from begin other than TRACKING counts as a failed start, and the session
            // is not stored.
            if (hv.session.begin() != ScanProgress.State.TRACKING) {
                hoverReply(p, h.slot, 0); // could not start
                return;
            }
            // The scan is stored before the reply is sent, so the next hoverTick advances it.
            HOVERS.put(p, hv);
            hoverReply(p, h.slot, 1); // started
        } catch (Throwable t) {
            // When an exception is thrown, no entry is stored and no HoverState is sent for this
            // slot.
            org.slf4j.LoggerFactory.getLogger("meltenor")
                    .warn("[凛冬秘仪] 终端透镜背包扫描失败", t);
        }
    }

    private static Optional<ScanTarget> hoverTarget(ServerPlayer p, HoverScan h) {
        var menu = p.f_36096_;
        // Returns an empty target once the open menu is a different object, the cursor has lost
        // the lens, or the slot index falls out of range.
        if (menu != h.menu.menu() || !borrowed(menu.m_142621_()) || h.slot >= menu.f_38839_.size())
            return Optional.empty();
        ItemStack now = menu.m_38853_(h.slot).m_7993_();
        if (!ItemStack.m_150942_(now, h.original)) return Optional.empty();
        return ScanTargetResolver.inventory(now);
    }

    /**
     * Entries leave through the iterator in four ways: players for which m_213877_ is true are
     * dropped without cancelling, COMPLETED replies 2, any other state that is not TRACKING
     * replies 0, and an exception drops the entry silently. Hover completions do not add to DONE.
     */
    private static void hoverTick() {
        var it = HOVERS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            ServerPlayer p = e.getKey();
            HoverScan hv = e.getValue();
            if (p.m_213877_()) { it.remove(); continue; }
            try {
                ServerScanSession.Update u = hv.session.tick();
                u.result().ifPresent(r -> TCNetwork.send(p, ScanFeedbackPacket.from(r)));
                u.clue().ifPresent(c -> TCNetwork.send(p, new CluePacket(c)));
                ScanProgress.State st = u.state();
                if (st == ScanProgress.State.COMPLETED) { it.remove(); hoverReply(p, hv.slot, 2); } // state 2 = just completed
                else if (st != ScanProgress.State.TRACKING) {
                    it.remove();
                    hoverReply(p, hv.slot, 0); // failed out
                }
            } catch (Throwable t) { it.remove(); }
        }
    }

    /**
     * take places a fresh borrowed lens only when the cursor passes m_41619_ and the player has a
     * terminal. A release clears the cursor only if it holds a borrowed lens, so any other cursor
     * item stays where it is, and m_38946_ runs in every case.
     */
    public record Borrow(boolean take) {
        static void write(Borrow b, FriendlyByteBuf buf) { buf.writeBoolean(b.take); }
        static Borrow read(FriendlyByteBuf buf) { return new Borrow(buf.readBoolean()); }
        static void handle(Borrow msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer p = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (p == null) return;
                AbstractContainerMenu menu = p.f_36096_;
                if (msg.take) {
                    if (menu.m_142621_().m_41619_() && Terminal.has(p))
                        menu.m_142503_(borrowedLens());
                } else if (borrowed(menu.m_142621_())) {
                    menu.m_142503_(ItemStack.f_41583_);
                }
                menu.m_38946_();
            });
            ctx.get().setPacketHandled(true);
        }
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Lens info is refreshed on ticks where m_129921_ is divisible by 4, looping over a copy
        // of MODE's keys because the loop removes entries from MODE.
        if (!MODE.isEmpty() && e.getServer().m_129921_() % 4 == 0)
            for (ServerPlayer pa : new java.util.ArrayList<>(MODE.keySet())) {
                if (pa.m_213877_() || !Terminal.has(pa)) {
                    MODE.remove(pa);
                    DONE.remove(pa);
                    continue;
                }
                lensInfo(pa);
            }
        if (!HOVERS.isEmpty()) hoverTick();
        if (SESSIONS.isEmpty()) return;
        Iterator<Map.Entry<ServerPlayer, ServerScanSession>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ServerPlayer, ServerScanSession> entry = it.next();
            ServerPlayer p = entry.getKey();
            ServerScanSession s = entry.getValue();
            // The session is cancelled and dropped when m_213877_ is true, when m_6084_ is false,
            // or when the player no longer has a terminal.
            if (p.m_213877_() || !p.m_6084_() || !Terminal.has(p)) {
                try { s.cancel(); } catch (Throwable ignored) {}
                it.remove();
                continue;
            }
            try {
                ServerScanSession.Update u = s.tick();
                u.result().ifPresent(r -> TCNetwork.send(p, ScanFeedbackPacket.from(r)));
                u.clue().ifPresent(c -> TCNetwork.send(p, new CluePacket(c)));
                // A completion removes the session and increments DONE, which changes the next
                // lens view and triggers a new Info.
                if (u.state() == ScanProgress.State.COMPLETED) { it.remove(); DONE.merge(p, 1, Integer::sum); }
            } catch (Throwable t) { it.remove(); }
        }
    }

    /**
     * Every 10 ticks, clears borrowed lenses from the player's inventory and
     * open menu slots.
     */
    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent e) {
        // Only runs at phase END on server players, and only when f_19797_ is a multiple of 10.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        if (p.f_19797_ % 10 != 0) return;
        net.minecraft.world.entity.player.Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++)
            if (borrowed(inv.m_8020_(i))) inv.m_6836_(i, ItemStack.f_41583_);
        var menu = p.f_36096_;
        // The slots of whichever menu is open are cleared too, but the cursor is left alone here
        // unless the condition below holds.
        for (Slot s : menu.f_38839_) if (borrowed(s.m_7993_())) s.m_5852_(ItemStack.f_41583_);
        // A lens carried in the player's own inventory menu is dropped once
        // the terminal is gone.
        if (menu == p.f_36095_ && borrowed(menu.m_142621_()) && !Terminal.has(p))
            menu.m_142503_(ItemStack.f_41583_);
    }

    @SubscribeEvent
    public static void toss(net.minecraftforge.event.entity.item.ItemTossEvent e) {
        // Tossing a borrowed stack is cancelled.
        if (borrowed(e.getEntity().m_32055_())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent e) {
        // Together with toss, this cancels the joining of any ItemEntity whose stack is borrowed.
        if (e.getEntity() instanceof ItemEntity ie && borrowed(ie.m_32055_())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void close(PlayerContainerEvent.Close e) {
        // Closing any container clears a borrowed lens from its cursor, so a lens taken for hover
        // scanning does not outlast the menu.
        if (e.getEntity() instanceof ServerPlayer p) {
            if (borrowed(e.getContainer().m_142621_()))
                e.getContainer().m_142503_(ItemStack.f_41583_);
        }
    }
}
