// Stand-in for Minecraft's net.minecraft.nbt.ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;
    public ByteTag(byte value) { this.value = value; }
    /**
     * Each call builds a new tag, while Minecraft hands back a cached ByteTag for every byte
     * value, so identity checks differ.
     */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }
    @Override public Byte m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_BYTE; }
    @Override public String m_7916_() { return value + "b"; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
}
