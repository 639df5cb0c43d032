// Stand-in for Forge's net.minecraftforge.client.event.ContainerScreenEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ContainerScreenEvent extends Event {
    private final AbstractContainerScreen<?> screen;
    protected ContainerScreenEvent(AbstractContainerScreen<?> screen) { this.screen = screen; }
    public AbstractContainerScreen<?> getContainerScreen() { return screen; }

    public abstract static class Render extends ContainerScreenEvent {
        private final GuiGraphics graphics;
        /**
         * Drops mouseX and mouseY; Forge's event keeps them and exposes getMouseX and getMouseY.
         */
        protected Render(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) { super(screen); this.graphics = graphics; }
        public GuiGraphics getGuiGraphics() { return graphics; }

        public static class Foreground extends Render {
            public Foreground(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) { super(screen, graphics, mouseX, mouseY); }
        }
        public static class Background extends Render {
            public Background(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) { super(screen, graphics, mouseX, mouseY); }
        }
    }
}
