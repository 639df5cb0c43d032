// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType: only what the mod calls.
package net.minecraft.world.inventory;

/**
 * Only three of Minecraft's seven click types exist here: clone, throw, drag and pick-all are
 * absent.
 */
public enum ClickType { PICKUP, QUICK_MOVE, SWAP }
