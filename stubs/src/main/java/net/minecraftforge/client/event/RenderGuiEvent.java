// Stand-in for Forge's net.minecraftforge.client.event.RenderGuiEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    /**
     * Forge's event also carries the window, but this stub holds only the graphics and the partial
     * tick.
     */
    private final GuiGraphics graphics;
    private final float partialTick;
    protected RenderGuiEvent(GuiGraphics graphics, float partialTick) { this.graphics = graphics; this.partialTick = partialTick; }
    public GuiGraphics getGuiGraphics() { return graphics; }
    public float getPartialTick() { return partialTick; }

    @Cancelable
    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphics graphics, float partialTick) { super(graphics, partialTick); }
    }
    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics graphics, float partialTick) { super(graphics, partialTick); }
    }
}
