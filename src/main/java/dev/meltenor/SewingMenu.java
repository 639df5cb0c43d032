package dev.meltenor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.ClientKnowledge;
import tc4revival.content.CastingWandItem;

import thaumcraft.api.ThaumcraftApiHelper;

/**
 * The sewing table's menu: a wand slot, nine storage slots, a work slot for a garment and an output
 * slot, plus the player inventory. Buttons craft sewing recipes (paid in items and wand vis), wash the
 * lining of the garment in the work slot, or coat it with magic tallow.
 */
public class SewingMenu extends AbstractContainerMenu {
    public static final int W = 230;
    public static final int H = 254;

    /**
     * Slot positions in pixels; storage and inventory columns are 18 apart.
     */
    static final int STORE_X = 44, STORE_Y = 20; // storage row
    static final int WAND_X = 12, WAND_Y = 20;
    static final int WORK_X = 12, WORK_Y = 150; // garment being worked on
    static final int OUT_X = 206, OUT_Y = 150; // output
    static final int INV_X = 35, INV_Y = 172;
    static final int HOTBAR_Y = 230;

    // Button ids above the craft ids.
    public static final int BTN_WASH = 100, BTN_COAT = 101;
    /** Added to a recipe's button id to ask for a bulk craft. */
    public static final int MAX_OFFSET = 50;
    public final BlockPos pos;
    // Always arcane; the constructor's flag is ignored.
    public final boolean arcane = true;

    final Container table;
    final Player player;

    /**
     * A table slot that defers to accepts(); the wand and work slots hold one item, storage and
     * output hold 64.
     */
    static final class Rule extends Slot {
        Rule(Container c, int i, int x, int y) {
            super(c, i, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack s) {
            return accepts(m_150661_(), s);
        }

        @Override
        public int m_6641_() {
            return m_150661_() != 0 && m_150661_() != 10 ? 64 : 1;
        }
    }

    static class ArmorSlot extends Slot {
        final SewingMenu menu;

        ArmorSlot(SewingMenu menu, Container container, int index, int x, int y) {
            super(container, index, x, y);
            this.menu = menu;
        }

        /**
         * Takes armor only, one item at a time, like the work slot.
         */
        @Override
        public boolean m_5857_(ItemStack s) {
            return s.m_41720_() instanceof ArmorItem;
        }

        public int m_6641_() {
            return 1;
        }
    }

    static class TierSlot extends Slot {
        final SewingMenu menu;

        TierSlot(SewingMenu menu, Container container, int index, int x, int y) {
            super(container, index, x, y);
            this.menu = menu;
        }

        /**
         * Takes only stacks whose ThermalContent tier is above 0.
         */
        @Override
        public boolean m_5857_(ItemStack s) {
            return ThermalContent.tier(s) > 0;
        }
    }

    /** Creates the menu over an empty local container. */
    public SewingMenu(int id, Inventory inv, BlockPos pos, boolean arcane) {
        // Builds an empty 12-slot container in place of a table's own.
        this(id, inv, new SimpleContainer(TABLE_SLOTS), pos);
    }

    static final int TABLE_SLOTS = 12; // wand + 9 storage + work + output

