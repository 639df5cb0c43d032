/*
 * Carries out the two boiler failure outcomes and supplies a transfer helper capped at 256.
 * catastrophe sets off a block-breaking explosion with the boiler_blast damage type, scatters
 * debris, and then places flux blocks at random, with a quota that grows with the amount drawn.
 * spill is a weaker explosion that breaks no blocks and places fewer flux blocks. Both skip
 * targets that fail the level checks, and both place goo below the boiler's y and gas at or above
 * it, one quantum each.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import tc4revival.content.FiniteFluidBlock;
import tc4revival.content.TCArcane;

// Boiler failure effects: the catastrophic blast and the smaller spill,
// both of which scatter flux around the boiler.
public final class BoilerFuel {
    /**
     * The key is resolved through the level's registry access each time catastrophe runs.
     */
    private static final ResourceKey<DamageType> BLAST =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("meltenor", "boiler_blast"));

    /**
     * 600 ticks is 30 seconds at 20 ticks per second.
     */
    public static final int INTERVAL_TICKS = 600;

    // How much of the incoming amount fits under the 256 cap.
    public static int transfer(int charge, int incoming) {
        // Examples: a charge of 200 with 100 incoming moves 56. A charge above 256 makes the
        // difference negative, which is clamped to 0.
        return Math.max(0, Math.min(256 - charge, incoming));
    }

    // Explodes at the boiler, scatters debris and fills the surroundings
    // with flux: goo below the boiler, gas above, more the more was drawn.
    public static void catastrophe(ServerLevel level, BlockPos pos, int drawn) {
        Holder.Reference<DamageType> type = level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(BLAST);
        double blastY = pos.m_123342_() + 0.5;

        // Power 3 with no fire; interaction BLOCK lets the blast break blocks, and the damage
        // source sits at the block centre.
        level.m_254877_(null, new DamageSource(type,
                        new Vec3(pos.m_123341_() + 0.5, blastY, pos.m_123343_() + 0.5)),
                null, pos.m_123341_() + 0.5, blastY, pos.m_123343_() + 0.5,
                3.0f, false, Level.ExplosionInteraction.BLOCK);
        // A debris radius of 4 places the debris between 2 and 4 blocks out.
        scatterDebris(level, pos, 4);

        int radius = 5;
        int placed = 0;
        // Example: drawn 64 gives 16 + 8 = 24 flux blocks. The loop gives up after 400 tries, so
        // crowded surroundings can place fewer.
        int quota = 16 + drawn / 8;
        for (int i = 0; i < 400 && placed < quota; i++) {
            // x and z range from -5 to 5 and y from -5 to 3, so the flux reaches further below the
            // boiler than above it.
            BlockPos target = pos.m_7918_(
                    level.f_46441_.m_188503_(radius * 2 + 1) - radius,
                    level.f_46441_.m_188503_(9) - 5,
                    level.f_46441_.m_188503_(radius * 2 + 1) - radius);
            if (!HeatNetwork.ready(level, target)) continue;
            if (level.m_151570_(target)) continue;
            if (!level.m_46859_(target)) continue;
            // The split is at the boiler's own y: lower targets get goo, while the boiler's level
            // and above get gas.
            boolean below = target.m_123342_() < pos.m_123342_();
            FiniteFluidBlock flux = below ? TCArcane.FLUX_GOO.get() : TCArcane.FLUX_GAS.get();
            // Each placement is a single quantum, written with flag 3 so that neighbours update
            // and clients are told.
            level.m_7731_(target, flux.m_49966_()
                    .m_61124_(FiniteFluidBlock.QUANTA, 1), 3);
            placed++;
        }
    }

    // Drops up to three debris blocks in a ring around the boiler, each on
    // the first solid floor found going down.
    private static void scatterDebris(ServerLevel level, BlockPos pos, int radius) {
        int placed = 0;
        for (int attempt = 0; attempt < 32 && placed < 3; attempt++) {
            int x = level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            int z = level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            // This keeps points whose squared distance lies between radius*radius/4 and
            // radius*radius; with radius 4, x*x+z*z must be between 4 and 16.
            if (x * x + z * z < radius * radius / 4 || x * x + z * z > radius * radius) continue;
            BlockPos base = pos.m_7918_(x, 0, z);
            if (!HeatNetwork.ready(level, base)) continue;
            // The scan covers eight heights, from one above the boiler down to six below, and
            // stops at the first spot whose block beneath has a sturdy upward face.
            for (int y = pos.m_123342_() + 1; y >= pos.m_123342_() - 6; y--) {
                BlockPos dig = base.m_175288_(y);
                if (level.m_151570_(dig)) continue;
                if (!level.m_46859_(dig)) continue;
                if (!level.m_8055_(dig.m_7495_()).m_60783_(level, dig.m_7495_(), Direction.UP)) continue;
                level.m_46597_(dig, Blocks.f_50713_.m_49966_());
                placed++;
                break;
            }
        }
    }

    // A small pop that leaks some flux near the boiler.
    public static void spill(Level level, BlockPos pos, int quanta) {
        // Power 1 with interaction NONE, so the pop breaks no blocks.
        level.m_255391_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                1.0f, false, Level.ExplosionInteraction.NONE);
        // Examples: 40 quanta gives 2, and anything under 32, including 0, still gives 1.
        int wanted = Math.max(1, quanta / 16);
        int placed = 0;
        for (int i = 0; i < 50 && placed < wanted; i++) {
            RandomSource rng = level.f_46441_;
            // Each offset is the difference of two draws from 0 to 4, giving -4 to 4 weighted
            // toward 0, so the flux clusters near the boiler.
            BlockPos target = pos.m_7918_(
                    rng.m_188503_(5) - rng.m_188503_(5),
                    rng.m_188503_(5) - rng.m_188503_(5),
                    rng.m_188503_(5) - rng.m_188503_(5));
            // These run the same three skip checks as catastrophe, in a different order.
            if (level.m_151570_(target)) continue;
            if (!HeatNetwork.ready(level, target)) continue;
            if (!level.m_46859_(target)) continue;
            boolean below = target.m_123342_() < pos.m_123342_();
            FiniteFluidBlock flux = below ? TCArcane.FLUX_GOO.get() : TCArcane.FLUX_GAS.get();
            level.m_7731_(target, flux.m_49966_()
                    .m_61124_(FiniteFluidBlock.QUANTA, 1), 3);
            placed++;
        }
    }
}
