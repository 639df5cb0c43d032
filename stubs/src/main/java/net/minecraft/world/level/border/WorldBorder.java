// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder: only what the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Fixed here; Minecraft's border can be moved and resized.
     */
    private final double centerX = 0, centerZ = 0, size = 5.9999968E7;
    public boolean m_61937_(BlockPos pos) {
        double h = size / 2;
        return pos.m_123341_() + 1 > centerX - h && pos.m_123341_() < centerX + h && pos.m_123343_() + 1 > centerZ - h && pos.m_123343_() < centerZ + h;
    }
}
