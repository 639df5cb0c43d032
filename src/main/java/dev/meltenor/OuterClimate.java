/*
 * Outer-lands temperature: positions fall into 32-block cells, each cell takes a zone from a
 * seeded patch value, and the zone gives a temperature offset that fades to zero at cell edges.
 * hint reads that offset at a player's position and shows particles chosen by its sign and size,
 * only in the dimension that active matches.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class OuterClimate {

    private OuterClimate() {}

    public static boolean active(Level level) {
        return level.m_46472_().m_135782_().toString().equals("thaumcraft:outer_lands");
    }

    /**
     * Every position in one cell shares one sample, taken at cell index × 96. Patch below 13 is
     * zone 1, 13 to 22 zone 2, 23 to 28 zone 3, and anything else zone 0.
     */
    static int zone(long seed, int x, int z) {
        int patch = TerrainPlacement.patch(seed ^ 0x412fL,
                Math.floorDiv(x, 32) * 96, Math.floorDiv(z, 32) * 96);
        return patch < 13 ? 1
                : patch < 23 ? 2
                : patch < 29 ? 3 : 0;
    }

    /** Temperature offset of the zone at this position, fading out within five blocks of a cell edge. */
    public static double offset(long seed, BlockPos pos) {
        int cell = 32;
        int x = pos.m_123341_(), z = pos.m_123343_();
        int fx = Math.floorMod(x, cell), fz = Math.floorMod(z, cell);
        // Distance to the nearest cell edge over 5, capped at 1. fx = 2 gives 0.4, so zone 2
        // yields 22 instead of 55; fx of 0 or 31 gives 0.
        double ramp = Math.min(1.0, Math.min(Math.min(fx, cell - 1 - fx),
                Math.min(fz, cell - 1 - fz)) / 5.0);
        int zone = zone(seed, x, z);
        return ramp * (zone == 1 ? -22 : zone == 2 ? 55 : zone == 3 ? 27 : 0);
    }

    /** Every 40 ticks, shows particles around the player where the local offset is noticeable. */
    public static void hint(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        // Runs on every fortieth value of the player's tick counter.
        if (!active(level) || p.f_19797_ % 40 != 0)
            return;
        double offset = offset(level.m_7328_(), p.m_20183_());
        if (Math.abs(offset) < 1.0)
            return;
        // Negative offsets, offsets above 28 and the rest each get their own particle type: 9
        // particles spread 3 wide and 0.45 high.
        level.m_8624_(p, offset < 0 ? ParticleTypes.f_175821_
                : offset > 28 ? ParticleTypes.f_123745_ : ParticleTypes.f_123810_,
                false, p.m_20185_(), p.m_20186_() + 0.5, p.m_20189_(), 9, 3.0, 0.45, 3.0, 0.015);
    }
}
