// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.FurnaceScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.FurnaceMenu;

public class FurnaceScreen extends AbstractContainerScreen<FurnaceMenu> {
    public FurnaceScreen(FurnaceMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
    /**
     * Draws no furnace background, flame or arrow, unlike the game.
     */
    @Override protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {}
}
