// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DoubleBlockHalf: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

/**
 * Minecraft's enum also gives each half a lowercase serialized name; this stub gives none.
 */
public enum DoubleBlockHalf { UPPER, LOWER }
