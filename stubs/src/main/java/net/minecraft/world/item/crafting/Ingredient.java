// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] stacks;

    private Ingredient(ItemStack[] stacks) { this.stacks = stacks; }

    public static Ingredient m_43927_(ItemStack... stacks) { return new Ingredient(stacks.clone()); }

    public ItemStack[] m_43908_() { return stacks.clone(); }
    public boolean m_43947_() { return stacks.length == 0; }

    /**
     * Empty, this matches nothing; the game's empty ingredient matches empty stacks.
     */
    @Override public boolean test(ItemStack stack) {
        if (stack == null) return false;
        for (ItemStack s : stacks) if (!s.m_41619_() && s.m_41720_() == stack.m_41720_()) return true;
        return false;
    }
}
