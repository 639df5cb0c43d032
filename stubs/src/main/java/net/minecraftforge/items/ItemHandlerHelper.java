// Stand-in for Forge's net.minecraftforge.items.ItemHandlerHelper: only what the mod calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) return stack;
        for (int i = 0; i < inventory.getSlots() && !stack.m_41619_(); i++)
            if (ItemStack.m_150942_(inventory.getStackInSlot(i), stack)) stack = inventory.insertItem(i, stack, simulate);
        // Non-stackable stacks also take both passes here, where Forge sends them straight through
        // a single insertItem pass.
        for (int i = 0; i < inventory.getSlots() && !stack.m_41619_(); i++)
            if (inventory.getStackInSlot(i).m_41619_()) stack = inventory.insertItem(i, stack, simulate);
        return stack;
    }
}
