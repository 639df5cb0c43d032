/*
 * Adds a precondition to the legacy eldritch ring generator. Any call below y 300, or outside the
 * biome tag tested, returns false before the generator does any work.
 */
package dev.meltenor.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The legacy eldritch-ring generator may only place at y >= 300 in a mountain biome. */
@Mixin(targets = "tc4revival.content.EldritchRing", remap = false)
public abstract class EldritchMountainLegacyMixin {
    /**
     * Runs at the head, so a rejected call skips the generator entirely; spacing, gap and random
     * go unused here.
     */
    @Inject(method = "generate",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void meltenor$mountainCandidate(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos,
                                                      int strongholdSpacing, int minimumGap,
                                                      net.minecraft.util.RandomSource random,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // The height check runs before the biome lookup. For example, y 299 fails at once, while y
        // 300 in a tagged biome sets nothing and lets the generator decide.
        if (pos.m_123342_() < 300 || !level.m_204166_(pos).m_203656_(net.minecraft.tags.BiomeTags.f_207606_)) {
            cir.setReturnValue(false);
        }
    }
}
