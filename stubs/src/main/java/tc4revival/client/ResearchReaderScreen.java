// Stand-in for the host mod's tc4revival.client.ResearchReaderScreen: a research page screen and its origin.
package tc4revival.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ResearchReaderScreen extends Screen {
    private int left, top;
    public ResearchReaderScreen(String research) { super(Component.m_237113_(research)); }
    @Override protected void m_7856_() { left = (f_96543_ - 256) / 2; top = (f_96544_ - 181) / 2; }
}
