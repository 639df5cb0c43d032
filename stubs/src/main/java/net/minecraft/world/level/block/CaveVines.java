// Stand-in for Minecraft's net.minecraft.world.level.block.CaveVines: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
    /**
     * A new property object here; Minecraft reuses the shared berries property from
     * BlockStateProperties.
     */
    BooleanProperty f_152949_ = BooleanProperty.m_61465_("berries");
}
