/*
 * Adds a fallback to wild node generation for a chunk: when the original attempt returns false,
 * terrain nodes get their own try with the same level, chunk position, random source and centring
 * flag.
 */
package dev.meltenor.mixin;

import dev.meltenor.TerrainNodes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 原方法没有放出野生节点时，再尝试放置额外的地形节点。 */
@Mixin(targets = "tc4revival.content.NaturalAuraStructures", remap = false)
public abstract class TerrainNodePlacementMixin {

    @Inject(method = "wildNode", at = @At("RETURN"), cancellable = true, remap = false)
    private static void meltenor$flatNodes(ServerLevel level, ChunkPos pos,
                                              RandomSource random,
                                              boolean centered, CallbackInfoReturnable<Boolean> cir) {
        // The extra attempt runs only after the original returned false, so it never follows a
        // successful placement; if it also fails, false stays the result.
        if (!cir.getReturnValueZ() && TerrainNodes.extra(level, pos, random, centered)) {
            cir.setReturnValue(true);
        }
    }
}
