// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only what the mod calls.
package net.minecraft.client;

public class KeyMapping {
    private final int key;
    public KeyMapping(String name, int key, String category) { this.key = key; }
    public boolean m_90832_(int key, int scan) { return key == this.key; }
    public boolean m_90857_() { return false; }
    public boolean m_90859_() { return false; }
}
