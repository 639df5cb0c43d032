/*
 * Hooks the head of aura node placement so the generation plan can gain terrain-based aspects
 * before the original placement code reads it; the placement result itself is never altered.
 */
package dev.meltenor.mixin;

import dev.meltenor.TerrainNodes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tc4revival.content.AuraNodeGeneration;

/** 放置光环节点之前，先按地形补充节点的 aspect。 */
@Mixin(targets = "tc4revival.content.AuraNodeGeneration", remap = false)
public abstract class TerrainNodeAspectsMixin {

    @Inject(method = "place", at = @At("HEAD"), remap = false)
    private static void meltenor$roughAspects(WorldGenLevel level, BlockPos center,
                                                 AuraNodeGeneration.Result plan,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // Nothing returned here is used, so any enrichment reaches placement only through the
        // level, position or plan passed in.
        TerrainNodes.enrich(level, center, plan);
    }
}
