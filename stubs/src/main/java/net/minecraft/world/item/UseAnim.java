// Stand-in for Minecraft's net.minecraft.world.item.UseAnim: only what the mod calls.
package net.minecraft.world.item;

public enum UseAnim { NONE, DRINK }
