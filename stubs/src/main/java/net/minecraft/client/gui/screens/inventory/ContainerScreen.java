// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.ContainerScreen: the game's screen for its generic chest menus.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
    /**
     * Draws no chest background, unlike the game's screen.
     */
    @Override protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {}
}
