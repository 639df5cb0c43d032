/*
 * Runs when createParticle returns and passes ParticleDim the options along with the particle that
 * was built. This lets ParticleDim link a particle to its options, which render does not receive.
 */
package dev.meltenor.mixin;

import dev.meltenor.ParticleDim;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/* Reports every newly created particle, with its options, to ParticleDim. */
@Mixin(ParticleEngine.class)
public abstract class ParticleDimTagMixin {

    @Inject(method = {"createParticle", "m_107370_"}, at = @At("RETURN"), remap = false)
    private void meltenor$tagDim(ParticleOptions options, double x, double y, double z,
            double dx, double dy, double dz, CallbackInfoReturnable<Particle> cir) {
        // The return value is passed on unchecked, whatever the original produced, null included.
        ParticleDim.created(options, cir.getReturnValue());
    }
}
