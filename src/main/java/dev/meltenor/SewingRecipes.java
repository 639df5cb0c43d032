/*
 * Builds the sewing-table recipe list once and hands it to the screen, which lays it out as a
 * materials row and a garments row. Each recipe lists Inputs: an Input's predicate decides which
 * stacks count, and its icon only picks what is drawn. The helpers of, tag and withCount build
 * these Inputs. all() fills the list on its first call and caches an unmodifiable copy, so each
 * recipe's index stays fixed and can serve as its button id. Vis costs use insertion-ordered maps
 * so their aspects are listed in a set order.
 */
package dev.meltenor;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** 缝纫台配方。
    输入分「判定」和「显示」：test 决定哪些物品算数，icon 只决定显示哪一个。 */
public final class SewingRecipes {
    private SewingRecipes() {
    }

    /**
     * count is how many matching stacks one craft needs; name is the text the tooltip shows beside
     * that count and the player's current amount.
     */
    public record Input(String name, Predicate<ItemStack> test, int count, Item icon) {
    }

    /** garment 与否只决定它摆在面板的哪一行。 */
    public record Recipe(String id, boolean garment, Item result, int count, List<Input> inputs,
                         Map<String, Integer> vis, String research) {
        /**
         * Builds a new stack on every call, so the screen can draw it or read its size without
         * touching the recipe.
         */
        public ItemStack output() {
            return new ItemStack(result, count);
        }
    }

    /**
     * Any item in this tag satisfies the thread input that all() builds.
     */
    public static final TagKey<Item> THREAD = ItemTags.create(
            new ResourceLocation("meltenor", "thread"));

    /**
     * Looks up a registry item by its full id string, such as "meltenor:cloth_hood" in the garment
     * loop.
     */
    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /**
     * The display name comes from the item, and the predicate checks stacks against that same
     * item, which is also the icon.
     */
    static Input of(Item item, int count) {
        return new Input(item.m_41466_().getString(), s -> s.m_150930_(item), count, item);
    }

    /** 按注册名取物品。 */
    static Input of(String id, int count) {
        // Used for the enchanted-fabric input, whose item is named here only by its id.
        return of(item(id), count);
    }

    /** 按 tag 算数；icon 只用来显示。 */
    static Input tag(TagKey<Item> tag, String name, Item icon, int count) {
        // Matching is by tag membership, so every tagged item counts toward count, while only icon
        // is drawn.
        return new Input(name, s -> s.m_204117_(tag), count, icon);
    }

    /**
     * Null until the first all() call; after that it holds the list returned to every caller.
     */
    private static List<Recipe> ALL;

