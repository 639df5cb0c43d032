/*
 * The @Pseudo annotation lets this mixin load even when a target class is absent. In each target
 * that is present, allowed returns false before its own code runs if the spring core or spring
 * water block is at the position. Any other block is left to the original check.
 */
package dev.meltenor.mixin;

import dev.meltenor.MelteNor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forbids dislocating the spring core and spring water blocks.
 */
@Pseudo
@Mixin(targets = { "ttmodern.DislocatorEntity", "ttmodern.DislocationFocus" }, remap = false)
public abstract class SpringDislocationMixin {
    @Inject(method = "allowed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void meltenor$keepSpringInPlace(Level level, BlockPos pos,
            CallbackInfoReturnable<Boolean> cir) {
        // Only the block exactly at pos is checked; neighbouring blocks are not examined.
        BlockState hit = level.m_8055_(pos);
        // Both suppliers are resolved on every check, which compares the block against the
        // currently registered spring blocks.
        if (hit.m_60713_(MelteNor.SPRING_CORE.get()) || hit.m_60713_(MelteNor.SPRING_WATER.get()))
            cir.setReturnValue(false);
    }
}
