/*
 * Draws the warmth cells, tag chips and coat bar that make up the clothing tooltip row, using the
 * colours and pixel sizes fixed here. Warmth appears as 6-pixel-wide cells, one per built-in
 * warmth point and lining slot. cellsWidth must agree with what cells draws so the tooltip
 * reserves the right width. Tags and the coat charge bar form the optional second row.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public final class ClothingIcons {
    private ClothingIcons() {}

    static final ResourceLocation ICONS =
            new ResourceLocation("minecraft", "textures/gui/icons.png");
    static final int BASE = 0xffe07a2e;
    static final int WARM = 0xfff2c14e;
    static final int COOL = 0xff5fb7e8;
    static final int EDGE = 0xff2a1e14;
    static final int EMPTY = 0xff8a7a66;

    public record Tag(String text, int color) {}

    /**
     * Padded garments get four fixed tags, and other armour pieces that are neither garments nor
     * warm get one. Anything else gets none.
     */
    public static List<Tag> tags(ItemStack stack) {
        List<Tag> result = new ArrayList<>();
        if (Lining.padded(stack)) {
            result.add(new Tag("防风", 0xff7fb069));
            result.add(new Tag("热了出汗", 0xffd9653b));
            result.add(new Tag("湿了更冷", 0xffd9653b));
            result.add(new Tag("笨重", 0xffd9653b));
        } else if (stack.m_41720_() instanceof ArmorItem
                && !Lining.garment(stack) && Lining.baseWarmth(stack) == 0) {
            result.add(new Tag("不够暖", 0xff8fa8c8));
        }
        return result;
    }

    /**
     * Allows six pixels per cell with a minimum of one cell, matching the lone empty cell that
     * cells draws when there is nothing else.
     */
    public static int cellsWidth(ItemStack stack) {
        return Math.max(1, Lining.baseWarmth(stack) + Lining.capacity(stack)) * 6;
    }

    public static void cells(GuiGraphics graphics, int x, int y, ItemStack stack) {
        int natural = Lining.baseWarmth(stack);
        int warm = Lining.warm(stack);
        int cool = Lining.cool(stack);
        int capacity = Lining.capacity(stack);
        int index = 0;
        for (int i = 0; i < natural; i++) cell(graphics, x + 6 * index++, y, BASE, true);
        for (int i = 0; i < warm; i++) cell(graphics, x + 6 * index++, y, WARM, true);
        for (int i = 0; i < cool; i++) cell(graphics, x + 6 * index++, y, COOL, true);
        // Empty slots are capacity minus the filled lining slots. For example, capacity 4 with 1
        // warm and 1 cool draws 2 hollow cells after the filled ones.
        for (int i = warm + cool; i < capacity; i++) cell(graphics, x + 6 * index++, y, EMPTY, false);
        if (index == 0) cell(graphics, x, y, EMPTY, false);
    }

    /**
     * A filled cell is a dark 5×5 square with a 3×3 coloured centre and a translucent highlight
     * strip. A hollow cell is dots on every other pixel around the 5×5 border.
     */
    static void cell(GuiGraphics graphics, int x, int y,
            int color, boolean filled) {
        if (filled) {
            graphics.m_280509_(x, y, x + 5, y + 5, EDGE);
            graphics.m_280509_(x + 1, y + 1, x + 4, y + 4, color);
            graphics.m_280509_(x + 1, y + 1, x + 3, y + 2, 0x66ffffff);
        } else {
            for (int i = 0; i < 5; i += 2) {
                graphics.m_280509_(x + i, y, x + i + 1, y + 1, color);
                graphics.m_280509_(x + i, y + 4, x + i + 1, y + 5, color);
                graphics.m_280509_(x, y + i, x + 1, y + i + 1, color);
                graphics.m_280509_(x + 4, y + i, x + 5, y + i + 1, color);
            }
        }
    }

    /** Vanilla armour row: one icon per two armour points, a half icon for an odd remainder. */
    public static int shields(GuiGraphics graphics, int x, int y, int armor) {
        int icons = (armor + 1) / 2;
        for (int i = 0; i < icons; i++) {
            // For armor 5, three icons are drawn and only the third, at i = 2, is a half icon.
            boolean half = i * 2 + 1 == armor;
            graphics.m_280218_(ICONS, x + i * 8, y, half ? 25 : 34, 9, 9, 9);
        }
        return icons * 8;
    }

    public static int defense(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armor
                ? armor.m_40404_() : 0;
    }

    /**
     * The chip is the text width plus 2 pixels of padding on each side. Its background reuses the
     * tag colour with alpha forced to 0x55, under a full-colour top line.
     */
    public static int tag(GuiGraphics graphics, Font font, int x, int y, Tag tag) {
        int width = font.m_92895_(tag.text()) + 4;
        graphics.m_280509_(x, y, x + width, y + 10, (tag.color() & 0xffffff) | 0x55000000);
        graphics.m_280509_(x, y, x + width, y + 1, tag.color());
        graphics.m_280056_(font, tag.text(), x + 2, y + 1,
                0xfff4eee2, false);
        return width;
    }

    public static int coat(GuiGraphics graphics, Font font, int x, int y, ItemStack stack) {
        int charges = Lining.coat(stack);
        if (charges <= 0) return 0;
        graphics.m_280056_(font, "防水", x, y, 0xff9fd3a6, false);
        int left = x + font.m_92895_("防水") + 2;
        graphics.m_280509_(left, y + 2, left + 30, y + 6, 0xff2a2a2a);
        // The bar fills 28 pixels at 1200 charges, so 600 charges fill 14.
        graphics.m_280509_(left + 1, y + 3, left + 1 + Math.round(28f * charges / 1200f), y + 5, 0xff9fd3a6);
        // Returns the width used: the label, a 2-pixel gap and the 30-pixel bar, or 0 when there
        // are no charges.
        return left + 30 - x;
    }

    static Font font() {
        return Minecraft.m_91087_().f_91062_;
    }
}
