/*
 * Builds the fireplace container menu: eight fireplace slots (fuel, three cook, four warm), then
 * the player's 27 inventory and 9 hotbar slots, plus synced integers that the screen reads for
 * burn time, fuel type and per-slot progress. On the server the block entity is passed in as the
 * container. The client constructor instead supplies plain SimpleContainer and SimpleContainerData
 * stubs, and the inner slot class detects these to decide placement locally. Shift-click routing
 * in m_7648_ depends on the fixed slot order set in the constructor.
 */
package dev.meltenor;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FireplaceMenu extends AbstractContainerMenu {
    /**
     * Read by the constructor's super call, so it must hold the registered menu type before any
     * FireplaceMenu is created.
     */
    public static MenuType<FireplaceMenu> TYPE;

    /**
     * Screen-relative slot positions, also used by the screen to place progress bars; the warm row
     * has four slots 18 pixels apart and the cook row has three.
     */
    static final int[][] WARM = {{53, 22}, {71, 22}, {89, 22}, {107, 22}};
    static final int[][] COOK = {{62, 51}, {80, 51}, {98, 51}};
    static final int FUEL_X = 80;
    static final int FUEL_Y = 84;
    /**
     * Inventory rows start here and step 18 pixels, so the third row is at 151 and ends at 169,
     * leaving a 4-pixel gap before the hotbar at 173.
     */
    static final int INV_Y = 115;
    static final int HOTBAR_Y = 173;

    final Container fire;
    final ContainerData data;

    /**
     * Client-side constructor: the stubs are filled from server sync, and clientGuess checks for
     * their exact SimpleContainer class.
     */
    public FireplaceMenu(int id, Inventory inv) {
        this(id, inv, new SimpleContainer(FireplaceBlockEntity.SIZE), new SimpleContainerData(FireplaceBlockEntity.DATA));
    }

    FireplaceMenu(int id, Inventory inv, Container fire, ContainerData data) {
        super(TYPE, id);
        this.fire = fire;
        this.data = data;
        m_38869_(fire, FireplaceBlockEntity.SIZE);

        // For the first eight slots the menu index equals the container index: 0 is fuel, 1–3 cook
        // and 4–7 warm. Menu indices 8–34 are the inventory and 35–43 the hotbar, which are the
        // ranges m_7648_ relies on. Cook slots cap at one item each.
        m_38897_(new Rule(fire, 0, FUEL_X, FUEL_Y, 64));
        for (int i = 0; i < 3; i++) m_38897_(new Rule(fire, 1 + i, COOK[i][0], COOK[i][1], 1));
        for (int i = 0; i < 4; i++) m_38897_(new Rule(fire, 4 + i, WARM[i][0], WARM[i][1], 64));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, 9 + r * 9 + c, 8 + c * 18, INV_Y + r * 18));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, HOTBAR_Y));
        m_38884_(data);
    }

    /** Fireplace slot that asks the container what fits and caps the stack size. */
    private static final class Rule extends Slot {
        private final int limit;

        Rule(Container c, int i, int x, int y, int limit) {
            super(c, i, x, y);
            this.limit = limit;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // The server slots hold the block entity (rules decide); the client's
            // stubs are plain containers and fall back to the block entity's static check.
            return f_40218_.m_7013_(m_150661_(), stack) || clientGuess(stack);
        }

        @Override
        public int m_6641_() { return limit; }

        private boolean clientGuess(ItemStack stack) {
            // Only the exact SimpleContainer class passes; a subclass or the block entity returns
            // false, leaving the server's answer to the container's own check.
            if (f_40218_.getClass() != SimpleContainer.class) return false;
            return FireplaceBlockEntity.accepts(m_150661_(), stack);
        }
    }

    // --- synced reads ---
    int burn() { return data.m_6413_(0); }
    int burnTotal() { return data.m_6413_(1); }
    /**
     * Indices 0–2 hold burn, total burn and the fuel flag, so progress(i) for slot i in 1–7 reads
     * index i + 2; for example, progress(4) reads index 6.
     */
    int progress(int i) { return data.m_6413_(3 + i - 1); }
    /**
     * True only when the value is exactly 1.
     */
    boolean soul() { return data.m_6413_(2) == 1; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // Items in fireplace slots are merged into menu indices 8 up to the last slot, the whole
        // player area.
        if (index < 8) { // from the fireplace slots
            if (!m_38903_(stack, 8, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else {
            // rules first (which cook/warm bay it is), then fuel, else inventory/hotbar
            int min = -1, max = -1;
            // Waterskins are checked before cookable and warmable, so they always target warm
            // slots 4–7 and cook items target 1–3. Anything else leaves min at -1, and the loop
            // below is skipped.
            if (FireplaceBlockEntity.isWaterskin(stack)) { min = 4; max = 8; }
            else if (FireplaceBlockEntity.cookable(player.m_9236_(), stack)) { min = 1; max = 4; }
            else if (FireplaceBlockEntity.warmable(stack)) { min = 4; max = 8; }
            boolean moved = false;
            // Merging into one slot at a time applies each slot's limit separately: three raw
            // items shift-clicked land one each in cook slots 1, 2 and 3.
            for (int i = min; i >= 0 && i < max && !stack.m_41619_(); i++)
                moved |= m_38903_(stack, i, i + 1, false);
            // Fuel is tried only after the bays, with whatever is left, and only if slot 0 accepts
            // it.
            if (!stack.m_41619_() && f_38839_.get(0).m_5857_(stack))
                moved |= m_38903_(stack, 0, 1, false);
            // Only when no fireplace slot took anything does the stack move between inventory
            // (8–34) and hotbar (35–43); if that also fails, the click does nothing.
            if (!moved) {
                if (index < 35) { // inventory → hotbar, or back
                    if (!m_38903_(stack, 35, 44, false)) return ItemStack.f_41583_;
                } else if (!m_38903_(stack, 8, 35, false)) return ItemStack.f_41583_;
            }
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // An unchanged count returns an empty stack, which signals that nothing moved.
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return fire.m_6542_(player);
    }
}
