/*
 * Container menu for a heat block with four single-item slots, two for cookable items and two for
 * bottles, followed by the player's 27 main and 9 hotbar slots. Slot indices are 0–3 for the
 * machine, 4–30 main inventory and 31–39 hotbar, and shift-click routing depends on that order.
 * Two data slots carry cooking progress from the entity to the `progress` array read by the
 * screen.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Heater screen: two cooking slots, two bottle slots and the player inventory. */
public final class HeaterMenu extends HeatingMenu {
    public static final int PANEL_W = 246, PANEL_H = 232;
    /** Layout of the player-inventory tray. */
    public static final int TRAY_X = 250, TRAY_W = 176, TRAY_H = 92, TRAY_Y = PANEL_H - TRAY_H;
    /**
     * TRAY_Y is 232 − 92 = 140, so main rows start at y 148 and the hotbar sits at y 206.
     */
    public static final int HOTBAR_X = 258, INV_Y = TRAY_Y + 8, HOTBAR_Y = TRAY_Y + 66;
    /**
     * Order matters: entries 0 and 1 accept cookables and 2 and 3 accept bottles.
     */
    public static final int[][] SLOTS = {{118, 72}, {142, 72}, {118, 168}, {142, 168}};
    public static final int PLAYER = 36;
    private final Container items;
    private final int[] progress = new int[2];

    public HeaterMenu(int id, Inventory inventory, BlockPos position) {
        super(MelteNor.HEATER_MENU.get(), id, inventory, position, false);
        // When f_46443_ is true no entity is read and a blank four-slot container is filled by
        // menu sync instead.
        HeatEntity entity = inventory.f_35978_.m_9236_().f_46443_ ? null : entity();
        items = entity != null ? new RadiatorItems.View(entity) : new SimpleContainer(4);
        for (int slot = 0; slot < 4; slot++) {
            int index = slot;
            m_38897_(new Slot(items, slot, SLOTS[slot][0], SLOTS[slot][1]) {
                @Override public boolean m_5857_(ItemStack stack) {
                    return index < 2 ? RadiatorItems.cookable(player.m_9236_(), stack) : RadiatorItems.bottle(stack);
                }
                @Override public int m_6641_() { return 1; }
            });
        }
        // Inventory indices 9–35 become menu slots 4–30, laid out in rows of 18 pixels.
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++)
            m_38897_(new Slot(inventory, 9 + row * 9 + column, HOTBAR_X + column * 18, INV_Y + row * 18));
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, HOTBAR_X + column * 18, HOTBAR_Y));
        for (int slot = 0; slot < 2; slot++) {
            int index = slot;
            m_38895_(new DataSlot() {
                // The getter reads the entity's progress where one exists, while the setter only
                // stores the synced value; cookProgress returns 0 until a value arrives.
                @Override public int m_6501_() { var radiator = entity(); return radiator == null ? 0 : RadiatorItems.progress(radiator, index); }
                @Override public void m_6422_(int value) { progress[index] = value; }
            });
        }
    }

    public int cookProgress(int slot) { return progress[slot]; }

    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        // Machine items go to menu slots 4–39 with the reverse flag set, filling from the hotbar
        // end first.
        if (index < 4) { if (!m_38903_(stack, 4, 40, true)) return ItemStack.f_41583_; }
        else {
            boolean moved = false;
            if (RadiatorItems.bottle(stack)) moved = m_38903_(stack, 2, 4, false);
            else if (RadiatorItems.cookable(player.m_9236_(), stack)) moved = m_38903_(stack, 0, 2, false);
            if (!moved) {
                int playerStart = 4, playerEnd = 40;
                // Items not taken by the machine swap areas: index 10 (main inventory) goes to
                // 31–39, while a hotbar index goes to 4–30.
                moved = index < playerEnd - 9 ? m_38903_(stack, playerEnd - 9, playerEnd, false)
                        : m_38903_(stack, playerStart, playerEnd - 9, false);
            }
            if (!moved) return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared; a partial move only marks it changed, and the
        // untouched copy is returned.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
