package dev.meltenor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Warmth and cooling points of the worn armor pieces. */
public final class Warmth {

    private Warmth() {}

    /** Cap on summed warmth. */
    public static final double CAP = 24.0;
    /** Cap on summed cooling. */
    public static final double COOL_CAP = 24.0;
    /** Share of a piece's warmth lost when fully wet; padded pieces lose more. */
    static final double WET_LOSS = 0.6;
    static final double WET_LOSS_PADDED = 0.85;

    /** Base warmth of a piece, as reported by the lining logic. */
    static double base(ItemStack stack) {
        return Lining.baseWarmth(stack);
    }

    /** Warmth of one piece, linings included. */
    public static double piece(ItemStack stack) {
        return Lining.warmth(stack);
    }

    /** Summed warmth of the worn armor, capped at CAP. */
    public static double raw(Player player) {
        double total = 0.0;
        for (var stack : player.m_6168_()) total += piece(stack);
        // Example: pieces of 8, 8, 6 and 6 sum to 28, which is capped to 24.
        return Math.min(CAP, total);
    }

    /** Summed cooling of the worn armor, capped at COOL_CAP. */
    public static double cooling(Player player) {
        double total = 0.0;
        for (var stack : player.m_6168_()) total += Lining.cooling(stack);
        return Math.min(COOL_CAP, total);
    }

    /** Number of worn pieces that count as padded. */
    public static int padded(Player player) {
        int n = 0;
        for (var stack : player.m_6168_()) if (Lining.padded(stack)) n++;
        return n;
    }

    /** Strength of the warmth points at this temperature: full at -25 and
     *  above, easing down to one third at -45 and below. */
    public static double factor(double temperature) {
        final double fullUntil = -25.0;
        // t runs from 0 at -25 to 1 at -45 and is clamped outside that range.
        double t = Mth.m_14008_((fullUntil - temperature) / 20.0, 0.0, 1.0);
        // Smoothstep scaled to two thirds. At -35, t is 0.5 and smoothstep is 0.5, giving 1 - 1/3
        // = 0.667. At -45 the result is 1/3.
        return 1.0 - t * t * (3.0 - 2.0 * t) * (2.0 / 3.0);
    }

    /** Raw warmth scaled by the outside temperature at the player. */
    public static double total(Player player) {
        double raw = raw(player);
        // No warmth, or a level that is not a ServerLevel, returns raw unscaled.
        if (raw <= 0 || !(player.m_9236_() instanceof ServerLevel level)) return raw;
        return raw * factor(ClimateEquipment.outside(level, player.m_20183_()));
    }

    /** Share of warmth kept at the given wetness, weighted by each piece's
     *  warmth. Without warm pieces the unpadded loss applies. */
    public static double wetKept(Player player, double wetness) {
        double sum = 0.0, kept = 0.0;
        for (var stack : player.m_6168_()) {
            double p = piece(stack);
            if (p <= 0) continue;
            sum += p;
            kept += p * (1.0 - (Lining.padded(stack) ? WET_LOSS_PADDED : WET_LOSS) * wetness);
        }
        // Example at wetness 1 with a padded 10 and an unpadded 10: (10*0.15 + 10*0.4) / 20 =
        // 0.275.
        return sum <= 0 ? 1.0 - WET_LOSS * wetness : kept / sum;
    }
}
