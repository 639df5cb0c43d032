/*
 * For each single-quad particle, ParticleDim.before is called at the start of render and
 * ParticleDim.after at every normal return, so the two calls wrap one particle's draw. Both names
 * are listed so the injection can find the method under either name.
 */
package dev.meltenor.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.meltenor.ParticleDim;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SingleQuadParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets the rendering of single-quad particles with ParticleDim's dimming and restore.
 */
@Mixin(SingleQuadParticle.class)
public abstract class ParticleDimRenderMixin {

    @Inject(method = {"render", "m_5744_"}, at = @At("HEAD"), remap = false)
    private void meltenor$dim(VertexConsumer buf, Camera cam, float pt, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a Particle at compile
        // time.
        ParticleDim.before((Particle) (Object) this);
    }

    @Inject(method = {"render", "m_5744_"}, at = @At("RETURN"), remap = false)
    private void meltenor$restore(VertexConsumer buf, Camera cam, float pt, CallbackInfo ci) {
        ParticleDim.after((Particle) (Object) this);
    }
}
