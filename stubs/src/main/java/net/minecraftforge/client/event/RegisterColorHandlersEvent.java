// Stand-in for Forge's net.minecraftforge.client.event.RegisterColorHandlersEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Block extends RegisterColorHandlersEvent {
        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) { Minecraft.m_91087_().m_91298_().register(color, blocks); }
    }
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<ItemLike, ItemColor> colors = new HashMap<>();
        /**
         * Keeps colors only in this event's own map; Forge registers them with the game's
         * ItemColors.
         */
        public void register(ItemColor color, ItemLike... items) { for (ItemLike i : items) colors.put(i, color); }
    }
}
