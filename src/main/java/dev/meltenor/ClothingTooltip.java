/*
 * Adds a custom image row to clothing tooltips on the client. The gather handler inserts a Data
 * component carrying the stack, the mod-bus factory turns it into a Client renderer, and Client
 * sizes and draws it with ClothingIcons. shows uses the same test as the text line added in
 * ClimateEquipment.tooltip, so the row accompanies that line.
 */
package dev.meltenor;

import com.mojang.datafixers.util.Either;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class ClothingTooltip {
    private ClothingTooltip() {}

    public record Data(ItemStack stack) implements TooltipComponent {}

    static boolean shows(ItemStack stack) {
        return Lining.capacity(stack) > 0 || Lining.baseWarmth(stack) > 0;
    }

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {
        @SubscribeEvent
        public static void factories(RegisterClientTooltipComponentFactoriesEvent event) {
            event.register(Data.class, data -> new Client(data.stack()));
        }
    }

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
    public static final class Events {
        @SubscribeEvent
        public static void gather(RenderTooltipEvent.GatherComponents event) {
            ItemStack stack = event.getItemStack();
            if (stack.m_41619_() || !shows(stack)) return;
            var lines = event.getTooltipElements();
            // Places the row right after the line whose text starts with the warmth prefix, or at
            // the end when no such line exists.
            int index = lines.size();
            for (int line = 0; line < lines.size(); line++) {
                var text = lines.get(line).left();
                if (text.isPresent() && text.get().getString().startsWith("保暖 ")) {
                    index = line + 1;
                    break;
                }
            }
            lines.add(Math.min(index, lines.size()), Either.right(new Data(stack)));
        }
    }

    static final class Client implements ClientTooltipComponent {
        final ItemStack stack;

        Client(ItemStack stack) { this.stack = stack; }

        boolean secondRow() {
            return !ClothingIcons.tags(stack).isEmpty() || Lining.coat(stack) > 0;
        }

        /**
         * A single row of cells is 9 pixels high; a second row of tags or a coat bar raises it to
         * 20.
         */
        @Override
        public int m_142103_() { return secondRow() ? 20 : 9; }

        /**
         * Each tag takes its text width plus 4 pixels of padding plus the 3-pixel gap used when
         * rendering. The coat adds its label width and 34 pixels, covering the 2-pixel gap and the
         * 30-pixel bar. The larger of this and the cell row wins.
         */
        @Override
        public int m_142069_(Font font) {
            int width = 0;
            for (ClothingIcons.Tag tag : ClothingIcons.tags(stack)) width += font.m_92895_(tag.text()) + 7;
            if (Lining.coat(stack) > 0) width += font.m_92895_("防水") + 34;
            return Math.max(width, ClothingIcons.cellsWidth(stack));
        }

        /**
         * Cells start one pixel down and the tags at y + 9. The coat bar sits one pixel right of
         * the last tag and one pixel lower.
         */
        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
            ClothingIcons.cells(graphics, x, y + 1, stack);
            if (!secondRow()) return;
            int cursor = x;
            for (ClothingIcons.Tag tag : ClothingIcons.tags(stack)) {
                cursor += ClothingIcons.tag(graphics, font, cursor, y + 9, tag) + 3;
            }
            ClothingIcons.coat(graphics, font, cursor + 1, y + 10, stack);
        }
    }
}
