package dev.meltenor.mixin;

import dev.meltenor.NativeCaveEcologyFeature;

import net.minecraft.world.level.WorldGenLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/*
 * Where the cave ecology knows a floor height for the column, TC4R's legacy
 * surface height answers with it instead.
 */
@Mixin(targets = "tc4revival.content.LegacySurfaceHeight", remap = false)
public abstract class CaveForestFloorMixin {
    @Inject(method = "at", at = @At("HEAD"), cancellable = true, remap = false)
    private static void meltenor$caveFloor(WorldGenLevel level, int x, int z, CallbackInfoReturnable<Integer> cir) {
        // The original computation is skipped only when the ecology returns a height. A null lets
        // it run unchanged.
        Integer floor = NativeCaveEcologyFeature.floorHeight(level, x, z);
        if (floor != null) cir.setReturnValue(floor);
    }
}
