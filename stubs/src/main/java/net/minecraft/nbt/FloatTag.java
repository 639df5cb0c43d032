// Stand-in for Minecraft's net.minecraft.nbt.FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;
    public FloatTag(float value) { this.value = value; }
    /**
     * A new tag comes back for every value, while the game returns one shared tag for zero.
     */
    public static FloatTag m_128566_(float value) { return new FloatTag(value); }
    @Override public Float m_8103_() { return value; }
    @Override public byte m_7060_() { return TAG_FLOAT; }
    @Override public String m_7916_() { return value + "f"; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
}
