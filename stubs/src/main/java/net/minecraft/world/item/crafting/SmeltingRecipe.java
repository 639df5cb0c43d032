// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmeltingRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(ResourceLocation id, Ingredient input, ItemStack result, int cookingTime) { super(RecipeType.f_44108_, id, input, result, cookingTime); }
}
