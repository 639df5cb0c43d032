/*
 * Adjusts the colour that getSkyColor returns, using two values read fresh from WinterMist on
 * every call.
 */
package dev.meltenor.mixin;

import dev.meltenor.WinterMist;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blends the sky colour toward the winter mist colour by WinterMist's sky damping factor.
 */
@Mixin(ClientLevel.class)
public abstract class SkyFogMixin {
    @Inject(method = {"getSkyColor", "m_171660_"}, at = @At("RETURN"), cancellable = true, remap = false)
    private void meltenor$mistSky(Vec3 pos, float pt, CallbackInfoReturnable<Vec3> cir) {
        float k = WinterMist.skyDamp();
        // A zero or negative damping factor leaves the original sky colour untouched.
        if (k <= 0f) return;
        float[] mist = WinterMist.mist();
        // A mist colour whose components sum to zero or less is treated as no mist.
        if (mist[0] + mist[1] + mist[2] <= 0f) return; // no mist colour
        Vec3 vanilla = cir.getReturnValue();
        // Each channel is interpolated linearly from the original colour toward the mist colour.
        // For example, an original red of 0.5, a mist red of 0.9 and k=0.25 give 0.5+0.4*0.25=0.6.
        cir.setReturnValue(new Vec3(
                vanilla.f_82479_ + (mist[0] - vanilla.f_82479_) * k,
                vanilla.f_82480_ + (mist[1] - vanilla.f_82480_) * k,
                vanilla.f_82481_ + (mist[2] - vanilla.f_82481_) * k));
    }
}
