/*
 * Restricts one kind of magical tree feature to two biomes. Before placement, forest trees check
 * the biome at the origin. Outside the magical forest and the magical caves, they return false.
 * Every other tree kind passes through to the original method.
 */
package dev.meltenor.mixin;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tc4revival.content.MagicalTreeFeature;

@Mixin(targets = "tc4revival.content.MagicalTreeFeature", remap = false)
public abstract class ForestTreeBoundaryMixin {
    /**
     * The tree kind is copied from the target class, so one feature class can serve several kinds.
     */
    @Shadow @Final private MagicalTreeFeature.Kind kind;
    /**
     * Biome keys are built once per class, from fixed namespaces and paths, and compared against
     * the holder.
     */
    @Unique private static final ResourceKey<Biome> meltenor$FOREST = ResourceKey.m_135785_(Registries.f_256952_,
            new ResourceLocation("thaumcraft", "magical_forest"));
    @Unique private static final ResourceKey<Biome> meltenor$CAVE_FOREST = ResourceKey.m_135785_(Registries.f_256952_,
            new ResourceLocation("meltenor", "magical_caves"));

    /** Forest trees only grow rooted in the magical forest or magical caves biome. */
    @Inject(method = {"place", "m_142674_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$checkForestRoot(FeaturePlaceContext<NoneFeatureConfiguration> context,
                                             CallbackInfoReturnable<Boolean> cir) {
        // Other kinds return early without setting a value, so their placement is untouched.
        if (kind != MagicalTreeFeature.Kind.FOREST_TREE) return;
        // The biome is read at the feature's origin, so only the root position decides, whatever
        // the trunk and crown cover.
        Holder<Biome> biome = context.m_159774_().m_204166_(context.m_159777_());
        // Returning false cancels the placement and tells the caller nothing was placed.
        if (!biome.m_203565_(meltenor$FOREST) && !biome.m_203565_(meltenor$CAVE_FOREST)) cir.setReturnValue(false);
    }
}
