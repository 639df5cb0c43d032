// Stand-in for the host mod's tc4revival.client.HoverHarnessScreen: the harness screen, drawing nothing here.
package tc4revival.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import tc4revival.content.HoverHarnessMenu;

public class HoverHarnessScreen extends AbstractContainerScreen<HoverHarnessMenu> {
    public HoverHarnessScreen(HoverHarnessMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
    @Override protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {}
}
