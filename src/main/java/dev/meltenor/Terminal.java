/*
 * Registers the Arcane Terminal item and handles the server side of using it. Every lookup goes
 * through stack(), which returns the worn Curio first and otherwise a terminal held in either
 * hand. Ink, paper, the card list, the open-card index and the tray card all live in that stack's
 * tag under WT-prefixed keys, which the accessors here read and write. The client sends OpenBook,
 * Supply and CardOp messages on CHANNEL; each handler captures the sender, defers its work through
 * enqueueWork, finds the terminal again, edits the tag and, when something changed, plays a sound
 * and makes two follow-up calls on the menu and inventory. setup registers these messages and the
 * TerminalLens ones with ids taken in call order.
 */
package dev.meltenor;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

import tc4revival.research.ResearchBookOpening;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Arcane Terminal — a wrist-worn Curio (also usable from either hand) that opens the research book
 * and keeps ink, paper and chart cards in its own NBT.
 */
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Terminal {
    private Terminal() {}

    /**
     * ID names both the registry entry and ITEM, so ITEM.get() resolves only after register has
     * added an item under this same id.
     */
    static final ResourceLocation ID = new ResourceLocation("meltenor", "arcane_terminal");
    public static final RegistryObject<Item> ITEM = RegistryObject.create(ID, ForgeRegistries.ITEMS);

    @SubscribeEvent
    public static void register(RegisterEvent e) {
        // A fresh WristItem is created inside the registration callback; code that calls
        // ITEM.get() before this runs has nothing to resolve.
        e.register(ForgeRegistries.Keys.ITEMS, h -> h.register(ID, new WristItem()));
    }

    @SubscribeEvent
    public static void tabs(BuildCreativeModeTabContentsEvent e) {
        // The event fires for every creative tab; only tabs that pass the "meltenor" check get
        // the item.
        if (e.getTabKey().m_135782_().m_135827_().equals("meltenor")) e.m_246342_(new ItemStack(ITEM.get()));
    }

    /**
     * Every check in this class (worn, has, stack, the tab entry aside) recognises the terminal by
     * an instanceof test against this class, not by the registry id.
     */
    static final class WristItem extends Item implements ICurioItem {
        WristItem() { super(new Properties().m_41487_(1)); }

        // Client-side custom item renderer.
        @Override
        public void initializeClient(Consumer<IClientItemExtensions> consumer) {
            consumer.accept(new IClientItemExtensions() {
                @Override
                public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    return TerminalItemRenderer.get();
                }
            });
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // The open call runs only when this level flag is set, and only on the client
            // distribution, so a dedicated server never touches the client-only class; on the
            // other side a hand use does nothing here.
            if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> TerminalClient::openTerminal);
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
            tip.add(Component.m_237115_("tooltip.meltenor.terminal").m_130940_(ChatFormatting.GRAY));
        }
    }

    /** True if the Arcane Terminal is worn in a Curio slot. */
    static boolean worn(LivingEntity entity) {
        // Any exception or error from the Curios lookup is caught, so a failed lookup counts as
        // not worn instead of breaking has or bookFromTerminal.
        try {
            return CuriosApi.getCuriosInventory(entity).resolve()
                .flatMap(h -> h.findFirstCurio(s -> s.m_41720_() instanceof WristItem)).isPresent();
        } catch (Throwable t) { return false; }
    }

    /** Players whose research book was opened from the terminal; added server-side on open. */
    static final java.util.Set<UUID> BOOK_FROM_TERMINAL = ConcurrentHashMap.newKeySet();

    /**
     * Both conditions must hold: the UUID must be recorded and the terminal must be worn or held
     * right now, so giving the terminal up makes this false even while the UUID is still in the
     * set.
     */
    public static boolean bookFromTerminal(Player p) {
        return BOOK_FROM_TERMINAL.contains(p.m_20148_()) && has(p);
    }

    /** True if the terminal is worn as a Curio or held in either hand. */
    static boolean has(Player p) {
        // The Curio slot is checked first; the loop then tests the main hand before the off hand
        // and returns on the first match.
        if (worn(p)) return true;
        for (InteractionHand h : InteractionHand.values()) if (p.m_21120_(h).m_41720_() instanceof WristItem) return true;
        return false;
    }

    // ---- network channel; ink & paper live in the terminal stack's NBT -----------------------------
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("meltenor", "terminal"), () -> "1", s -> true, s -> true);
    /**
     * setInk and setPaper clamp to these bounds, and Supply uses them to decide whether a refill
     * or load has room.
     */
    public static final int INK_MAX = 100, PAPER_MAX = 64;

    /** Client request to open the research book from the terminal. */
    public record OpenBook() {
        static void write(OpenBook m, FriendlyByteBuf b) {}
        static OpenBook read(FriendlyByteBuf b) { return new OpenBook(); }
        /**
         * The sender is captured before the work is queued; the terminal check inside the task is
         * made against the player's state when the task runs.
         */
        static void handle(OpenBook m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sp = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                // A missing sender or a player without the terminal ends the request silently; the
                // UUID is recorded only after this check passes.
                if (sp == null || !has(sp)) return;
                BOOK_FROM_TERMINAL.add(sp.m_20148_());
                // Any failure while opening the book is caught and shown to the player as a fixed
                // message, so it never escapes the queued task; the UUID stays recorded either
                // way.
                try {
                    ResearchBookOpening.open(sp, InteractionHand.MAIN_HAND,
                        s -> true,
                        s -> false);
                } catch (Throwable t) {
                    sp.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "终端暂时翻不开魔导手册"), true);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** The terminal stack: the worn Curio first, otherwise one held in either hand. */
    public static ItemStack stack(Player p) {
        // Failures in the Curio lookup fall through to the hand check instead of propagating.
        try {
            var cur = CuriosApi.getCuriosInventory(p).resolve()
                .flatMap(h -> h.findFirstCurio(s -> s.m_41720_() instanceof WristItem));
            // A worn terminal wins over a held one: with one worn and another in hand, the worn
            // stack is returned.
            if (cur.isPresent()) return cur.get().stack();
        } catch (Throwable ignored) {}
        // Main hand is tried before off hand; with neither, the empty stack comes back and the
        // accessors below then report 0 paper, -1 for the open card and no cards.
        for (InteractionHand h : InteractionHand.values())
            if (p.m_21120_(h).m_41720_() instanceof WristItem) return p.m_21120_(h);
        return ItemStack.f_41583_;
    }

    /** Printing needs at least one ink and one paper. */
    public static boolean canPrint(Player p) {
        // Applies the same test as the guard at the start of print, without consuming anything.
        ItemStack w = stack(p);
        return ink(w) > 0 && paper(w) > 0;
    }

    /** Ink and paper levels in the terminal's NBT; ink counts as full until first set. */
    public static int ink(ItemStack w) { return w.m_41619_() ? 0 : w.m_41783_() != null && w.m_41783_().m_128441_("WTInk") ? w.m_41783_().m_128451_("WTInk") : INK_MAX; }
    /**
     * Unlike ink, paper has no default: a stack with no tag reads 0, so a new terminal starts with
     * full ink but no paper.
     */
    public static int paper(ItemStack w) { return w.m_41619_() || w.m_41783_() == null ? 0 : w.m_41783_().m_128451_("WTPaper"); }
    /**
     * Stores the amount clamped to 0..INK_MAX, e.g. 140 is stored as 100 and -3 as 0; once
     * written, ink no longer falls back to full.
     */
    static void setInk(ItemStack w, int amt) { w.m_41784_().m_128405_("WTInk", Math.max(0, Math.min(INK_MAX, amt))); }
    /**
     * Same clamp for paper, 0..PAPER_MAX, so more than 64 sheets can never be stored.
     */
    static void setPaper(ItemStack w, int amt) { w.m_41784_().m_128405_("WTPaper", Math.max(0, Math.min(PAPER_MAX, amt))); }
    public static boolean print(Player p) {
        ItemStack w = stack(p);
        if (ink(w) <= 0 || paper(w) <= 0) return false;
        // When the ability flag read here is set, nothing is deducted, but the player still needs
        // at least one ink and one paper to print.
        if (!p.m_150110_().f_35937_) { setInk(w, ink(w) - 1); setPaper(w, paper(w) - 1); }
        return true;
    }
    /** Supply packet: with toInk, a carried ink item refills ink to max; otherwise carried paper is
     *  loaded (button 1 = one sheet), or an empty cursor takes paper out (button 1 = half). */
    public record Supply(int button, boolean toInk) {
        /**
         * Both fields travel as single bytes, so a button value outside a signed byte's range does
         * not arrive as sent.
         */
        static void write(Supply m, FriendlyByteBuf b) { b.writeByte(m.button); b.writeBoolean(m.toInk); }
        static Supply read(FriendlyByteBuf b) { return new Supply(b.readByte(), b.readBoolean()); }
        static void handle(Supply m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sp = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (sp == null) return;
                ItemStack w = stack(sp);
                // Nothing happens without a sender or a terminal; the cursor stack of the player's
                // open menu is what gets consumed or filled.
                if (w.m_41619_()) return;
                net.minecraft.world.inventory.AbstractContainerMenu menu = sp.f_36096_;
                ItemStack carried = menu.m_142621_();  // the cursor stack
                boolean changed = false;
                if (m.toInk) {
                    // One carried item of either accepted kind refills ink straight to INK_MAX,
                    // but only while ink is below max; because ink reads as full until first set,
                    // a new terminal cannot take a refill before its first print.
                    if ((carried.m_150930_(net.minecraft.world.item.Items.f_42532_)
                            || carried.m_150930_(net.minecraft.world.item.Items.f_151056_))
                            && ink(w) < INK_MAX) {
                        carried.m_41774_(1);
                        Terminal.setInk(w, INK_MAX);
                        changed = true;
                    }
                } else {
                    if (carried.m_150930_(net.minecraft.world.item.Items.f_42516_)) {
                        // Button 1 loads one sheet, any other button the whole carried stack,
                        // capped by free space: with 20 carried and 60 loaded, button 0 gives
                        // min(20, 4) = 4 and leaves 16 on the cursor, while button 1 gives min(1,
                        // 4) = 1.
                        int use = Math.min(m.button == 1 ? 1 : carried.m_41613_(), PAPER_MAX - paper(w));
                        // use is 0 only when the terminal is already full, and then nothing is
                        // taken from the cursor.
                        if (use > 0) {
                            carried.m_41774_(use);
                            setPaper(w, paper(w) + use); changed = true;
                        }
                    } else if (carried.m_41619_() && paper(w) > 0) {  // eject paper — empty cursor only
                        // Button 1 ejects half rounded up, any other button everything: 7 sheets
                        // gives 4 and leaves 3, and 1 sheet gives 1 and leaves 0.
                        int give = m.button == 1 ? (paper(w) + 1) / 2 : paper(w);
                        menu.m_142503_(new ItemStack(net.minecraft.world.item.Items.f_42516_, give));
                        setPaper(w, paper(w) - give); changed = true;
                    }
                }
                // The sound and the two follow-up calls run only when a branch changed something,
                // so a rejected request is silent.
                if (changed) {
                    sp.m_9236_().m_5594_(null, sp.m_20183_(), net.minecraft.sounds.SoundEvents.f_11713_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.2f);
                    menu.m_38946_();
                    sp.m_150109_().m_6596_();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ---- card tray (server-authoritative; stored in the item's NBT) --------------------------------
    /** Maximum number of cards the terminal holds. */
    public static final int CARD_MAX = 9;

    public static boolean readable(ItemStack s) {
        // Institute charts and grave notes are readable; the grave-note lookup may fail, which
        // counts as not readable.
        if (s.m_41619_()) return false;
        // An empty stack is never readable, and charts are accepted before the grave-note lookup,
        // so charts stay readable even if that lookup throws.
        if (s.m_41720_() instanceof dev.meltenor.institute.InstituteChartItem) return true;
        try { return s.m_150930_(Hearthworks.GRAVE_NOTE.get()); }
        catch (Throwable t) { return false; }
    }

    /** Cards that can be opened in the terminal view; currently the same as readable. */
    public static boolean mapLike(ItemStack s) {
        // INSERT uses readable while OPEN uses this, so changing one without the other changes
        // which stored cards can be opened.
        return readable(s);
    }

    /**
     * The list is built fresh on each call, so adding, removing or editing entries changes nothing
     * stored until setCards writes the list back.
     */
    public static java.util.List<ItemStack> cards(ItemStack w) {
        java.util.List<ItemStack> out = new java.util.ArrayList<>();
        if (w.m_41619_() || w.m_41783_() == null) return out;
        // Type 10 selects compound entries; a terminal with no tag returns the empty list before
        // this point.
        ListTag list = w.m_41783_().m_128437_("WTCards", 10);
        for (int i = 0; i < list.size(); i++) out.add(ItemStack.m_41712_(list.m_128728_(i)));
        return out;
    }
    /**
     * Replaces the whole stored list in the given order, so list positions are the indexes that
     * WTActive and CardOp refer to.
     */
    static void setCards(ItemStack w, java.util.List<ItemStack> cards) {
        var list = new net.minecraft.nbt.ListTag();
        for (ItemStack c : cards) list.add(c.m_41739_(new net.minecraft.nbt.CompoundTag()));
        w.m_41784_().m_128365_("WTCards", list);
    }

    /**
     * A stored -1 also reads as no card; the index is not checked against the card count here,
     * which activeCard does.
     */
    public static int active(ItemStack w) {  // -1 = no card open
        return w.m_41619_() || w.m_41783_() == null || !w.m_41783_().m_128441_("WTActive")
            ? -1 : w.m_41783_().m_128451_("WTActive");
    }

    /** The currently opened card, or empty if none. */
    public static ItemStack activeCard(ItemStack w) {
        int index = active(w);
        java.util.List<ItemStack> all = cards(w);
        // An out-of-range index, e.g. 5 with three cards stored, yields the empty stack instead of
        // throwing.
        return index >= 0 && index < all.size() ? all.get(index) : ItemStack.f_41583_;
    }

    /** The card ejected into the tray, waiting to be taken. */
    public static ItemStack tray(ItemStack w) {
        // The tray holds at most one card, decoded from the WTTray compound on each call.
        return w.m_41619_() || w.m_41783_() == null || !w.m_41783_().m_128441_("WTTray")
            ? ItemStack.f_41583_ : ItemStack.m_41712_(w.m_41783_().m_128469_("WTTray"));
    }
    static void setTray(ItemStack w, ItemStack t) {
        // An empty stack removes the key instead of storing it, which keeps tray() returning
        // empty.
        if (t.m_41619_()) {
            if (w.m_41783_() != null) w.m_41783_().m_128473_("WTTray");
        } else w.m_41784_().m_128365_("WTTray", t.m_41739_(new net.minecraft.nbt.CompoundTag()));
    }

    /** Card ops: insert the cursor card, eject a slot to the tray, take the tray to the cursor,
     *  open/close a card, mark or wipe an institute chart. */
    public record CardOp(int op, int idx) {
        /**
         * The switch below handles only these values; any other op leaves the terminal unchanged.
         */
        public static final int INSERT = 0, EJECT = 1, TAKE = 2, OPEN = 3, MARK = 4, WIPE = 5;
        static void write(CardOp m, FriendlyByteBuf b) { b.writeByte(m.op); b.writeByte(m.idx); }
        static CardOp read(FriendlyByteBuf b) { return new CardOp(b.readByte(), b.readByte()); }
        static void handle(CardOp m, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sp = ctx.get().getSender();
            // cards and active are decoded once inside the task and edited locally; each branch
            // writes back only what it changed.
            ctx.get().enqueueWork(() -> {
                if (sp == null) return;
                ItemStack w = Terminal.stack(sp);
                if (w.m_41619_()) return;
                net.minecraft.world.inventory.AbstractContainerMenu menu = sp.f_36096_;
                java.util.List<ItemStack> cards = Terminal.cards(w);
                int active = Terminal.active(w);
                boolean changed = false;
                switch (m.op) {
                    case INSERT -> {  // cursor card → card list; only while the tray is empty
                        ItemStack held = menu.m_142621_();
                        // Needs a readable cursor card, fewer than CARD_MAX stored cards and an
                        // empty tray; the split takes one off the cursor, so a stack of several
                        // cards inserts one per request.
                        if (Terminal.readable(held) && cards.size() < CARD_MAX
                                && Terminal.tray(w).m_41619_()) {
                            ItemStack one = held.m_41620_(1);  // take a single card
                            // institute charts are prepared when inserted
                            if (one.m_41720_() instanceof dev.meltenor.institute.InstituteChartItem
                                    && sp.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)
                                dev.meltenor.institute.InstituteChartItem.prepare(one, sl, sp);
                            cards.add(one);
                            Terminal.setCards(w, cards); changed = true;  // tray untouched
                        }
                    }
                    case EJECT -> {  // card slot → tray, one at a time
                        // Refused while the tray already holds a card, so each ejected card must
                        // be taken before the next can be ejected.
                        if (m.idx >= 0 && m.idx < cards.size() && Terminal.tray(w).m_41619_()) {
                            Terminal.setTray(w, cards.remove(m.idx));
                            Terminal.setCards(w, cards);
                            // Keeps the open index on the same card after removal: with active 2,
                            // ejecting 0 makes it 1, ejecting 2 stores -1, ejecting 3 leaves 2.
                            if (active == m.idx) active = -1; else if (active > m.idx) active--;
                            w.m_41784_().m_128405_("WTActive", active); changed = true;
                        }
                    }
                    case TAKE -> {  // tray → cursor (empty cursor only)
                        ItemStack t = Terminal.tray(w);
                        if (!t.m_41619_() && menu.m_142621_().m_41619_()) {
                            menu.m_142503_(t);
                            // The tray is cleared after the card moves to the cursor, which
                            // happens only when the cursor is empty.
                            Terminal.setTray(w, ItemStack.f_41583_); changed = true;
                        }
                    }
                    case OPEN -> {  // toggle the opened card
                        if (m.idx >= 0 && m.idx < cards.size() && Terminal.mapLike(cards.get(m.idx))) {
                            // Opening the index that is already open closes it: with active 1,
                            // OPEN 1 stores -1 and OPEN 2 stores 2.
                            w.m_41784_().m_128405_("WTActive", active == m.idx ? -1 : m.idx);
                            changed = true;
                        }
                    }
                    case MARK, WIPE -> {  // mark or wipe an institute chart held in the terminal
                        if (m.idx >= 0 && m.idx < cards.size()
                                && cards.get(m.idx).m_41720_() instanceof dev.meltenor.institute.InstituteChartItem) {
                            ItemStack chart = cards.get(m.idx);
                            // The chart is edited through mark, with the wipe flag set only for
                            // WIPE, then put back into its slot and stored, because the decoded
                            // list is not the stored data.
                            dev.meltenor.institute.InstituteChartItem.mark(
                                sp.m_9236_(), sp, chart, m.op == WIPE);
                            cards.set(m.idx, chart);
                            Terminal.setCards(w, cards); changed = true;
                        }
                    }
                }
                if (changed) {
                    // Only insert and take play this sound; eject, open, mark and wipe change
                    // state silently but still reach the two calls below.
                    if (m.op == INSERT || m.op == TAKE)
                        sp.m_9236_().m_5594_(null, sp.m_20183_(),
                            net.minecraft.sounds.SoundEvents.f_12013_,
                            net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.3f);
                    menu.m_38946_();
                    sp.m_150109_().m_6596_();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent e) {
        e.enqueueWork(() -> {
            // Ids come from this counter in call order, so both sides must register the same
            // messages in the same order; inserting or moving a line shifts every later id.
            int i = 0;
            // Each message is bound to one direction: all go client to server except Info and
            // HoverState, which go to the client.
            CHANNEL.registerMessage(i++, Terminal.OpenBook.class, Terminal.OpenBook::write, Terminal.OpenBook::read,
                Terminal.OpenBook::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(i++, Terminal.Supply.class, Terminal.Supply::write, Terminal.Supply::read,
                Terminal.Supply::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(i++, Terminal.CardOp.class, Terminal.CardOp::write, Terminal.CardOp::read,
                Terminal.CardOp::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(i++, TerminalLens.Scan.class, TerminalLens.Scan::write, TerminalLens.Scan::read,
                TerminalLens.Scan::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(i++, TerminalLens.Borrow.class, TerminalLens.Borrow::write, TerminalLens.Borrow::read,
                TerminalLens.Borrow::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(i++, TerminalLens.Mode.class, TerminalLens.Mode::write, TerminalLens.Mode::read,
                TerminalLens.Mode::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(i++, TerminalLens.Info.class, TerminalLens.Info::write, TerminalLens.Info::read,
                TerminalLens.Info::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT));
            CHANNEL.registerMessage(i++, TerminalLens.Hover.class, TerminalLens.Hover::write, TerminalLens.Hover::read,
                TerminalLens.Hover::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(i++, TerminalLens.HoverState.class, TerminalLens.HoverState::write, TerminalLens.HoverState::read,
                TerminalLens.HoverState::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT));
        });
    }
}
