// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public static final ParticleType<DustParticleOptions> TYPE = new ParticleType<>(false) {};
    private final Vector3f color;
    private final float scale;
    /**
     * Scale is stored unclamped here, whereas Minecraft clamps it to 0.01–4.
     */
    public DustParticleOptions(Vector3f color, float scale) { this.color = new Vector3f(color); this.scale = scale; }
    @Override public ParticleType<DustParticleOptions> m_6012_() { return TYPE; }
}
