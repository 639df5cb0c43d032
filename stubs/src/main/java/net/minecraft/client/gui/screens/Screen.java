// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen implements GuiEventListener, Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    protected Screen(Component title) { f_96539_ = title; }
    public void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }
    public void m_6574_(Minecraft mc, int width, int height) { m_6575_(mc, width, height); }
    protected void m_232761_() {
        children.clear(); renderables.clear(); focused = null;
        m_7856_();
        // No Init.Pre event precedes m_7856_ here, unlike Forge, where a listener can cancel it.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addListener));
    }
    private void addListener(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.add(r);
        children.add(listener);
    }
    protected void m_7856_() {}
    public void m_86600_() {}
    public void m_7861_() {}
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { renderables.add(widget); children.add(widget); return widget; }
    protected void m_169411_(GuiEventListener widget) { children.remove(widget); renderables.remove(widget); if (focused == widget) focused = null; }
    public List<? extends GuiEventListener> m_6702_() { return children; }
    public GuiEventListener m_7222_() { return focused; }
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }
    @Override public boolean m_93696_() { return false; }
    @Override public void setFocused(boolean focused) {}
    public static boolean m_96638_() { return held(340) || held(344); }
    public static boolean m_96639_() { return held(342) || held(346); }
    private static boolean held(int key) { return Minecraft.m_91087_().m_91268_().keysDown.contains(key); }
    /**
     * Draws no background, unlike the game, which darkens or textures the area behind the screen.
     */
    public void m_280273_(GuiGraphics g) {}
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) { for (Renderable r : renderables) r.m_88315_(g, mx, my, pt); }
    public void m_280264_(GuiGraphics g, int mx, int my, float pt) { m_88315_(g, mx, my, pt); }
    @Override public boolean m_6375_(double mx, double my, int button) {
        for (GuiEventListener child : children)
            if (child.m_6375_(mx, my, button)) {
                m_7522_(child);
                if (button == 0) dragging = true;
                return true;
            }
        return false;
    }
    @Override public boolean m_6348_(double mx, double my, int button) {
        dragging = false;
        // The release goes to the focused child, unlike the game, which gives it to the child
        // under the mouse.
        return focused != null && focused.m_6348_(mx, my, button);
    }
    @Override public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mx, my, button, dx, dy);
    }
    @Override public boolean m_6050_(double mx, double my, double delta) {
        for (GuiEventListener child : children) if (child.isMouseOver(mx, my) && child.m_6050_(mx, my, delta)) return true;
        return false;
    }
    @Override public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && shouldCloseOnEsc()) { m_7379_(); return true; }
        // Tab and arrow keys move no focus here, unlike the game.
        return focused != null && focused.m_7933_(key, scan, mods);
    }
    public boolean shouldCloseOnEsc() { return true; }
    @Override public boolean m_7920_(int key, int scan, int mods) { return focused != null && focused.m_7920_(key, scan, mods); }
    @Override public boolean m_5534_(char c, int mods) { return focused != null && focused.m_5534_(c, mods); }
}
