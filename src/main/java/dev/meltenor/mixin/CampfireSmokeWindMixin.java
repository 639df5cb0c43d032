/*
 * After each campfire smoke particle finishes its own tick, the particle is handed to the smoke
 * drift logic so extra motion is applied on top of the vanilla update.
 */
package dev.meltenor.mixin;

import dev.meltenor.SmokeDrift;

import net.minecraft.client.particle.CampfireSmokeParticle;
import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CampfireSmokeParticle.class)
public abstract class CampfireSmokeWindMixin {
    /**
     * Both method names are listed with remapping off, so the injection matches whichever name the
     * class carries.
     */
    @Inject(method = {"tick", "m_5989_"}, at = @At("TAIL"), remap = false)
    private void meltenor$wind(CallbackInfo ci) { SmokeDrift.push((Particle) (Object) this); }
}
