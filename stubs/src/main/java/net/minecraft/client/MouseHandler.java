// Stand-in for Minecraft's net.minecraft.client.MouseHandler: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private double xpos, ypos;
    public double m_91589_() { return xpos; }
    public double m_91594_() { return ypos; }
    /** As the game's cursor callback: the mouse is now at this window position (pixels). */
    public void move(double x, double y) { xpos = x; ypos = y; }
    /**
     * As the game's button callback: with a screen open, Forge's pre event and then, unless a listener cancelled it, the
     * screen's click or release where the mouse is; with none, the key mappings bound to the button are clicked and held or let go.
     */
    public void press(int button, boolean down) {
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        if (screen == null) { KeyMapping.press(button, down); return; }
        Window w = mc.m_91268_();
        double x = xpos * w.m_85445_() / w.m_85443_(), y = ypos * w.m_85446_() / w.m_85444_();
        // No Post event follows the screen's handler here, unlike Forge, which posts one.
        if (down) { if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) screen.m_6375_(x, y, button); }
        else if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y))) screen.m_6348_(x, y, button);
    }
}
