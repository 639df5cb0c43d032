// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType: only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>() {};
    RecipeType<CampfireCookingRecipe> f_44111_ = new RecipeType<>() {};
}
