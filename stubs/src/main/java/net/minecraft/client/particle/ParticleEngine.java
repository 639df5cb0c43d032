// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: only what the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Minecraft minecraft;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Deque<Particle> particles = new ArrayDeque<>();
    public ParticleEngine(Minecraft minecraft) { this.minecraft = minecraft; }
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Every provider gets sprites that are always the missing texture, unlike the game, which
        // loads each type's own sprites.
        TextureAtlasSprite missing = minecraft.m_91304_().m_119428_(TextureAtlas.f_118260_).m_118316_(new ResourceLocation("missingno"));
        providers.put(type, registration.m_107419_(new SpriteSet() {
            @Override public TextureAtlasSprite m_5819_(int age, int lifetime) { return missing; }
            @Override public TextureAtlasSprite m_213979_(RandomSource random) { return missing; }
        }));
    }
    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        if (provider == null || minecraft.f_91073_ == null) return null;
        Particle particle = provider.m_6966_(options, minecraft.f_91073_, x, y, z, dx, dy, dz);
        if (particle != null) m_107344_(particle);
        return particle;
    }
    /**
     * One 16384 cap covers all particles, where the game keeps that cap per render type.
     */
    public void m_107344_(Particle particle) { if (particles.size() >= 16384) particles.removeFirst(); particles.addLast(particle); }
    public void tick() {
        particles.removeIf(p -> { p.m_5989_(); return !p.m_107276_(); });
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
