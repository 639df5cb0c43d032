// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;
    public DoubleTag(double value) { this.value = value; }
    /**
     * A new tag comes back for every value, while the game returns one shared tag for zero.
     */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }
    @Override public Double m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_DOUBLE; }
    @Override public String m_7916_() { return value + "d"; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
}
