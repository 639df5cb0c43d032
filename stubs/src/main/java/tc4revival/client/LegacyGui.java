// Stand-in for the host mod's tc4revival.client.LegacyGui: the old-style blit, drawing nothing here.
package tc4revival.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class LegacyGui {
    private LegacyGui() {}
    public static void blit(GuiGraphics g, ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {}
}
