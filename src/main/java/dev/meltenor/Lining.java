package dev.meltenor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Linings sewn into gear: warm levels add warmth, cool levels add cooling. Both are
 * stored as NBT counts and draw from the same per-piece capacity.
 */
public final class Lining {
    private Lining() {}

    // ── identity ────────────────────────────────────────────────────────────

    static ResourceLocation key(net.minecraft.world.item.Item item) {
        return ForgeRegistries.ITEMS.getKey(item);
    }

    /** The dress grade: 0 none, 1 bark garment, 2 thermal garment or any armour,
     *  3 padded thermal garment. */
    public static int grade(ItemStack s) {
        if (s.m_41619_()) return 0;
        Item item = s.m_41720_();
        if (item instanceof BarkContent.Garment) return 1;
        if (item instanceof ThermalContent.Garment g) return g.padded ? 3 : 2;
        if (item instanceof ArmorItem) return 2;
        return 0;
    }

    /** Is this a padded thermal garment? */
    public static boolean padded(ItemStack s) {
        return s.m_41720_() instanceof ThermalContent.Garment g && g.padded;
    }

    /** Is this a bark or thermal garment? Armour, leather included, does not count. */
    public static boolean garment(ItemStack s) {
        return s.m_41720_() instanceof BarkContent.Garment
                || s.m_41720_() instanceof ThermalContent.Garment;
    }

    // ── base warmth + slot + capacity ──────────────────────────────────────

    /** A gear piece's own warmth: bark garment 1, thermal garment 2 (padded 3),
     *  leather armour 1, anything else 0. */
    public static int baseWarmth(ItemStack s) {
        if (s.m_41619_()) return 0;
        Item item = s.m_41720_();
        if (item instanceof BarkContent.Garment) return 1;
        if (item instanceof ThermalContent.Garment g) return g.padded ? 3 : 2;
        // Only leather armour has base warmth. Other armour is still grade 2 for capacity but adds
        // 0 here.
        if (item instanceof ArmorItem a && a.m_40401_() == ArmorMaterials.LEATHER) return 1;
        return 0;
    }

    /** The armour slot this gear must be worn in. */
    public static EquipmentSlot slot(ItemStack s) {
        // Non-armour gives null, and capacity then treats the piece as holding nothing.
        return s.m_41720_() instanceof ArmorItem armor ? armor.m_40402_() : null;
    }

    /**
     * Linings the gear holds: chest = grade + 1, legs = grade, other slots = grade − 1,
     * never below 0. An ungraded or slotless piece holds none.
     */
    public static int capacity(ItemStack s) {
        int g = grade(s);
        if (g == 0) return 0;
        EquipmentSlot slot = slot(s);
        if (slot == null) return 0;
        // Example: a thermal garment (grade 2) holds 3 in the chest, 2 on the legs and 1 on head
        // or feet. A bark garment on the head holds 0.
        int c = switch (slot) {
            case CHEST -> g + 1;
            case LEGS -> g;
            default -> g - 1; // HEAD, FEET
        };
        return Math.max(0, c);
    }

    // ── NBT ────────────────────────────────────────────────────────────────
    // Two separate integer counts: warm and cool lining levels.

    public static final String WARM = "WinterLiningWarm";
    public static final String COOL = "WinterLiningCool";

    public static int warm(ItemStack s) {
        // A negative stored count reads as 0.
        return s.m_41782_() ? Math.max(0, s.m_41783_().m_128451_(WARM)) : 0;
    }

    public static int cool(ItemStack s) {
        return s.m_41782_() ? Math.max(0, s.m_41783_().m_128451_(COOL)) : 0;
    }

    /** Linings currently sewn in — warm and cool draw from the *same* capacity. */
    public static int used(ItemStack s) {
        return warm(s) + cool(s);
    }

    /** Linings still free. */
    public static int free(ItemStack s) {
        return Math.max(0, capacity(s) - used(s));
    }

    /** NBT key for the body coat charges. */
    public static final String COAT = "WinterCoat";

    /** Most coat charges a piece can hold. */
    public static final int COAT_FULL = 1200;

    public static int coat(ItemStack s) {
        return s.m_41782_() ? Math.max(0, s.m_41783_().m_128451_(COAT)) : 0;
    }

    public static void setCoat(ItemStack s, int n) {
        // Zero or less removes the key instead of storing 0. Values above COAT_FULL are stored as
        // 1200.
        if (n <= 0) {
            if (s.m_41782_()) s.m_41783_().m_128473_(COAT);
        } else {
            s.m_41784_().m_128405_(COAT, Math.min(COAT_FULL, n));
        }
    }

    /** Total worn warmth from this gear: its own {@link #baseWarmth base} plus sewn warm levels. */
    public static int warmth(ItemStack s) {
        // Sewn cool levels do not reduce warmth; they are counted only by cooling.
        return s.m_41619_() ? 0 : baseWarmth(s) + warm(s);
    }

    /** Total cooling: cool levels only. */
    public static int cooling(ItemStack s) {
        return s.m_41619_() ? 0 : cool(s);
    }

