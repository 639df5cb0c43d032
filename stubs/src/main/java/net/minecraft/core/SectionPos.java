// Stand-in for Minecraft's net.minecraft.core.SectionPos: a 16-block section position.
package net.minecraft.core;

import net.minecraft.world.level.chunk.ChunkAccess;

public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) { super(x, y, z); }
    public static SectionPos m_175562_(ChunkAccess chunk) { return new SectionPos(chunk.m_7697_().f_45578_, chunk.m_141937_() >> 4, chunk.m_7697_().f_45579_); }
}
