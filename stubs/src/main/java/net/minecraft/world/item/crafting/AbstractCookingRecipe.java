// Stand-in for Minecraft's net.minecraft.world.item.crafting.AbstractCookingRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<Container> {
    private final RecipeType<?> type;
    private final ResourceLocation id;
    private final Ingredient input;
    private final ItemStack result;
    private final int cookingTime;

    /**
     * The game's cooking recipe also carries a group, category and experience; this stub has none
     * of them.
     */
    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, Ingredient input, ItemStack result, int cookingTime) {
        this.type = type; this.id = id; this.input = input; this.result = result; this.cookingTime = cookingTime;
    }

    @Override public boolean m_5818_(Container container, Level level) { return input.test(container.m_8020_(0)); }
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return result.m_41777_(); }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeType<?> m_6671_() { return type; }
    @Override public NonNullList<Ingredient> m_7527_() { return NonNullList.m_122780_(1, input); }
    public int m_43753_() { return cookingTime; }
}
