// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;

public class LevelRenderer {
    public void m_109703_(LightTexture light, float partialTick, double x, double y, double z) {}
    /**
     * Skips Minecraft's emissive-block check and the block's own light emission.
     */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return LightTexture.m_109885_(level.m_45517_(LightLayer.BLOCK, pos), level.m_45517_(LightLayer.SKY, pos));
    }
}
