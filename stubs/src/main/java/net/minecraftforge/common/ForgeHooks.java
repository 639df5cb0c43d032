// Stand-in for Forge's net.minecraftforge.common.ForgeHooks: burn times from a fuel table the start fills.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Ignores recipeType and reads only FUEL, where Forge also fires a burn-time event.
 */
public class ForgeHooks {
    public static final Map<Item, Integer> FUEL = new HashMap<>();
    public static int getBurnTime(ItemStack stack, RecipeType<?> recipeType) { return stack.m_41619_() ? 0 : FUEL.getOrDefault(stack.m_41720_(), 0); }
}
