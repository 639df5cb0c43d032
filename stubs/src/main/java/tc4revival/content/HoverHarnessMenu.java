// Stand-in for the host mod's tc4revival.content.HoverHarnessMenu: the harness menu, valid while the player holds a harness.
package tc4revival.content;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class HoverHarnessMenu extends AbstractContainerMenu {
    public HoverHarnessMenu(int id, Inventory inventory) { super(null, id); }
    @Override public boolean m_6875_(Player player) { return player.m_21205_().m_41720_() instanceof HoverHarnessItem || player.m_21206_().m_41720_() instanceof HoverHarnessItem; }
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
