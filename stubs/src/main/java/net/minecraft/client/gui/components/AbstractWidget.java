// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, Renderable {
    private int x, y;
    protected int width, height;
    private Component message;
    protected boolean hovered;
    public boolean f_93623_ = true;
    public boolean visible = true;
    private boolean focused;
    public AbstractWidget(int x, int y, int w, int h, Component message) { this.x = x; this.y = y; width = w; height = h; this.message = message; }
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public void m_252865_(int x) { this.x = x; }
    public int m_5711_() { return width; }
    public void m_93666_(Component message) { this.message = message; }
    public boolean m_274382_() { return hovered; }
    public boolean m_198029_() { return hovered || focused; }
    @Override public boolean m_93696_() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        if (!visible) return;
        hovered = isMouseOver(mx, my);
        m_87963_(g, mx, my, pt);
    }
    protected abstract void m_87963_(GuiGraphics g, int mx, int my, float pt);
    public void onClick(double mx, double my) {}
    protected void onDrag(double mx, double my, double dx, double dy) {}
    @Override public boolean isMouseOver(double mx, double my) { return f_93623_ && visible && mx >= x && my >= y && mx < x + width && my < y + height; }
    @Override public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        // No click sound plays here, unlike the game, which plays one before onClick.
        onClick(mx, my);
        return true;
    }
    @Override public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (button != 0 || !f_93623_ || !visible) return false;
        onDrag(mx, my, dx, dy);
        return true;
    }
}
