/*
 * Widens every recipe ingredient that matches the farmersdelight:tree_bark item so that it also
 * accepts WinterGear.BARK. It also gives BARK that item's composter chance. patch edits the
 * ingredient lists in place and returns how many ingredients it replaced. It runs when the server
 * starts, after server data reloads, and on the client when recipes arrive. When the other item
 * can't be found, patch returns 0 and changes nothing.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.LoggerFactory;

// Lets this mod's bark stand in for Farmer's Delight tree bark in recipes and the composter.
@Mod.EventBusSubscriber(modid = "meltenor")
public final class BarkRecipes {
    private BarkRecipes() {}
    private static final ResourceLocation FD_BARK =
            new ResourceLocation("farmersdelight", "tree_bark");

    private static Item fdBark() {
        Item item = ForgeRegistries.ITEMS.getValue(FD_BARK);
        // Both null and Items.f_41852_ count as absent.
        return item == null || item == Items.f_41852_ ? null : item;
    }

    static int patch(RecipeManager recipes) {
        Item fd = fdBark();
        if (fd == null || recipes == null) return 0;
        ItemStack mine = new ItemStack(WinterGear.BARK.get());
        ItemStack theirs = new ItemStack(fd);
        int changed = 0;
        for (Recipe<?> recipe : recipes.m_44051_()) {
            NonNullList<Ingredient> ingredients;
            // A recipe whose ingredient getter throws is skipped, so one bad recipe does not stop
            // the whole pass.
            try {
                ingredients = recipe.m_7527_();
            } catch (RuntimeException ignored) {
                continue;
            }
            if (ingredients == null) continue;
            for (int i = 0; i < ingredients.size(); i++) {
                Ingredient source = ingredients.get(i);
                // Ingredients that already accept our bark are skipped, so repeated runs after
                // reloads never add it twice.
                if (source == null || source.m_43947_() || !source.test(theirs) ||
                        source.test(mine)) continue;
                List<ItemStack> accepted = new ArrayList<>();
                // An ingredient listing stacks A and B becomes one listing copies of A and B plus
                // our bark.
                for (ItemStack stack : source.m_43908_()) accepted.add(stack.m_41777_());
                accepted.add(mine.m_41777_());
                try {
                    ingredients.set(i, Ingredient.m_43927_(accepted.toArray(ItemStack[]::new)));
                    // The count is per ingredient, so a recipe with two bark slots adds 2.
                    changed++;
                } catch (UnsupportedOperationException ignored) {
                    // Immutable ingredient list – skip the rest of this recipe.
                    break;
                }
            }
        }
        // Only a positive chance is copied, and an existing entry for our bark is never
        // overwritten.
        float chance = ComposterBlock.f_51914_.getFloat(fd);
        if (chance > 0.0F && !ComposterBlock.f_51914_.containsKey(WinterGear.BARK.get()))
            ComposterBlock.f_51914_.put(WinterGear.BARK.get(), chance);
        return changed;
    }

    @SubscribeEvent public static void started(ServerStartedEvent event) {
        // Logs the count only when at least one ingredient changed.
        int changed = patch(event.getServer().m_129894_());
        if (changed > 0) LoggerFactory.getLogger("meltenor").info(
                "[凛冬秘仪] 树皮通用：{} 处配方材料可改用凛冬秘仪树皮", changed);
    }

    @SubscribeEvent public static void reloaded(TagsUpdatedEvent event) {
        // Only reloads with the SERVER_DATA_LOAD cause patch, and only when a current server
        // exists and m_130010_ is true.
        if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null && server.m_130010_()) patch(server.m_129894_());
    }

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT) static final class Client {
        /**
         * Runs only on the client and patches the recipe manager the client received. This lets
         * the client-side recipe matching and display accept our bark too.
         */
        @SubscribeEvent public static void recipes(RecipesUpdatedEvent event) {
            patch(event.getRecipeManager());
        }
    }
}
