/*
 * Fades the sunrise colour that getSunriseColor returns, using WinterMist.sunsetDamp.
 */
package dev.meltenor.mixin;

import dev.meltenor.WinterMist;

import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DimensionSpecialEffects.class)
public abstract class SunsetFogMixin {

    @Inject(method = {"getSunriseColor", "m_7518_"}, at = @At("RETURN"), cancellable = true, remap = false)
    private void meltenor$fadeSunset(float dayBrightness, float pt, CallbackInfoReturnable<float[]> cir) {
        // The returned array is changed in place, not copied.
        var c = cir.getReturnValue();
        if (c == null) return; // no sunrise colour to fade
        float k = WinterMist.sunsetDamp();
        if (k <= 0f) return;
        // For example, k=0.5 halves the alpha value in c[3], while any k of 0.98 or more removes
        // the colour entirely by returning null.
        if (k >= 0.98f) cir.setReturnValue(null); // nearly fully damped: no sunrise colour
        else c[3] *= (1f - k);                    // alpha fades toward nothing
    }
}
