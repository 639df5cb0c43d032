// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor: only what the mod calls.
package net.minecraft.world.level.material;

/**
 * Carries no id or colour, unlike the game's map colours.
 */
public final class MapColor {
    public static final MapColor f_283811_ = new MapColor(), f_283869_ = new MapColor(), f_283875_ = new MapColor(), f_283889_ = new MapColor(), f_283913_ = new MapColor();
}
