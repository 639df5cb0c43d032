package dev.meltenor.mixin;

import dev.meltenor.MountainOreRules;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Retunes the natural ore generator through {@link MountainOreRules}: the attempt counts
 * of the infused, common and expanded paths, and the heights chosen for infused deposits.
 */
@Mixin(targets = "tc4revival.content.NaturalOreGeneration", remap = false)
public abstract class MountainOreMixin {

    /**
     * Runs at RETURN, so the original method computes its count first and that result is then
     * rescaled as an infused count.
     */
    @Inject(method = "infusedAttempts", at = @At("RETURN"), cancellable = true, remap = false)
    private static void meltenor$legacyDensity(RandomSource source, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(MountainOreRules.attempts(cir.getReturnValue(), true));
    }

    /**
     * Every occurrence of the literal 18 or 20 in generate is rewritten as a common attempt count;
     * any other literal stays as it is.
     */
    @ModifyConstant(method = "generate", remap = false, constant = { @Constant(intValue = 18), @Constant(intValue = 20) })
    private static int meltenor$commonDensity(int vanillaAttempts) {
        return MountainOreRules.attempts(vanillaAttempts, false);
    }

    // Rewrites the attempt count passed to expandedDeposits; slot 1 counts as infused.
    @ModifyArg(method = "expanded", remap = false,
            at = @At(value = "INVOKE",
                     target = "Ltc4revival/content/NaturalOreGeneration;expandedDeposits"
                            + "(Lnet/minecraft/world/level/WorldGenLevel;Lnet/minecraft/world/level/ChunkPos;"
                            + "Lnet/minecraft/util/RandomSource;II[III)V"),
            index = 7)
    private static int meltenor$expandedDensity(WorldGenLevel level, ChunkPos chunk, RandomSource source,
                                                   int stateIndex, int oreSize, int[] counts, int oreSlot, int count) {
        // Index 7 is the zero-based position of count among the eight arguments; changing the
        // target signature means updating it.
        return MountainOreRules.attempts(count, oreSlot == 1);
    }

    // For slot 1, replaces the stored height in expandedDeposits with an infused height.
    @ModifyVariable(method = "expandedDeposits", remap = false, index = 16,
            at = @At("STORE"))
    private static int meltenor$expandedHeight(int min, WorldGenLevel level, ChunkPos chunk, RandomSource source,
                                                  int stateIndex, int oreSize, int[] counts, int oreSlot, int count) {
        // Slot 16 is rewritten at each store; if the locals of expandedDeposits change, this index
        // may hit another variable. Other slots keep the original height.
        if (oreSlot != 1) return min;
        return MountainOreRules.infusedY(level.m_141937_(), level.m_151558_(), source.m_188500_());
    }

    // Replaces the stored height in generate with an infused height within the level's build range.
    @ModifyVariable(method = "generate", remap = false, index = 10,
            at = @At("STORE"))
    private static int meltenor$legacyHeight(int minY, WorldGenLevel level, ChunkPos chunk, RandomSource source,
                                                boolean legacyLiquids) {
        // Bounds are read from the level on every store, so the height follows the current build
        // range; the original minY is discarded.
        int minHeight = level.m_141937_();
        int maxHeight = level.m_151558_();
        return MountainOreRules.infusedY(minHeight, maxHeight, source.m_188500_());
    }
}
