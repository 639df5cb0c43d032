/*
 * Adds items to chest loot through a global loot modifier that Forge decodes from data via CODEC,
 * under the name thermal_books. doApply sorts the queried table into flags by namespace and path.
 * It returns the list unchanged for non-chest tables or unlisted namespaces. Otherwise it makes
 * independent random rolls in a fixed order: coal removal and cloth, namespace-specific extras, an
 * energy phial, and last a rare heat or cold enchanted book whose odds and level depend on the
 * flags. The list passed in is changed in place and returned.
 */
package dev.meltenor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaPhialItem;
import tc4revival.content.TCArcane;

public class ThermalLoot extends LootModifier {

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "meltenor");

    /**
     * Only the shared loot conditions are encoded; the modifier has no fields of its own.
     */
    public static final Codec<ThermalLoot> CODEC =
            RecordCodecBuilder.create(instance ->
                    codecStart(instance).apply(instance, ThermalLoot::new));

    static {
        // Runs when the class is first initialized, so REGISTRY holds the entry only once
        // ThermalLoot has been loaded.
        REGISTRY.register("thermal_books", () -> CODEC);
    }

    public ThermalLoot(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        ResourceLocation tableId = context.getQueriedLootTableId();
        String path = tableId.m_135815_();
        String namespace = tableId.m_135827_();
        // Both the plural and singular folder prefixes count as chests; any other table, such as a
        // block or entity table, passes through untouched.
        if (!path.startsWith("chests/") && !path.startsWith("chest/")) {
            return loot;
        }
        boolean wint = namespace.equals("meltenor");
        boolean vanilla = namespace.equals("minecraft");
        // Vanilla village chests count as both pleasant and vanilla, so they get the coal strip
        // and the cloth roll but the lowest book chance.
        boolean pleasant = namespace.equals("snowblind") || namespace.equals("beautify")
                || namespace.equals("kaleidoscope_cookery")
                || (vanilla && path.startsWith("chests/village/"));
        boolean tc = namespace.equals("thaumcraft");
        if (!wint && !vanilla && !pleasant && !tc) return loot;
        // For the thaumcraft namespace only dungeon or outer paths qualify; the other keywords
        // apply in every accepted namespace.
        boolean rich = path.contains("quarantine") || path.contains("ancient_city")
                || path.contains("stronghold") || path.contains("bastion")
                || (tc && (path.contains("dungeon") || path.contains("outer")));
        boolean lab = wint && (path.contains("snow_lab") || path.contains("thermal_station")
                || path.contains("ridge_observatory"));
        RandomSource rng = context.m_230907_();

        // Strip coal from these chests; the pleasant ones may gain cloth.
        if (pleasant || wint) {
            loot.removeIf(stack -> stack.m_150930_(Items.f_42413_));
            if (pleasant && rng.m_188501_() < 0.24f) {
                loot.add(new ItemStack(ThermalContent.CLOTH.get(), 1 + rng.m_188503_(2)));
            }
        }

        // Extra thaumic items in this mod's own chests.
        if (wint && rng.m_188501_() < 0.55f) {
            // The 0.55 roll is drawn for every meltenor chest, even when no branch below matches
            // and nothing is added.
            if (path.contains("thermal_station")) {
                loot.add(new ItemStack(rng.m_188499_() ? MelteNor.TUBE_INSULATION.get()
                        : TCArcane.ESSENTIA_TUBE.get(), 1 + rng.m_188503_(2)));
            } else if (lab || rich) {
                loot.add(new ItemStack(nativeItem(rng.m_188499_()
                        ? "knowledge_fragment" : "enchanted_fabric")));
            } else if (path.contains("cave_camp")) {
                loot.add(new ItemStack(rng.m_188499_() ? Items.f_42000_ : nativeItem("amber"),
                        1 + rng.m_188503_(3)));
            }
        }
        // Rolled independently of the 0.55 roll above, so a thermal station chest can gain both a
        // tube and a phial.
        if (wint && (path.contains("thermal_station") || path.contains("snow_lab"))
                && rng.m_188501_() < 0.22f) {
            loot.add(EssentiaPhialItem.filled(TCAspects.get(LegacyAspect.ENERGY)));
        }

        // The first matching flag wins. For example, minecraft:chests/ancient_city is rich and
        // gets 0.055, while a pleasant chest stays at 0.008 even if its path also matched a rich
        // keyword.
        float chance = pleasant ? 0.008f : rich ? 0.055f : lab ? 0.025f : 0.008f;
        if (rng.m_188501_() >= chance) {
            return loot;
        }
        // Path keywords force heat; otherwise meltenor and thaumcraft chests flip a coin, and
        // every other table gets cold.
        boolean hot = path.contains("nether") || path.contains("bastion") || path.contains("desert")
                || ((wint || tc) && rng.m_188499_());
        // Rich chests roll 0.04 for level 3 and, if that fails, a fresh 0.25 roll for level 2. Lab
        // chests skip the first roll and try only the 0.25 one. All others get level 1.
        int level = rich && rng.m_188501_() < 0.04f ? 3
                : (rich || lab) && rng.m_188501_() < 0.25f ? 2 : 1;
        loot.add(EnchantedBookItem.m_41161_(new EnchantmentInstance(
                hot ? ThermalContent.HEAT.get() : ThermalContent.COLD.get(), level)));
        return loot;
    }

    // Looks up a Thaumcraft item, falling back to a vanilla item when it is missing.
    private static Item nativeItem(String path) {
        Item item = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("thaumcraft", path));
        return item == null ? Items.f_42516_ : item;
    }
}
