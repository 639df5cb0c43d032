// Stand-in for Minecraft's net.minecraft.world.inventory.ResultSlot: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Taking from this slot consumes no ingredients, unlike Minecraft.
 */
public class ResultSlot extends Slot {
    public ResultSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }

    @Override public boolean m_5857_(ItemStack stack) { return false; }
}
