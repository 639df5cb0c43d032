// Stand-in for Minecraft's net.minecraft.world.level.BlockAndTintGetter: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    int m_45517_(LightLayer layer, BlockPos pos);
    boolean m_45527_(BlockPos pos);
}
