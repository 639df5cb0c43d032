// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /**
     * Holds no text, unlike the game's box.
     */
    public EditBox(int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }
    @Override protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {}
}
