// Stand-in for Minecraft's net.minecraft.client.gui.components.Button: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final CreateNarration f_252438_ = Supplier::get;
    protected final OnPress onPress;
    /**
     * The narration is ignored here, while the game uses it to build the button's narration.
     */
    protected Button(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration narration) { super(x, y, w, h, message); this.onPress = onPress; }
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public void press() { onPress.m_93750_(this); }
    @Override public void onClick(double mx, double my) { press(); }
    @Override protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {}

    public interface OnPress { void m_93750_(Button button); }
    public interface CreateNarration { Component create(Supplier<Component> message); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;
        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder m_252987_(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; }
        public Button m_253136_() { return new Button(x, y, w, h, message, onPress, f_252438_); }
    }
}
