// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, armor, offhand);
    public final Player f_35978_;
    public int selected;
    public int changes;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack selectedItem() { return f_35974_.get(selected); }

    @Override public int m_6643_() { return f_35974_.size() + armor.size() + offhand.size(); }

    @Override public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot < part.size()) return part.get(slot);
            slot -= part.size();
        }
        return ItemStack.f_41583_;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot < part.size()) { part.set(slot, stack); return; }
            slot -= part.size();
        }
    }

    @Override public void m_6596_() { changes++; }
    /**
     * Only the owning player passes here, and only while alive. Minecraft instead allows any
     * player within eight blocks of an owner that has not been removed.
     */
    @Override public boolean m_6542_(Player player) { return player == f_35978_ && player.m_6084_(); }

    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> part : compartments) for (ItemStack s : part) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack here = m_8020_(slot);
        if (here.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = here.m_41777_();
        out.m_41764_(Math.min(count, here.m_41613_()));
        here.m_41774_(out.m_41613_());
        if (here.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack here = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return here;
    }

    public void tickItems() {
        for (NonNullList<ItemStack> part : compartments)
            for (int i = 0; i < part.size(); i++) if (!part.get(i).m_41619_()) part.get(i).m_41720_().m_6883_(part.get(i), f_35978_.m_9236_(), f_35978_, i, part == f_35974_ && i == selected);
    }
    @Override public void m_6211_() { for (NonNullList<ItemStack> part : compartments) for (int i = 0; i < part.size(); i++) part.set(i, ItemStack.f_41583_); }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> part : compartments)
            for (ItemStack s : part) if (!s.m_41619_() && s.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    /**
     * Items first top up matching main-inventory stacks in slot order, then fill empty main slots.
     * Unlike Minecraft, the selected and offhand slots get no priority, and no pickup pop time is
     * set.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (ItemStack s : f_35974_) {
            if (stack.m_41619_()) break;
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) return false;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(moved);
            f_35974_.set(free, put);
            stack.m_41774_(moved);
        }
        m_6596_();
        return true;
    }

    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }
}
