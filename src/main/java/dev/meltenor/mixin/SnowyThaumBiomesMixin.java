/*
 * Changes how the region weights and places its biome. The getWeight result is halved for
 * magical_forest. The addBiomes lambda that maps each climate point is replaced, so the biome is
 * placed only on points that meltenor$ridge accepts. Both injections read the region's biome key
 * and configured weight through shadowed fields.
 */
package dev.meltenor.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import terrablender.api.Region;

@Mixin(targets = "tc4revival.content.ThaumcraftBiomeRegion", remap = false)
public abstract class SnowyThaumBiomesMixin {
    /**
     * This is the biome this region places, and it is compared by path in the weight rule.
     */
    @Shadow @Final private ResourceKey<Biome> biome;
    /**
     * A value of zero or less disables placement at every point, ridge or not.
     */
    @Shadow private int configuredWeight;

    /**
     * For example, a weight of 5 becomes 2, a weight of 1 becomes 0 but is raised to 1, and a
     * weight of 0 stays 0.
     */
    @Inject(method = "getWeight", at = @At("RETURN"), cancellable = true, remap = false)
    private void meltenor$surfaceRarity(CallbackInfoReturnable<Integer> cir) {
        // Halves a positive magical forest weight, keeping it at least 1.
        if (biome.m_135782_().m_135815_().equals("magical_forest") && cir.getReturnValue() > 0)
            cir.setReturnValue(Math.max(1, cir.getReturnValue() / 2));
    }

    /* Places the region's biome only at the cold ridge climate points picked by meltenor$ridge
       (and only while its configured weight is positive); every other point is deferred. */
    @Inject(method = "lambda$addBiomes$0", at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$ridgeClimates(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper,
                                           Pair<Climate.ParameterPoint, ResourceKey<Biome>> entry,
                                           CallbackInfo ci) {
        // The climate point is always kept. Only the biome mapped to it changes, either to this
        // region's biome or to Region.DEFERRED_PLACEHOLDER.
        mapper.accept(Pair.of(entry.getFirst(),
                configuredWeight > 0 && meltenor$ridge(entry) ? biome : Region.DEFERRED_PLACEHOLDER));
        // Cancelling stops the original lambda from also passing the entry to the mapper, which
        // would record the point twice.
        ci.cancel();
    }

    @Unique
    private static boolean meltenor$ridge(Pair<Climate.ParameterPoint, ResourceKey<Biome>> entry) {
        Climate.ParameterPoint point = entry.getFirst();
        ResourceKey<Biome> source = entry.getSecond();
        // The source biome counts as cold only if it is one of the six listed Biomes keys.
        boolean cold = source.equals(Biomes.f_48152_) || source.equals(Biomes.f_186755_)
                || source.equals(Biomes.f_186756_) || source.equals(Biomes.f_186767_)
                || source.equals(Biomes.f_186765_) || source.equals(Biomes.f_48206_);
        // Erosion and weirdness are taken as the midpoints of their parameter intervals, using
        // long arithmetic.
        long erosion = (point.f_186866_().f_186813_() + point.f_186866_().f_186814_()) / 2L;
        long weirdness = (point.f_186868_().f_186813_() + point.f_186868_().f_186814_()) / 2L;
        // Three conditions must all hold. The erosion midpoint must be below -0.2, the absolute
        // weirdness midpoint must be at least 0.3, and the upper bound of f_186867_ must be at
        // most 0.1, with each threshold passed through Climate.m_186779_. For example, an erosion
        // interval from -0.6 to -0.4 has a midpoint of -0.5, which passes the first condition.
        return cold && erosion < Climate.m_186779_(-0.2F)
                && Math.abs(weirdness) >= Climate.m_186779_(0.3F)
                && point.f_186867_().f_186814_() <= Climate.m_186779_(0.1F);
    }
}
