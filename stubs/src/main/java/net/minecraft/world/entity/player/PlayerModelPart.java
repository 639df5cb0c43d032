// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerModelPart: only what the mod calls.
package net.minecraft.world.entity.player;

/**
 * Only LEFT_SLEEVE exists here, unlike Minecraft's seven skin layers.
 */
public enum PlayerModelPart { LEFT_SLEEVE }
