// Stand-in for Forge's net.minecraftforge.items.wrapper.PlayerMainInvWrapper: the player's main inventory slots as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class PlayerMainInvWrapper implements IItemHandler {
    private final Inventory inventory;
    public PlayerMainInvWrapper(Inventory inventory) { this.inventory = inventory; }
    @Override public int getSlots() { return inventory.f_35974_.size(); }
    @Override public ItemStack getStackInSlot(int slot) { return inventory.f_35974_.get(slot); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack here = getStackInSlot(slot);
        if (!here.m_41619_() && !ItemStack.m_150942_(here, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.m_41741_()) - (here.m_41619_() ? 0 : here.m_41613_());
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            if (here.m_41619_()) { ItemStack put = stack.m_41777_(); put.m_41764_(moved); inventory.f_35974_.set(slot, put); }
            else here.m_41769_(moved);
            // After a real insert, Forge's wrapper also animates the slot on the client or
            // broadcasts menu changes on the server; here nothing more happens.
            inventory.m_6596_();
        }
        if (moved == stack.m_41613_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_(); rest.m_41774_(moved);
        return rest;
    }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = getStackInSlot(slot);
        if (amount <= 0 || here.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(amount, here.m_41613_());
        ItemStack out = here.m_41777_(); out.m_41764_(n);
        if (!simulate) { here.m_41774_(n); inventory.m_6596_(); }
        return out;
    }
    /**
     * This is fixed at 64, and isItemValid accepts any stack; Forge's wrapper asks the inventory
     * for both.
     */
    @Override public int getSlotLimit(int slot) { return 64; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
}
