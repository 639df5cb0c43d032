// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener: only what the mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default void m_94757_(double mx, double my) {}
    default boolean m_6375_(double mx, double my, int button) { return false; }
    default boolean m_6348_(double mx, double my, int button) { return false; }
    default boolean m_7979_(double mx, double my, int button, double dx, double dy) { return false; }
    default boolean m_6050_(double mx, double my, double delta) { return false; }
    default boolean m_7933_(int key, int scan, int mods) { return false; }
    default boolean m_7920_(int key, int scan, int mods) { return false; }
    default boolean m_5534_(char c, int mods) { return false; }
    default boolean isMouseOver(double mx, double my) { return false; }
    void setFocused(boolean focused);
    boolean m_93696_();
}
