// Stand-in for Minecraft's net.minecraft.world.level.chunk.CarvingMask: which blocks of a chunk a carver has visited.
package net.minecraft.world.level.chunk;

import java.util.BitSet;

public class CarvingMask {
    private final int minY;
    private final BitSet bits = new BitSet();
    public CarvingMask(int height, int minY) { this.minY = minY; }
    private int index(int x, int y, int z) { return (y - minY) << 8 | (z & 15) << 4 | (x & 15); }
    public void m_187585_(int x, int y, int z) { bits.set(index(x, y, z)); }
    public boolean get(int x, int y, int z) { return bits.get(index(x, y, z)); }
}
