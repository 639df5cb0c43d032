// Stand-in for Minecraft's net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;
    public IntTag(int value) { this.value = value; }
    /**
     * Each call builds a new tag, while Minecraft returns cached IntTag instances for small values
     * (-128 to 1024).
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }
    @Override public Integer m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_INT; }
    @Override public String m_7916_() { return value + ""; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
}
