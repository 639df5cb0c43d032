// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers;
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) { this.minecraft = minecraft; this.buffers = buffers; }
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }
    public PoseStack m_280168_() { return pose; }
    public void m_280262_() { buffers.m_109911_(); }
    public void m_286007_(Runnable draw) { m_280262_(); draw.run(); m_280262_(); }
    /**
     * This and the other void methods below draw, clip or tint nothing here, unlike the game.
     */
    public void m_280588_(int x0, int y0, int x1, int y1) {}
    public void m_280618_() {}
    public void m_280246_(float r, float g, float b, float a) {}
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {}
    /**
     * Draws nothing, but the returned end x matches the game's: width, plus one with a shadow.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.m_92895_(text) + (shadow ? 1 : 0); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return x + font.m_92852_(text) + (shadow ? 1 : 0); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return x + font.m_92724_(text) + (shadow ? 1 : 0); }
    public void m_280653_(Font font, Component text, int x, int y, int color) {}
    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) {}
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {}
    public void m_280398_(ResourceLocation tex, int x, int y, int z, float u, float v, int w, int h, int texW, int texH) {}
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {}
    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280203_(ItemStack stack, int x, int y) {}
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}
    public void m_280557_(Font font, Component text, int x, int y) {}
    public void m_280666_(Font font, List<Component> lines, int x, int y) {}
    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {}
}
