// Stand-in for Minecraft's net.minecraft.world.item.crafting.CampfireCookingRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(ResourceLocation id, Ingredient input, ItemStack result, int cookingTime) { super(RecipeType.f_44111_, id, input, result, cookingTime); }
}
