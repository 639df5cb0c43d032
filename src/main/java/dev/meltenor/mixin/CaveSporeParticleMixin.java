/*
 * Hooks particle creation on the client. Every particle the engine returns is passed, along with
 * its options and spawn position, to the cave vegetation colour logic.
 */
package dev.meltenor.mixin;

import dev.meltenor.CaveVegetationColors;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands every newly created particle to the cave vegetation colours for tinting. */
@Mixin(ParticleEngine.class)
public abstract class CaveSporeParticleMixin {
    /**
     * Injecting at return means the particle has already been built, so its options and position
     * can be matched against it.
     */
    @Inject(method = {"createParticle", "m_107370_"}, at = @At("RETURN"), remap = false)
    private void meltenor$sporeTint(ParticleOptions options, double x, double y, double z,
                                       double xa, double ya, double za,
                                       CallbackInfoReturnable<Particle> cir) {
        // The returned particle is passed on as-is, including when the engine produced none and
        // returned null.
        CaveVegetationColors.particle(options, x, y, z, cir.getReturnValue());
    }
}
