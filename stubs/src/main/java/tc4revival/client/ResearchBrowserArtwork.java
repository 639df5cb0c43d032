// Stand-in for the host mod's tc4revival.client.ResearchBrowserArtwork: draws a research node through LegacyGui.blit.
package tc4revival.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ResearchBrowserArtwork {
    private ResearchBrowserArtwork() {}
    static void drawNode(GuiGraphics g, ResourceLocation texture, int x, int y, int color) { LegacyGui.blit(g, texture, x, y, 0, 0, 16F, 16F, 16, color, 0, 16); }
}
