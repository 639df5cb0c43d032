// Stand-in for the host mod's tc4revival.client.LegacyGui: the old-style blit, drawing nothing here.
package tc4revival.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class LegacyGui {
    private LegacyGui() {}
    public static void blit(GuiGraphics g, ResourceLocation texture, int x, int y, int u, int v, float w, float h, int region, int color, int special, int texH) {}
}