    // ── writes ─────────────────────────────────────────────────────────────

    /** Strip both linings; drops the tag when nothing else is left in it. */
    public static void clear(ItemStack s) {
        if (!s.m_41782_()) return;
        s.m_41783_().m_128473_(WARM);
        s.m_41783_().m_128473_(COOL);
        if (s.m_41783_().m_128456_()) s.m_41751_(null);
    }

    // ── rank → material / instability ──────────────────────────────────────

    /** Rank clamped to 1..3. */
    public static int tierFor(int rank) {
        // Ranks above 3 reuse the last material on each ladder, and ranks of 0 or less use the
        // first.
        return Math.min(3, Math.max(1, rank));
    }

    /** Warm ladder: warm cloth → enchanted warm cloth → goat fur. */
    static final String[] WARM_MAT = {
            "meltenor:warm_cloth", "meltenor:enchanted_warm_cloth", "meltenor:goat_fur"};
    /** Cool ladder: soul cloth → ghast gossamer → hoglin hide. */
    static final String[] COOL_MAT = {
            "meltenor:soul_cloth", "meltenor:ghast_gossamer", "meltenor:hoglin_hide"};

    /** The material item id for this rank on the warm or cool ladder. */
    public static String material(boolean warm, int rank) {
        return (warm ? WARM_MAT : COOL_MAT)[tierFor(rank) - 1];
    }

    public static net.minecraft.world.item.Item materialItem(boolean warm, int rank) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(material(warm, rank)));
    }

    /** Classify an item as a lining material: ladder rank ({@code +} warm, {@code -}
     *  cool) or {@code 0} for "not one of ours". Matched by registry id. */
    public static int materialOf(ItemStack s) {
        net.minecraft.resources.ResourceLocation id = key(s.m_41720_());
        if (id == null) return 0;
        String p = id.toString();
        // COOL_MAT is indexed within WARM_MAT's bounds, so both ladders must stay the same length.
        for (int i = 0; i < WARM_MAT.length; i++) {
            if (WARM_MAT[i].equals(p)) return i + 1;
            if (COOL_MAT[i].equals(p)) return -(i + 1);
        }
        return 0;
    }

    /** Either thread a sewing run accepts: string or bark fiber. */
    public static boolean thread(ItemStack s) {
        return s.m_150930_(Items.f_42401_)
                || s.m_150930_(ThermalContent.BARK_FIBER.get());
    }

    /** Item count per material for seating {@code n} new linings on top of {@code used}:
     *  rank {@code t} takes {@code t} items of its material. */
    public static java.util.Map<String, Integer> materials(boolean warm, int used, int n) {
        var ledger = new java.util.LinkedHashMap<String, Integer>();
        // Example: used=1, n=2 gives {enchanted_warm_cloth: 2, goat_fur: 3}. Past rank 3 the
        // amount keeps rising: used=3, n=1 gives goat_fur ×4. Insertion order follows rank.
        for (int t = used + 1; t <= used + n; t++) {
            ledger.merge(material(warm, t), t, Integer::sum);
        }
        return ledger;
    }

    /** The seating size an item count implies — 0 when it isn't a seatable weight. */
    public static int levelsFor(int used, int n) {
        // Inverse of the materials total, tried up to 8 levels. Example: used=1, n=5 sums 2, then
        // 5, so 2 levels. n=3 jumps from 2 to 5 and gives 0.
        int sum = 0;
        for (int k = 1; k <= 8; k++) {
            sum += used + k;
            if (sum == n) return k;
            if (sum > n) return 0;
        }
        return 0;
    }

    /** Essentia base for a rank: 8, doubling per rank. */
    public static int base(int rank) {
        // Ranks 1 through 4 give 8, 16, 32 and 64. Any rank of 1 or less gives 8.
        return 8 << Math.max(0, rank - 1);
    }

    /**
     * The essentia a seating of {@code n} on top of {@code used} costs: the summed rank
     * bases, times 1.25 for a multi-level seating. Pannus and instrumentum take the full
     * amount, the climate aspect half of it.
     */
    public static int[] essentia(int used, int n) {
        // Example: used=1, n=2 gives pool = 16+32 = 48, times 1.25 = 60, half = 30, so {60, 60,
        // 30}. For used=0, n=1 the result is {8, 8, 4}.
        int pool = 0;
        for (int t = used + 1; t <= used + n; t++) pool += base(t);
        double tax = n > 1 ? 1.25 : 1.0;
        int pannus = (int) Math.ceil(pool * tax);
        int climate = (int) Math.ceil(pool * tax / 2.0);
        return new int[] {pannus, pannus, climate}; // {pannus, instrumentum, climate element}
    }

    /** Seating instability: 2 + used + n, plus 1 for seating more than one at a time. */
    public static int instability(int used, int n) {
        // Example: used=1, n=2 gives 2+1+2+1 = 6.
        return 2 + used + n + (n > 1 ? 1 : 0);
    }
}
