// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only what the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final int key;
    private boolean down;
    private int clicks;
    /**
     * Name and category are ignored, unlike the game, which records mappings by name.
     */
    public KeyMapping(String name, int key, String category) { this.key = key; ALL.add(this); }
    public boolean m_90832_(int key, int scan) { return key == this.key; }
    public boolean m_90857_() { return down; }
    public boolean m_90859_() { if (clicks == 0) return false; clicks--; return true; }
    /** As the game's key and mouse handlers do: a press clicks and holds every mapping bound to the key (mouse buttons by their GLFW number), a release lets them go. */
    public static void press(int key, boolean down) {
        for (KeyMapping m : ALL) if (m.key == key) { m.down = down; if (down) m.clicks++; }
    }
}
