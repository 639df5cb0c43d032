// Stand-in for Minecraft's net.minecraft.client.particle.CampfireSmokeParticle: only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Unlike the game's campfire smoke, this sets no size, lifetime or gravity and ticks with only the
 * generic particle update, without the game's drift and fade.
 */
public class CampfireSmokeParticle extends TextureSheetParticle {
    protected CampfireSmokeParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) { super(level, x, y, z, dx, dy, dz); }
    @Override public void m_5989_() { super.m_5989_(); }
    @Override public ParticleRenderType m_7556_() { return ParticleRenderType.f_107430_; }
}
