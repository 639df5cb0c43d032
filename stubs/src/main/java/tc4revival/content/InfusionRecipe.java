// Stand-in for the host mod's tc4revival.content.InfusionRecipe: an infusion gated by research, with its plan; a recipe that no crafting container matches, as infusions run on the altar.
package tc4revival.content;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import tc4revival.aspect.AspectAmounts;
import thaumcraft.api.ThaumcraftApiHelper;

public class InfusionRecipe implements Recipe<Container> {
    public record Input(List<ItemStack> items, Player player) {
        public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }
        public int m_6643_() { return items.size(); }
        public boolean researchComplete(String key) { return player instanceof ServerPlayer sp && ThaumcraftApiHelper.isResearchComplete(sp, key); }
    }
    public record Plan(List<InfusionIngredient> ingredients, AspectAmounts essentia, int instability, int tier, boolean keepsCenter, InfusionOutput output) {}
    private final ResourceLocation id;
    private final String research;
    private final Plan plan;
    public InfusionRecipe(ResourceLocation id, String research, Plan plan) { this.id = id; this.research = research; this.plan = plan; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public boolean m_5818_(Container container, Level level) { return false; }
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return m_8043_(access); }
    @Override public ItemStack m_8043_(RegistryAccess access) { return plan.output().stack().m_41777_(); }
    @Override public RecipeType<?> m_6671_() { return null; }
    public boolean matches(Input input, Level level) { return input.researchComplete(research) && acceptsCenter(input.m_8020_(0)); }
    public boolean acceptsCenter(ItemStack stack) { return !stack.m_41619_(); }
    public Plan plan(Input input) { return plan; }
    public Plan planForCraft(Input input, Level level) { return plan(input); }
    public Plan plan(ItemStack center) { return plan; }
    public Plan planForCraft(ItemStack center, Level level) { return plan(center); }
}
