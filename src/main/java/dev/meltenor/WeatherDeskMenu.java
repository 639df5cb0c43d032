/*
 * Runs a one-slot desk above the player's inventory that turns new weather notes into archive
 * pages. The paper container reports every change to m_6199_. On the server only, that method puts
 * the note's WeatherLab.NOTE compound at the front of the ARCHIVE list under PlayerPersisted,
 * trims the list to MAX, empties the slot and sends the archive to the player. clientArchive is
 * the copy the desk screen reads through page.
 */
package dev.meltenor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The weather desk. A new weather note placed in the slot is copied into
 *  the player's persisted archive (newest first) and consumed; nothing can
 *  be taken back out of the archive. */
public class WeatherDeskMenu extends AbstractContainerMenu {

    /**
     * Must be set before any menu is constructed, since the constructor passes it to the base
     * class.
     */
    public static MenuType<WeatherDeskMenu> TYPE;

    /** Archive tag key and page cap; the oldest pages fall off the back. */
    static final String ARCHIVE = "WTReportArchive";
    static final int MAX = 200;
    static final int SLOT_X = 9, SLOT_Y = 72;
    static final int INV_X = 45, INV_Y = 178, HOTBAR_Y = 236;

    private final Player player;
    /**
     * Overriding m_6596_ routes any change to the slot into this menu's m_6199_.
     */
    final Container paper = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            WeatherDeskMenu.this.m_6199_(this);
        }
    };

    public WeatherDeskMenu(int id, Inventory playerInv) {
        super(TYPE, id);
        player = playerInv.f_35978_;
        // Slot 0 accepts only NOTE items that WeatherLab.isNewNote passes, one at a time.
        m_38897_(new Slot(paper, 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(WeatherResearch.NOTE.get()) && WeatherLab.isNewNote(stack);
            }
            @Override
            public int m_6641_() {
                return 1;
            }
        });
        // Slots 1 to 27 map to inventory indices 9 to 35; for example, row 1, col 2 is index 20 at
        // x 81, y 196.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(playerInv, 9 + row * 9 + col, INV_X + col * 18, INV_Y + row * 18));
        // Slots 28 to 36 are the hotbar, inventory indices 0 to 8.
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(playerInv, col, INV_X + col * 18, HOTBAR_Y));
    }

    /** The player's persisted report archive. */
    static ListTag archive(Player player) {
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128437_(ARCHIVE, 10);
    }

    @Override
    public void m_6199_(Container inventory) {
        super.m_6199_(inventory);
        // For a client-side player the method stops here, so pages are only added on the server.
        if (!(player instanceof ServerPlayer sp)) return;
        var stack = paper.m_8020_(0);
        if (stack.m_41619_() || !WeatherLab.isNewNote(stack)) return;
        var note = stack.m_41783_().m_128469_(WeatherLab.NOTE).m_6426_();
        var persisted = sp.getPersistentData().m_128469_("PlayerPersisted");
        var pages = persisted.m_128437_(ARCHIVE, 10);
        // Index 0 is the newest page, so removing from the end drops the oldest; a 201st page
        // discards the one at index 200.
        pages.add(0, note);
        while (pages.size() > MAX) pages.remove(pages.size() - 1);
        // Both are put back under their keys so that the archive ends up stored under
        // PlayerPersisted.
        persisted.m_128365_(ARCHIVE, pages);
        sp.getPersistentData().m_128365_("PlayerPersisted", persisted);
        // Emptying the slot consumes the note; if this re-enters through m_6596_, the empty-stack
        // check at the top returns at once.
        paper.m_6836_(0, ItemStack.f_41583_);
        sp.m_284548_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 0.8f, 1.0f);
        WeatherLab.sendArchive(sp);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click feeds the page from a player slot; the desk slot is never a source
        var from = f_38839_.get(index);
        // Moves a single item, and only when the source is a player slot holding an item that slot
        // 0 accepts and slot 0 is empty.
        if (index != 0 && from.m_6657_() && f_38839_.get(0).m_5857_(from.m_7993_()) && !f_38839_.get(0).m_6657_()) {
            var one = from.m_7993_().m_41620_(1);
            f_38839_.get(0).m_5852_(one);
            from.m_6654_();
        }
        // Returning empty every time ends the move after a single pass.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(net.minecraft.world.entity.player.Player player) {
        super.m_6877_(player);
        m_150411_(player, paper);
    }

    /** Client-side copy of the archive, read by the desk screen. */
    static ListTag clientArchive = new ListTag();

    static CompoundTag page(int i) {
        // Returns null for any index outside the list, which covers every index when the archive
        // is empty.
        return i < 0 || i >= clientArchive.size() ? null : clientArchive.m_128728_(i);
    }
}
