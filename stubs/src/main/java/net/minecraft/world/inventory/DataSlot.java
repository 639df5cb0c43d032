// Stand-in for Minecraft's net.minecraft.world.inventory.DataSlot: only what the mod calls.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int last;

    public abstract int m_6501_();
    public abstract void m_6422_(int value);

    static DataSlot of(ContainerData data, int index) {
        return new DataSlot() {
            @Override public int m_6501_() { return data.m_6413_(index); }
            @Override public void m_6422_(int value) { data.m_8050_(index, value); }
        };
    }

    boolean checkAndClearUpdateFlag() { int v = m_6501_(); boolean changed = v != last; last = v; return changed; }
}
