// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType: only what the mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean fixedTime, boolean hasSkyLight, boolean f_223549_, boolean f_63856_, boolean f_63857_, int minY, int height) {
    public boolean m_63967_() { return fixedTime; }
}
