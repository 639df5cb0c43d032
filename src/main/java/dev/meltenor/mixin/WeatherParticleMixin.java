/*
 * Cancels the engine's particle creation at its head by setting a null return value, so the
 * vanilla body never builds the particle; the choice rests on the particle type's registry key and
 * two WinterMist flags.
 */
package dev.meltenor.mixin;

import dev.meltenor.WinterMist;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When WinterMist uses only snowflakes, drops Aeolus's wind streak particles, and its wind snow particles as well
 * while blizzard snow is active. All other particles are left untouched.
 */
@Mixin(ParticleEngine.class)
public abstract class WeatherParticleMixin {

    /**
     * Compared against the registry key of each requested particle type.
     */
    @Unique private static final ResourceLocation meltenor$WIND_STREAK = new ResourceLocation("aeoluswindeffects", "wind");

    @Unique private static final ResourceLocation meltenor$WIND_SNOW = new ResourceLocation("aeoluswindeffects", "wind_snow");

    /**
     * Listed under both names so it can match either mapping; cancellable is required for
     * setReturnValue.
     */
    @Inject(method = {"createParticle", "m_107370_"}, at = @At("HEAD"), cancellable = true,
            remap = false)
    private void meltenor$keepSnowflakes(ParticleOptions options, double x, double y, double z, double dx,
                                            double dy, double dz, CallbackInfoReturnable<Particle> cir) {
        // Checking the flag first skips the registry lookup whenever snowflake-only mode is off.
        if (!WinterMist.usesOnlySnowflakes()) return;
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(options.m_6012_());
        // Calling equals on the constants means a null key for an unregistered type simply fails
        // to match.
        if (meltenor$WIND_STREAK.equals(id) || (WinterMist.hasBlizzardSnow() && meltenor$WIND_SNOW.equals(id)))
            cir.setReturnValue(null);
    }
}
