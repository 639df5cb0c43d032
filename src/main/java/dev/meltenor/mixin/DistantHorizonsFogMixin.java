package dev.meltenor.mixin;

import dev.meltenor.WinterMist;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Distant Horizons cancels the vanilla terrain fog. While the winter mist is
 * active and not haze-only, the vanilla terrain fog is kept instead. */
@Pseudo
@Mixin(targets = "com.seibel.distanthorizons.common.commonMixins.MixinVanillaFogCommon_forge", remap = false)
public abstract class DistantHorizonsFogMixin {
    /**
     * Pseudo lets this mixin be skipped when the target class is absent.
     */
    @Inject(method = "cancelFog", at = @At("RETURN"), cancellable = true, remap = false)
    private static void meltenor$keepMist(Camera camera, FogRenderer.FogMode fogMode,
                                             CallbackInfoReturnable<Boolean> cir) {
        // Only a true answer is turned into false. False answers and other fog modes pass through
        // untouched.
        if (cir.getReturnValue() && fogMode == FogRenderer.FogMode.FOG_TERRAIN && WinterMist.active()
                && !WinterMist.hazeOnly()) {
            cir.setReturnValue(false);
        }
    }
}
