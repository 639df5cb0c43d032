/*
 * Reads the loot-modifier JSON shipped at /data/meltenor/loot_modifiers/thermal_books.json and
 * decodes it with the codec that the global loot-modifier serializer registry holds under the
 * file's own "type" id. It then applies the result to a two-stack list rolled for a plains village
 * house chest. The check is that every Items.f_42413_ stack is removed and the Items.f_42000_
 * stack survives.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.InputStreamReader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LootTest {
    /**
     * Game.boot() must run before the registry lookup below, or the serializer registry has
     * nothing to find.
     */
    @BeforeAll static void boot() { Game.boot(); }

    @Test
    void theShippedModifierStripsCoalFromVillageChestsAndKeepsTheRest() throws Exception {
        var json = JsonParser.parseReader(new InputStreamReader(LootTest.class.getResourceAsStream("/data/meltenor/loot_modifiers/thermal_books.json")));
        // The codec is chosen by the JSON's own type field, so that id and the registered
        // serializer must agree for the parse to have anything to run.
        var codec = BuiltInRegistries.registry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).m_7745_(new ResourceLocation(json.getAsJsonObject().get("type").getAsString()));
        // orElseThrow turns any decode error into a test failure, and the cast fails unless that
        // type decodes to a ThermalLoot.
        ThermalLoot modifier = (ThermalLoot) codec.parse(JsonOps.INSTANCE, json).result().orElseThrow();
        var loot = new ObjectArrayList<ItemStack>();
        // Three items in one stack show that the whole stack goes, not just one item from it.
        loot.add(new ItemStack(Items.f_42413_, 3));
        loot.add(new ItemStack(Items.f_42000_));
        // The context's table id is what the modifier can match a chest against, and seed 1 keeps
        // any random roll repeatable.
        loot = modifier.doApply(loot, new LootContext(new ResourceLocation("minecraft", "chests/village/village_plains_house"), RandomSource.m_216335_(1)));
        assertTrue(loot.stream().noneMatch(stack -> stack.m_150930_(Items.f_42413_)));
        assertTrue(loot.stream().anyMatch(stack -> stack.m_150930_(Items.f_42000_)));
    }
}
