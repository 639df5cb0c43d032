// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_, remoteCarried = ItemStack.f_41583_;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    /** On a server player's menu: finds the client's copy of this menu, where broadcasts send the changed data slots, slot items and carried item. */
    private UnaryOperator<AbstractContainerMenu> remote = menu -> null;

    public final MenuType<?> menuType;
    protected AbstractContainerMenu(MenuType<?> type, int id) { f_38840_ = id; menuType = type; }

    public abstract boolean m_6875_(Player player);
    public abstract ItemStack m_7648_(Player player, int index);
    public boolean m_6366_(Player player, int id) { return false; }

    protected static void m_38869_(Container container, int size) {
        if (container.m_6643_() < size) throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + size);
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }
    protected Slot m_38897_(Slot slot) { slot.f_40219_ = f_38839_.size(); f_38839_.add(slot); return slot; }
    protected DataSlot m_38895_(DataSlot slot) { dataSlots.add(slot); return slot; }
    protected void m_38884_(ContainerData data) { for (int i = 0; i < data.m_6499_(); i++) m_38895_(DataSlot.of(data, i)); }

    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }

    public void setRemote(UnaryOperator<AbstractContainerMenu> remote) { this.remote = remote; }
    /** On a server player's menu, as the game's click packet: the slot items and carried item the client's copy now shows, which the next broadcast compares with its own. */
    public void clientShows(List<ItemStack> slots, ItemStack carried) {
        remoteSlots.clear();
        remoteSlots.addAll(slots);
        remoteCarried = carried;
    }

    public void m_38946_() {
        AbstractContainerMenu client = remote.apply(this);
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot d = dataSlots.get(i);
            if (!d.checkAndClearUpdateFlag()) continue;
            d.m_6422_(d.m_6501_());
            if (client != null) client.dataSlots.get(i).m_6422_(d.m_6501_());
        }
        for (int i = 0; client != null && i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (remoteSlots.size() <= i) remoteSlots.add(ItemStack.f_41583_);
            if (same(now, remoteSlots.get(i))) continue;
            remoteSlots.set(i, now.m_41777_());
            if (i < client.f_38839_.size()) client.f_38839_.get(i).m_5852_(now.m_41777_());
        }
        if (client != null && !same(carried, remoteCarried)) {
            remoteCarried = carried.m_41777_();
            client.carried = carried.m_41777_();
        }
    }
    private static boolean same(ItemStack a, ItemStack b) { return ItemStack.m_150942_(a, b) && a.m_41613_() == b.m_41613_(); }
    public void m_6199_(Container container) { m_38946_(); }

    public void m_6877_(Player player) {
        // The carried stack always goes back to the inventory here, while Minecraft drops it when
        // the player is dead or gone.
        if (!carried.m_41619_()) player.m_150109_().m_150079_(carried);
        carried = ItemStack.f_41583_;
    }

    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8016_(i);
            if (!s.m_41619_()) player.m_150109_().m_150079_(s);
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.m_7993_();
                if (pass == 0 && !here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                    int room = slot.m_5866_(here) - here.m_41613_();
                    if (room > 0) {
                        int n = Math.min(room, stack.m_41613_());
                        stack.m_41774_(n);
                        here.m_41769_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && here.m_41619_() && slot.m_5857_(stack)) {
                    int n = Math.min(slot.m_5866_(stack), stack.m_41613_());
                    slot.m_5852_(stack.m_41620_(n));
                    moved = true;
                }
            }
        }
        return moved;
    }

    public void m_150399_(int index, int button, ClickType click, Player player) {
        // Clicks outside the slots do nothing here, while in Minecraft a click at -999 drops the
        // carried stack.
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        if (click == ClickType.QUICK_MOVE) {
            // Quick move stops after 64 rounds here, while Minecraft repeats with no cap while the
            // same item stays in the slot.
            for (int guard = 0; guard < 64; guard++) {
                ItemStack moved = m_7648_(player, index);
                if (moved.m_41619_() || moved.m_41720_() != slot.m_7993_().m_41720_()) break;
            }
        } else if (click == ClickType.SWAP) {
            Inventory inv = player.m_150109_();
            if (button < 0 || button >= inv.m_6643_()) return;
            ItemStack other = inv.m_8020_(button), here = slot.m_7993_();
            if (!other.m_41619_() && !slot.m_5857_(other) || !here.m_41619_() && !slot.m_8010_(player)) return;
            inv.m_6836_(button, here);
            slot.m_5852_(other);
            if (!here.m_41619_()) slot.m_142406_(player, here);
        } else {
            ItemStack here = slot.m_7993_();
            if (carried.m_41619_()) {
                if (here.m_41619_() || !slot.m_8010_(player)) return;
                carried = slot.m_6201_(button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2);
                slot.m_142406_(player, carried);
            } else if (here.m_41619_() || ItemStack.m_150942_(here, carried)) {
                if (!slot.m_5857_(carried)) return;
                int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - here.m_41613_());
                if (n <= 0) return;
                if (here.m_41619_()) slot.m_5852_(carried.m_41620_(n));
                else { carried.m_41774_(n); here.m_41769_(n); slot.m_6654_(); }
            } else if (slot.m_5857_(carried) && slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
                slot.m_5852_(carried);
                carried = here;
            }
        }
        m_38946_();
    }
}
