// Stand-in for the host mod's tc4revival.content.LegacySurfaceHeight: the surface height of a column.
package tc4revival.content;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public final class LegacySurfaceHeight {
    private LegacySurfaceHeight() {}
    public static int at(WorldGenLevel level, int x, int z) { return level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z); }
}
