// Stand-in for Forge's net.minecraftforge.client.event.RenderTooltipEvent: only what the mod calls.
package net.minecraftforge.client.event;

import com.mojang.datafixers.util.Either;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack stack;
    protected RenderTooltipEvent(ItemStack stack) { this.stack = stack; }
    public ItemStack getItemStack() { return stack; }

    /**
     * Forge's version is cancelable and also carries the screen size and a settable max width.
     */
    public static class GatherComponents extends RenderTooltipEvent {
        private final List<Either<FormattedText, TooltipComponent>> elements;
        public GatherComponents(ItemStack stack, List<Either<FormattedText, TooltipComponent>> elements) { super(stack); this.elements = elements; }
        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() { return elements; }
    }
}
