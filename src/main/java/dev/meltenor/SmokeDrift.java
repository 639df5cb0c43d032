/*
 * Pushes a client particle sideways with the wind WinterWind reports at the bottom centre of its
 * box; a missing level, a failed particle check, a throwing lookup or horizontal wind under 0.3
 * leaves it unmoved.
 */
package dev.meltenor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SmokeDrift {
    private SmokeDrift() {}

    public static void push(Particle p) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || !p.m_107276_()) return;
        AABB b = p.m_107277_();
        Vec3 at = new Vec3((b.f_82288_ + b.f_82291_) / 2, b.f_82289_, (b.f_82290_ + b.f_82293_) / 2);
        Vec3 wind;
        try {
            wind = WinterWind.at(level, at);
        } catch (RuntimeException e) {
            return;
        }
        // Only horizontal wind pushes the particle; weak wind is ignored
        double h = Math.sqrt(wind.f_82479_ * wind.f_82479_ + wind.f_82481_ * wind.f_82481_);
        if (h < 0.3) return;
        // The push is min(0.45, 0.018·h) long along the wind, so h = 10 gives 0.18.
        double s = Math.min(0.45, h * 0.018) / h;
        p.m_6257_(wind.f_82479_ * s, 0.0, wind.f_82481_ * s);
    }
}
