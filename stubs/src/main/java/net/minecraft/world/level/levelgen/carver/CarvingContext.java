// Stand-in for Minecraft's net.minecraft.world.level.levelgen.carver.CarvingContext: the vertical range carvers may work in.
package net.minecraft.world.level.levelgen.carver;

public class CarvingContext {
    private final int minY, depth;
    /**
     * The range is taken directly here, while the game's context works it out from the generator
     * and the level.
     */
    public CarvingContext(int minY, int depth) { this.minY = minY; this.depth = depth; }
    public int m_142201_() { return minY; }
    public int m_142208_() { return depth; }
}
