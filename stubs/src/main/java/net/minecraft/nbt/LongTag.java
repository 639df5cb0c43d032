// Stand-in for Minecraft's net.minecraft.nbt.LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;
    public LongTag(long value) { this.value = value; }
    /**
     * Each call builds a new tag, while Minecraft returns cached LongTag instances for small
     * values (-128 to 1024).
     */
    public static LongTag m_128882_(long value) { return new LongTag(value); }
    @Override public Long m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_LONG; }
    @Override public String m_7916_() { return value + "L"; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
}
