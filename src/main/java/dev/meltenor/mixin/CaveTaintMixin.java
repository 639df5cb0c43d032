package dev.meltenor.mixin;

import dev.meltenor.CaveHabitat;
import dev.meltenor.NativeCaveEcologyFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/*
 * Inside the cave ecology's tainted area, TC4R's taint decoration is only
 * placed where the ecology is active and there is headroom; elsewhere the
 * original check decides.
 */
@Mixin(targets = "tc4revival.content.TaintDecorationFeature", remap = false)
public abstract class CaveTaintMixin {
    @Inject(method = "inside", at = @At("HEAD"), cancellable = true, remap = false)
    private static void meltenor$caveTaint(WorldGenLevel level, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Each of the first three guards returns without setting a value, so the original check
        // decides there.
        if (level.m_151570_(pos)) return;
        if (!level.m_46805_(pos)) return;
        if (!NativeCaveEcologyFeature.tainted(level, pos)) return;
        // Inside the tainted area, this answer replaces the original. Both activity and headroom
        // must hold.
        cir.setReturnValue(NativeCaveEcologyFeature.active(level) && CaveHabitat.headroom(level, pos));
    }
}
