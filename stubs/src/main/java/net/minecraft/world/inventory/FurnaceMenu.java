// Stand-in for Minecraft's net.minecraft.world.inventory.FurnaceMenu: only what the mod calls.
package net.minecraft.world.inventory;

/**
 * Abstract and slotless here, unlike Minecraft's furnace menu.
 */
public abstract class FurnaceMenu extends AbstractContainerMenu {
    protected FurnaceMenu(MenuType<?> type, int id) { super(type, id); }
}
