package dev.meltenor;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Dims potion-effect, witch and breath particles by scaling their alpha down
 * while they render.  Particles are picked once, at creation, and tracked in a
 * weak set so a removed particle drops out with it.
 */
public final class ParticleDim {

    /** Fraction of the particle's alpha kept while it renders. */
    static final float FACTOR = 0.25f;

    private ParticleDim() {}

    // Particle types that are always dimmed.
    private static final Set<ResourceLocation> TARGETS = Set.of(
            new ResourceLocation("minecraft", "effect"),
            new ResourceLocation("minecraft", "entity_effect"),
            new ResourceLocation("minecraft", "ambient_entity_effect"),
            new ResourceLocation("minecraft", "instant_effect"),
            new ResourceLocation("minecraft", "witch"),
            new ResourceLocation("cold_sweat", "mob_cold"),
            new ResourceLocation("cold_sweat", "mob_hot"));

    /** Particles to dim (weak: a removed particle drops out with it). */
    private static final Set<Particle> DIMMED = Collections.newSetFromMap(new WeakHashMap<>());
    /** Particle.alpha (f_107230_). */
    private static final VarHandle ALPHA = alpha();
    private static float saved = 1f;

    /**
     * When the lookup fails this returns null, and every method below then does nothing.
     */
    private static VarHandle alpha() {
        try {
            var field = ObfuscationReflectionHelper.findField(Particle.class, "f_107230_");
            return MethodHandles.privateLookupIn(Particle.class, MethodHandles.lookup())
                    .unreflectVarHandle(field);
        } catch (Throwable e) {
            return null;   // field unavailable — particles keep their own alpha
        }
    }

    public static void created(ParticleOptions options, Particle particle) {
        if (particle == null || ALPHA == null)
            return;
        var id = ForgeRegistries.PARTICLE_TYPES.getKey(options.m_6012_());
        if (id == null)
            return;
        boolean dim = TARGETS.contains(id);
        // Any particle path containing "breath" is dimmed, except in the meltenor namespace.
        if (!id.m_135827_().equals("meltenor") && id.m_135815_().contains("breath"))
            dim = true;   // breath particles from other namespaces
        if (dim)
            DIMMED.add(particle);
    }

    /** Scales a tracked particle's alpha down for rendering; returns whether it did. */
    public static boolean before(Particle particle) {
        if (ALPHA == null || !DIMMED.contains(particle))
            return false;
        // One shared slot holds the saved alpha. Each before must be followed by its after before
        // another particle is dimmed, or the wrong alpha is restored.
        saved = (float) ALPHA.get(particle);
        ALPHA.set(particle, saved * FACTOR);
        return true;
    }

    public static void after(Particle particle) {
        if (ALPHA != null && DIMMED.contains(particle))
            ALPHA.set(particle, saved);
    }

    /** Moves tracked particles from the first render sheet to the second; others keep their sheet. */
    public static ParticleRenderType sheet(
            Particle particle, ParticleRenderType type) {
        // Only particles on the first sheet are moved.
        return type == ParticleRenderType.f_107430_
                && DIMMED.contains(particle) ? ParticleRenderType.f_107431_ : type;
    }
}