    SewingMenu(int id, Inventory inv, Container c, BlockPos pos) {
        super(ThermalContent.SEWING.get(), id);
        table = c;
        this.pos = pos;
        this.player = inv.f_35978_;
        m_38869_(c, TABLE_SLOTS);
        // Menu indices match container indices for the table: 0 wand, 1–9 storage, 10 work, 11
        // output. m_7648_ relies on this.
        m_38897_(new Rule(c, 0, WAND_X, WAND_Y));
        for (int i = 0; i < 9; i++) m_38897_(new Rule(c, 1 + i, STORE_X + i * 18, STORE_Y));
        m_38897_(new Rule(c, 10, WORK_X, WORK_Y));
        m_38897_(new Rule(c, 11, OUT_X, OUT_Y));
        // Player slots follow as menu indices 12–38 for inventory slots 9–35, then 39–47 for
        // hotbar slots 0–8.
        for (int r = 0; r < 3; r++) for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col + r * 9 + 9, INV_X + col * 18, INV_Y + r * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inv, col, INV_X + col * 18, HOTBAR_Y));
    }

    static boolean wand(ItemStack s) {
        return s.m_41720_() instanceof CastingWandItem;
    }

    /**
     * Indices are container slots. Storage refuses wands, so a wand can only sit in slot 0.
     */
    static boolean accepts(int slot, ItemStack s) {
        if (slot == 0) return wand(s);
        // Work slot: garments only.
        if (slot == 10) return s.m_41720_() instanceof ArmorItem;
        // Output: nothing goes in by hand.
        if (slot == 11) return false;
        // Storage takes anything that isn't a wand.
        return !wand(s);
    }

    @Override
    public boolean m_6875_(Player p) {
        return table.m_6542_(p);
    }

    /**
     * Shift-click: table slots go to the player inventory; from the inventory, a wand goes to the wand
     * slot, a garment to an empty work slot, and anything else that isn't a wand into storage.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        final int tableEnd = TABLE_SLOTS, menuEnd = f_38839_.size();
        // From the table, an item may go to any player slot from menu index 12 on.
        if (index < tableEnd) {
            if (!m_38903_(stack, tableEnd, menuEnd, true)) return ItemStack.f_41583_;
        } else {
            // Wand and armor to their own slots, everything else joins the storage.
            boolean placed = false;
            // A wand that doesn't fit the wand slot stays put; it never falls back to storage.
            if (wand(stack)) placed = m_38903_(stack, 0, 1, false);
            else if (stack.m_41720_() instanceof ArmorItem && f_38839_.get(10).m_7993_().m_41619_())
                placed = m_38903_(stack, 10, 11, false);
            if (!placed && !wand(stack)) placed = m_38903_(stack, 1, 10, false);
            if (!placed) return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // Nothing moved, so empty is returned and the shift-click is not repeated.
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }

    /** Research gate: no key or creative mode passes; any failure counts as not researched. */
    public static boolean researched(Player player, String key) {
        if (key == null || key.isEmpty() || player.m_7500_()) return true;
        try {
            // The server asks the research API; the client checks its knowledge snapshot, and a
            // missing snapshot counts as not researched.
            if (player instanceof ServerPlayer sp) return ThaumcraftApiHelper.isResearchComplete(sp, key);
            return ClientKnowledge.snapshot().map(knowledge -> knowledge.researchMarkers().contains(key))
                    .orElse(false);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Player "inventory" from the recipes' point of view: the storage slots plus the player's own. */
    List<ItemStack> sources() {
        // The order matters: 9 storage stacks, then 36 player stacks. plan() takes from storage
        // first, and restore() writes back by the same indices.
        List<ItemStack> all = new ArrayList<>();
        for (int i = 0; i < 9; i++) all.add(table.m_8020_(1 + i));
        for (int i = 0; i < 36; i++) all.add(player.m_150109_().f_35974_.get(i));
        return all;
    }

    /** Non-mutating plan: take[i] items to pull from sources()[i], or null if the inputs can't be met. */
    int[] plan(List<SewingRecipes.Input> inputs) {
        List<ItemStack> src = sources();
        int[] avail = new int[src.size()];
        for (int i = 0; i < src.size(); i++) avail[i] = src.get(i).m_41613_();
        int[] take = new int[src.size()];
        // Inputs are served in order, each from the first matching sources. avail carries across
        // inputs, so a stack of 4 and inputs of 3 and 2 of it fail on the second.
        for (SewingRecipes.Input in : inputs) {
            int need = in.count();
            for (int i = 0; i < src.size() && need > 0; i++) {
                ItemStack s = src.get(i);
                if (s.m_41619_() || avail[i] <= 0 || !in.test().test(s)) continue;
                int m = Math.min(need, avail[i]);
                avail[i] -= m;
                take[i] += m;
                need -= m;
            }
            // One unmet input fails the whole plan; nothing has been taken yet.
            if (need > 0) return null;
        }
        return take;
    }

    /** How many items in sources() satisfy `in`. */
    int have(SewingRecipes.Input in) {
        int n = 0;
        // Counts every match, without regard to what other inputs would use.
        for (ItemStack s : sources())
            if (!s.m_41619_() && in.test().test(s)) n += s.m_41613_();
        return n;
    }

    ItemStack wandStack() {
        return table.m_8020_(0);
    }

    /** Turns a cost keyed by aspect name into one keyed by aspect. */
    static Map<Aspect, Integer> byAspect(Map<String, Integer> pool) {
        // The cost's insertion order is kept.
        LinkedHashMap<Aspect, Integer> out = new LinkedHashMap<>();
        pool.forEach((key, vis) -> out.put(TCAspects.catalog().require(key), vis));
        return out;
    }

    boolean pay(Map<String, Integer> pool, boolean commit) {
        // An empty cost passes even without a wand.
        if (pool.isEmpty()) return true;
        ItemStack wand = wandStack();
        if (!(wand.m_41720_() instanceof CastingWandItem cw)) return false;
        try {
            // With commit false only the cost is checked; craft and wash check first and then
            // commit.
            return cw.consumeForPlayer(wand, player, byAspect(pool), true, true, commit);
        } catch (Throwable t) {
            return false;
        }
    }

    int wandVis(String aspect) {
        ItemStack wand = wandStack();
        if (!(wand.m_41720_() instanceof CastingWandItem cw)) return 0;
        try {
            // The wand's amount is divided by 100 and truncated: 1050 reads as 10.
            return cw.vis(wand, TCAspects.catalog().require(aspect)) / 100;
        } catch (Throwable t) {
            return 0;
        }
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // On the client the click is acknowledged without acting.
        if (!(player instanceof ServerPlayer sp)) return true;
        List<SewingRecipes.Recipe> recipes = SewingRecipes.all();
        // Craft ids: recipe index, plus MAX_OFFSET for a bulk craft.
        if (id >= 0 && id < BTN_WASH && id % MAX_OFFSET < recipes.size()) craft(sp, recipes.get(id % MAX_OFFSET), id >= MAX_OFFSET);
        else if (id == BTN_WASH) wash(sp);
        else if (id == BTN_COAT) coat(sp);
        else return false;
        return true;
    }

    /** Crafts the recipe once, or up to 64 times in bulk; stops at the first step that fails. */
    void craft(ServerPlayer player, SewingRecipes.Recipe r, boolean bulk) {
        if (!researched(player, r.research())) {
            player.m_5661_(Component.m_237113_("还不知道怎么做这个"), true);
            return;
        }
        // Each pass: plan the inputs, check room and vis, take the inputs, then draw the vis; if the
        // draw fails the inputs are put back.
        int made = 0;
        // A bulk craft runs at most 64 passes, each making one output.
        for (int guard = 0; guard < (bulk ? 64 : 1); guard++) {
            int[] take = plan(r.inputs());
            if (take == null) {
                // A bulk run that runs out after some crafts stops quietly.
                if (made == 0) player.m_5661_(Component.m_237113_("材料不够"), true);
                break;
            }
            ItemStack result = r.output();
            if (!fits(result)) {
                player.m_5661_(Component.m_237113_("背包和缝纫台都放不下了"), true);
                break;
            }
            // A dry run first, so nothing is taken when the wand is short.
            if (!pay(r.vis(), false)) {
                player.m_5661_(Component.m_237113_(
                        wand(wandStack()) ? "法杖里的魔力不够" : "这个要在法杖格里放一根有魔力的法杖"), true);
                break;
            }
            List<ItemStack> src = sources();
            // Copies of all 45 sources, so a failed payment can put them back.
            List<ItemStack> snapshot = new ArrayList<>();
            for (ItemStack s : src) snapshot.add(s.m_41777_());
            // The planned counts are taken straight off the stacks in the containers.
            for (int i = 0; i < src.size(); i++) if (take[i] > 0) src.get(i).m_41774_(take[i]);
            if (!pay(r.vis(), true)) { // inputs go back if the wand can't actually pay
                restore(snapshot);
                player.m_5661_(Component.m_237113_("法杖里的魔力不够"), true);
                break;
            }
            // The output is handed over only after both the inputs and the vis are paid.
            give(result);
            made++;
        }
        // Marking, the sound and its 1.2–1.4 pitch happen once per button press, not once per
        // item.
        if (made > 0) {
            table.m_6596_();
            player.m_150109_().m_6596_();
            player.m_9236_().m_5594_(null, pos, SoundEvents.f_12642_, SoundSource.BLOCKS,
                    0.8f, 1.2f + player.m_217043_().m_188501_() * 0.2f);
        }
        // Runs even when nothing was made.
        m_38946_();
    }

    /** Puts the sources back as they were in the snapshot. */
    private void restore(List<ItemStack> snapshot) {
        for (int i = 0; i < 9; i++)
            table.m_6836_(1 + i, snapshot.get(i));
        // Snapshot indices 9–44 go back to player slots 0–35.
        for (int i = 0; i < 36; i++) player.m_150109_().f_35974_.set(i, snapshot.get(9 + i));
    }

    /** Whether the result fits in the player inventory, with the output slot taking any overflow. */
    boolean fits(ItemStack result) {
        Inventory inv = player.m_150109_();
        if (inv.m_36062_() >= 0) return true;
        // Room counts space left in matching stacks. E.g. 4 items, 1 room, an output holding 62 of
        // the same with max 64: 62 + 4 - 1 = 65, so it doesn't fit.
        int room = 0;
        for (ItemStack s : inv.f_35974_) if (ItemStack.m_150942_(s, result)) room += s.m_41741_() - s.m_41613_();
        if (room >= result.m_41613_()) return true;
        ItemStack out = table.m_8020_(11);
        return out.m_41619_() || (ItemStack.m_150942_(out, result)
                && out.m_41613_() + result.m_41613_() - room <= out.m_41741_());
    }

    /** Output goes to the player; the rest lands in the output slot, or is dropped if that holds something else. */
    void give(ItemStack result) {
        ItemStack out = result.m_41777_();
        player.m_150109_().m_36054_(out); // adds what it can, mutates `out` to the remainder
        if (out.m_41619_()) return;
        ItemStack slot = table.m_8020_(11);
        if (slot.m_41619_()) {
            table.m_6836_(11, out);
        } else if (ItemStack.m_150942_(slot, out)) {
            slot.m_41769_(out.m_41613_());
            table.m_6836_(11, slot);
        } else {
            player.m_36176_(out, false);
        }
    }

    /** Cleans the used lining of the garment in the work slot, paid from the wand. */
    void wash(ServerPlayer player) {
        ItemStack stack = table.m_8020_(10);
        // Needs a garment whose used lining is above 0.
        if (stack.m_41619_() || Lining.used(stack) <= 0) {
            player.m_5661_(Component.m_237113_("改衣格里没有带内衬的衣服"), true);
            return;
        }
        if (!pay(SewingRecipes.WASH_VIS, false)) {
            player.m_5661_(Component.m_237113_(wand(wandStack()) ? "洗内衬要秩序、混沌各 10 点魔力" : "洗内衬要在法杖格里放一根有魔力的法杖"), true);
            return;
        }
        // The dry run above checked the cost; this call commits it.
        pay(SewingRecipes.WASH_VIS, true);
        Lining.clear(stack);
        table.m_6836_(10, stack);
        player.m_9236_().m_5594_(null, pos, SoundEvents.f_12344_, SoundSource.BLOCKS, 0.8f, 1.0f);
        m_38946_();
    }

    /** The magic tallow item used for coating. */
    static net.minecraft.world.item.Item tallow() {
        return net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                new net.minecraft.resources.ResourceLocation("thaumcraft", "magic_tallow"));
    }

    /** Refills the coating of the garment in the work slot for one magic tallow. */
    void coat(ServerPlayer player) {
        ItemStack stack = table.m_8020_(10);
        if (stack.m_41619_()) { player.m_5661_(Component.m_237113_("先把要涂的衣服放进改衣格"), true); return; }
        // 1200 is a full coating; any lower level is refilled to full for one tallow.
        if (Lining.coat(stack) >= Lining.COAT_FULL) { player.m_5661_(Component.m_237113_("涂层还是满的"), true); return; }
        net.minecraft.world.item.Item tallow = tallow();
        // One magic tallow, found the same way as recipe inputs: storage first, then the player.
        int[] take = plan(List.of(new SewingRecipes.Input("魔力油脂", s -> s.m_150930_(tallow), 1, tallow)));
        if (take == null) { player.m_5661_(Component.m_237113_("需要一份魔力油脂"), true); return; }
        List<ItemStack> src = sources();
        for (int i = 0; i < src.size(); i++) if (take[i] > 0) src.get(i).m_41774_(take[i]);
        Lining.setCoat(stack, Lining.COAT_FULL);
        table.m_6836_(10, stack);
        table.m_6596_();
        player.m_150109_().m_6596_();
        player.m_9236_().m_5594_(null, pos, SoundEvents.f_144178_, SoundSource.BLOCKS, 0.8f, 1.0f);
        m_38946_();
    }
}
