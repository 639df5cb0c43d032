/*
 * Decides at HEAD of randomTick, on each tick, whether SnowHeat takes over. When it does, the
 * original tick is skipped; when it does not, the original runs unchanged.
 */
package dev.meltenor.mixin;

import dev.meltenor.SnowHeat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands snow layer random ticks to SnowHeat whenever it is set to handle them.
 */
@Mixin(value = SnowLayerBlock.class, priority = 1100)
public abstract class SnowHeatMixin {
    @Inject(method = {"randomTick", "m_213898_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$meltSnow(BlockState st, ServerLevel lvl, BlockPos pos, RandomSource r, CallbackInfo ci) {
        // When handlesSnowTicks is false, the method returns without cancelling, so the original
        // randomTick runs.
        if (!SnowHeat.handlesSnowTicks()) return;
        SnowHeat.randomTick(st, lvl, pos, r);
        // Cancelling after SnowHeat's tick stops the original randomTick from acting on the same
        // block a second time.
        ci.cancel();
    }
}
