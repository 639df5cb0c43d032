// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSliderButton: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;
    public AbstractSliderButton(int x, int y, int w, int h, Component message, double value) { super(x, y, w, h, message); f_93577_ = value; }
    protected abstract void m_5695_();
    protected abstract void m_5697_();
    private void setValueFromMouse(double mx) {
        double old = f_93577_;
        f_93577_ = Math.max(0, Math.min(1, (mx - (m_252754_() + 4)) / (m_5711_() - 8)));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
    @Override public void onClick(double mx, double my) { setValueFromMouse(mx); }
    @Override protected void onDrag(double mx, double my, double dx, double dy) { setValueFromMouse(mx); }
    /**
     * Draws nothing, unlike the game's slider.
     */
    @Override protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {}
}
