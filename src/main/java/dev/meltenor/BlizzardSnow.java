package dev.meltenor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

final class BlizzardSnow {
    // The live flake count belongs to one world; it resets when the world changes.
    private static ClientLevel lastWorld;

    private BlizzardSnow() {}

    static void tick(ClientLevel level, Minecraft mc, float partialTick) {
        if (level != lastWorld) {
            lastWorld = level;
            // The flake count from the previous world no longer applies, so it starts again at
            // zero.
            BlizzardFlake.live = 0;
        }
        // Tiny partial ticks would round the budget to almost nothing, so they spawn no flakes at
        // all.
        if (partialTick < 0.05F) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        RandomSource random = level.f_46441_;
        BlockPos origin = BlockPos.m_274446_(camera);
        Vec3 wind = windAt(level, origin);

        // Coldness only counts while blizzard snow can fall.
        float coldness = WinterMist.hasBlizzardSnow() ? WinterMist.coldness() : 0f;
        // Spawn budget by particle setting, thickened by coldness.
        float base = switch (mc.f_91066_.m_231929_().m_231551_()) {
            case ALL -> 300;
            case DECREASED -> 150;
            case MINIMAL -> 50;
        };
        // For example, partialTick 0.5 on ALL with coldness 1 gives round(0.5 * 300 * 1.3) = 195.
        int budget = Math.round(partialTick * base * (1 + 0.3F * coldness));
        // While the snow field runs, flakes thin to a third.
        boolean open = SnowField.active();
        // Integer division, so a budget of 195 becomes 65.
        if (open) budget /= 3;

        // Live flake cap: the snow field's setting while it runs, else a
        // fixed ceiling.
        int cap = open ? Math.round(SnowTuning.particles) : BlizzardFlake.BUDGET;
        // The live count can already exceed a lower snow-field cap, which makes this negative and
        // ends the tick below.
        int spawn = Math.min(budget, cap - BlizzardFlake.live);
        if (spawn <= 0) return;

        // Spawn ring placed ahead along the player's velocity and shifted upwind.
        Vec3 move = player.m_20184_();
        double lead = 20.0;
        double upwind = 22.0;
        double spawnX = camera.f_82479_ + move.f_82479_ * lead - wind.f_82479_ * upwind;
        double spawnZ = camera.f_82481_ + move.f_82481_ * lead - wind.f_82481_ * upwind;
        for (int i = 0; i < spawn; ++i) {
            float roll = random.m_188501_();
            // Scaling the roll keeps it under 0.6, so the veil branch is never taken.
            if (open) roll *= 0.6f; // no veil while the snow field runs
            double reach;
            float size;
            if (roll < 0.2f) {
                // Downdraft column: tight bore around the player.
                reach = 7.0;
                size = 0.09f + random.m_188501_() * 0.06f;
            } else if (roll < 0.6f) {
                // Body of the storm.
                reach = 16.0;
                size = 0.065f + random.m_188501_() * 0.045f;
            } else {
                // Veil: soft, drifting edge.
                reach = 30.0;
                size = 0.045f + random.m_188501_() * 0.03f;
            }
            double angle = random.m_188500_() * 6.2831854820251465;
            // The square root spreads flakes evenly over the disc's area instead of bunching them
            // at the centre.
            double dist = reach * Math.sqrt(random.m_188500_());
            // The downdraft centres halfway along the lead and skips the upwind shift. It is
            // identified by the exact reach literal 7.0.
            double leadShare = reach == 7.0 ? 0.5 : 1.0;
            double sx = (reach == 7.0 ? camera.f_82479_ + move.f_82479_ * lead * leadShare : spawnX) + Math.cos(angle) * dist;
            double sz = (reach == 7.0 ? camera.f_82481_ + move.f_82481_ * lead * leadShare : spawnZ) + Math.sin(angle) * dist;
            // Most flakes start above the eye line, the rest around it.
            double sy = random.m_188501_() < 0.6f
                    ? camera.f_82480_ + 6.0 + random.m_188500_() * 12.0
                    : camera.f_82480_ - 3.0 + random.m_188500_() * 11.0;

            BlockPos spawnPos = BlockPos.m_274561_(sx, sy, sz);
            // A squared distance under 4 means within 2 blocks of the camera.
            if (camera.m_82531_(sx, sy, sz) < 4.0) continue;
            if (!BlizzardFlake.exposed(level, spawnPos)) continue;
            if (level.m_204166_(spawnPos).m_203334_().m_264600_(spawnPos) != Biome.Precipitation.SNOW) continue;

            Particle particle = mc.f_91061_.m_107370_(
                    MelteNor.BLIZZARD_FLAKE.get(), sx, sy, sz,
                    wind.f_82479_ + (random.m_188500_() - 0.5) * 0.03,
                    -0.08 - random.m_188500_() * 0.06 - wind.m_82553_() * 0.35,
                    wind.f_82481_ + (random.m_188500_() - 0.5) * 0.03);
            if (particle instanceof BlizzardFlake flake) flake.sized(size);
        }
    }

    // Prevailing wind, stronger with altitude, as a horizontal drift capped at 0.2.
    static Vec3 windAt(ClientLevel level, BlockPos pos) {
        Vec3 sample = WinterWind.prevailing(level);
        double strength = sample.m_82553_();
        // The altitude factor is 1.0 at y 70 and reaches 2.0 at y 220. It bottoms out at 0.7 from
        // y 25 down.
        strength *= Mth.m_14008_(1.0 + (pos.m_123342_() - 70) / 150.0, 0.7, 2.0);
        // This returns before dividing by the sample length, which can be zero.
        if (strength < 0.01) return Vec3.f_82478_;
        // The speed reaches the 0.2 cap once the strength is about 18.2.
        double speed = Math.min(0.2, strength * 0.011);
        double length = sample.m_82553_();
        return new Vec3(
                sample.f_82479_ / length * speed,
                0.0,
                sample.f_82481_ / length * speed);
    }

    // Wind speed at the block, scaled to 0..1 and full at 25.
    static double windStrength(Level level, BlockPos pos) {
        // For example, a speed of 10 gives 0.4, and anything at or above 25 gives 1.
        return Mth.m_14008_(WinterWind.speed(level, Vec3.m_82512_(pos)) / 25.0, 0.0, 1.0);
    }
}
