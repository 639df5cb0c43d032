package dev.meltenor;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.InfusionIngredient;
import tc4revival.content.InfusionOutput;
import tc4revival.content.InfusionRecipe;

/**
 * Infusion recipes that sew linings into gear, with materials, essentia and
 * instability taken from the {@link Lining} ladder.
 */
public final class LiningInfusion {
    private LiningInfusion() {}

    // ── designed recipe routing ────────────────────────────────────────────

    /** Research key gating the lining recipes. */
    public static final String RESEARCH = "WT_LINING";

    /** Which lining recipe this id is: 0 not one, 1 warm, 2 cool. */
    public static int kind(ResourceLocation id) {
        // Only the meltenor namespace qualifies. The path "lining_cold" is the cool kind, 2.
        if (id == null || !id.m_135827_().equals("meltenor")) return 0;
        return switch (id.m_135815_()) {
            case "lining_warm" -> 1;
            case "lining_cold" -> 2;
            default -> 0;
        };
    }

    /** The center rule: non-empty with free lining capacity. */
    public static boolean acceptsCenter(ItemStack center) {
        return !center.m_41619_() && Lining.free(center) > 0;
    }

    /** How many levels this input seats: {@code 0} unless the center has room, there is
     *  exactly one thread, and every other item is a material of the right side in the
     *  counts the ladder expects. Item order doesn't matter. */
    static int levels(InfusionRecipe.Input in, boolean warm) {
        // Slot 0 is the center, and the rest are the surrounding items.
        ItemStack center = in.m_8020_(0);
        if (!acceptsCenter(center)) return 0;
        int thread = 0, weight = 0;
        var ledger = new java.util.HashMap<String, Integer>();
        for (int i = 1; i < in.m_6643_(); i++) {
            ItemStack s = in.m_8020_(i);
            if (s.m_41619_()) continue;
            if (Lining.thread(s)) { thread++; continue; }
            int tier = Lining.materialOf(s);
            if (tier == 0 || (tier > 0) != warm) return 0; // stray item or wrong bias
            weight++;
            // Each non-empty slot counts as one item whatever its stack size.
            ledger.merge(Lining.key(s.m_41720_()).toString(), 1, Integer::sum);
        }
        if (thread != 1 || weight == 0) return 0;
        // Example, warm, used=0: a thread, one warm_cloth and two enchanted_warm_cloth make weight
        // 3, so levelsFor gives 2. The ledger then equals materials(true, 0, 2), and Map equality
        // ignores the HashMap/LinkedHashMap difference.
        int levels = Lining.levelsFor(Lining.used(center), weight);
        if (levels <= 0 || Lining.used(center) + levels > Lining.capacity(center)) return 0;
        // The materials must match the ladder exactly.
        if (!Lining.materials(warm, Lining.used(center), levels).equals(ledger)) return 0;
        return levels;
    }

    /** Does a lining recipe serve this input? Requires the {@link #RESEARCH} research. */
    public static boolean matches(InfusionRecipe.Input in, boolean warm) {
        try {
            // Research is checked before the input scan. A RuntimeException from either counts as
            // no match.
            if (!in.researchComplete(RESEARCH)) return false;
            return levels(in, warm) > 0;
        } catch (RuntimeException defensive) {
            return false;
        }
    }

    /** The plan for an input; seats at least one level. */
    public static InfusionRecipe.Plan plan(InfusionRecipe.Input in, boolean warm) {
        // Math.max yields a one-level plan even for an input levels() rejects.
        int levels = Math.max(1, levels(in, warm));
        return plan(in.m_8020_(0), warm, levels);
    }

    /** JSON ingredient builder. */
    static InfusionIngredient ingredient(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        JsonObject outer = new JsonObject();
        outer.add("ingredient", o);
        return new InfusionIngredient(outer);
    }

    /** The seating plan for {@code levels} new linings on the center. */
    public static InfusionRecipe.Plan plan(ItemStack center, boolean warm, int levels) {
        int used = Lining.used(center);
        var inputs = new ArrayList<InfusionIngredient>();
        // One thread ingredient by tag, then one item ingredient per unit, so a rank-3 step adds
        // three separate entries.
        inputs.add(ingredient("tag", SewingRecipes.THREAD.f_203868_().toString()));
        Lining.materials(warm, used, levels)
                .forEach((item, n) -> {
                    for (int i = 0; i < n; i++) inputs.add(ingredient("item", item));
                });
        int[] aspects = Lining.essentia(used, levels);
        var cost = new AspectAmounts();
        var catalog = TCAspects.catalog();
        cost.add(catalog.require("pannus"), aspects[0]);
        cost.add(catalog.require("instrumentum"), aspects[1]);
        cost.add(catalog.require(warm ? "ignis" : "gelum"), aspects[2]);
        var out = center.m_41777_();
        // The output is a single copy of the center, with levels added to whatever count that side
        // already held.
        out.m_41764_(1);
        CompoundTag tag = out.m_41784_();
        String side = warm ? Lining.WARM : Lining.COOL;
        tag.m_128405_(side, tag.m_128451_(side) + levels);
        return new InfusionRecipe.Plan(
                List.copyOf(inputs),
                cost,
                Lining.instability(used, levels),
                0,
                false,
                InfusionOutput.item(out)
        );
    }
}
