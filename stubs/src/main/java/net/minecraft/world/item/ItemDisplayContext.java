// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext: only what the mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GUI }
