// Stand-in for Minecraft's net.minecraft.client.renderer.BiomeColors: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/**
 * Both always return white, not the biome tint.
 */
public class BiomeColors {
    public static int m_108793_(BlockAndTintGetter level, BlockPos pos) { return 0xFFFFFF; }
    public static int m_108804_(BlockAndTintGetter level, BlockPos pos) { return 0xFFFFFF; }
}