    public static List<Recipe> all() {
        // Later calls return the cached list, so the registry lookups below run once.
        if (ALL != null) return ALL;
        List<Recipe> all = new java.util.ArrayList<>();
        // Acts as a template with count 1; recipes that need more thread copy it through
        // withCount.
        Input thread = tag(THREAD, "线（原版线或树皮纤维）", Items.f_42401_, 1);
        Input wool = tag(ItemTags.f_13167_, "羊毛（任意颜色）", Items.f_41870_, 1);

        // —— 材料 ——
        all.add(new Recipe("bark_fiber", false, ThermalContent.BARK_FIBER.get(), 2,
                List.of(of(WinterGear.BARK.get(), 1)),
                Map.of(), null));

        // Reuses the shared wool input, so one wool of any colour gives three string.
        all.add(new Recipe("string", false, Items.f_42401_, 3,
                List.of(wool),
                Map.of(), null));

        // withCount keeps the tag predicate and the name but asks for 2 thread; the shared
        // template stays at 1.
        all.add(new Recipe("cloth", false, ThermalContent.CLOTH.get(), 1,
                List.of(withCount(thread, 2),
                        wool),
                Map.of(), null));
        all.add(new Recipe("bark_cloth", false, BarkContent.CLOTH.get(), 1,
                List.of(of(WinterGear.BARK.get(), 2), thread),
                Map.of(), null));
        // 暖绒有两种做法，产物相同
        all.add(new Recipe("warm_cloth", false, ThermalContent.PADDED.get(), 1,
                List.of(of(ThermalContent.CLOTH.get(), 1), of(Items.f_42454_, 2)),
                Map.of(), null));
        // Has the same output as warm_cloth, but gets its own button, because every list entry
        // becomes one button.
        all.add(new Recipe("warm_cloth_rabbit", false, ThermalContent.PADDED.get(), 1,
                List.of(of(ThermalContent.CLOTH.get(), 1), of(Items.f_42649_, 3)),
                Map.of(), null));
        // 奥术配方：要研究解锁，并从法杖扣魔力
        all.add(new Recipe("enchanted_warm_cloth", false, ThermalContent.MAGIC_PADDED.get(), 2,
                List.of(of(ThermalContent.PADDED.get(), 4), of("thaumcraft:enchanted_fabric", 1)),
                ordered("ignis", 7, "ordo", 7), "WT_SEWING"));
        // Also locked behind WT_SEWING, and takes aqua and ordo from the wand; its second input
        // counts any item of that tag but shows one icon.
        all.add(new Recipe("soul_cloth", false, ThermalContent.SOUL_CLOTH.get(), 1,
                List.of(of(ThermalContent.CLOTH.get(), 1),
                        tag(ItemTags.f_13154_, "灵魂沙或灵魂土", Items.f_42049_, 3)),
                ordered("aqua", 5, "ordo", 5), "WT_SEWING"));

        // —— 成衣：三套，每套头、胸、腿、靴四件 ——
        String[][] sets = {
                {"bark_cloth_helmet", "bark_cloth_chestplate", "bark_cloth_leggings", "bark_cloth_boots"},
                {"cloth_hood", "cloth_coat", "cloth_trousers", "cloth_boots"},
                {"padded_hood", "padded_coat", "padded_trousers", "padded_boots"},
        };
        // 每套所用的布料，以及头、胸、腿、靴各自的用量
        Item[] mats = {BarkContent.CLOTH.get(), ThermalContent.CLOTH.get(), ThermalContent.PADDED.get()};
        // Indexed by piece, not by set. For example, cloth_coat (t=1, i=1) needs 8 of
        // ThermalContent.CLOTH, and bark_cloth_boots (t=0, i=3) needs 4 bark cloth.
        int[] counts = {5, 8, 7, 4};
        // Appends twelve garments after the eight materials, so garment indices run from 8 to 19
        // in set order.
        for (int t = 0; t < 3; t++)
            for (int i = 0; i < 4; i++)

                all.add(new Recipe(sets[t][i], true,
                        item("meltenor:" + sets[t][i]), 1,
                        List.of(of(mats[t], counts[i])),
                        Map.of(), null));

        // The screen sends a recipe's index as its button id, so reordering entries above changes
        // which recipe each id means.
        ALL = List.copyOf(all);
        return ALL;
    }

    /** 复制一个输入，只改数量。 */
    static Input withCount(Input in, int n) {
        // Shares the predicate, name and icon of the original; only the count differs.
        return new Input(in.name(), in.test(), n, in.icon());
    }

    /** 有序映射：显示时按放入的顺序列出要素。 */
    static Map<String, Integer> ordered(String a1, int v1, String a2, int v2) {
        // A LinkedHashMap keeps insertion order, unlike Map.of, so a1 is listed before a2 in the
        // tooltip.
        var m = new java.util.LinkedHashMap<String, Integer>();
        m.put(a1, v1);
        m.put(a2, v2);
        return m;
    }

    /**
     * Filters the cached list on each call into a new list in all() order.
     */
    public static List<Recipe> materials() {
        return all().stream().filter(r -> !r.garment()).toList();
    }

    /**
     * Garments keep their all() order, so the garment row runs set by set, each as head, chest,
     * legs, boots.
     */
    public static List<Recipe> garments() {
        return all().stream().filter(Recipe::garment).toList();
    }

    /** 洗内衬的魔力消耗。 */
    public static final Map<String, Integer> WASH_VIS = ordered("ordo", 10, "perditio", 10);

    /**
     * Six known aspect keys get Chinese labels; any other key is returned unchanged and shows as
     * its raw id.
     */
    public static String aspectName(String aspect) {
        return switch (aspect) {
            case "aer" -> "风";
            case "ignis" -> "火";
            case "aqua" -> "水";
            case "terra" -> "地";
            case "ordo" -> "秩序";
            case "perditio" -> "混沌";
            default -> aspect;
        };
    }
}
