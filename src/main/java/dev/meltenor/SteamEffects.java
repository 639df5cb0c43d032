/*
 * Sprays steam particles from a boiler that is enabled, overloaded and at instability 50 or more.
 * overload() takes the rarity and size of a burst from the instability tier and picks one of three
 * nozzles, and plume() emits the particles there.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;

/** 锅炉过载时的蒸汽喷发效果：不稳定度到 50 以上才会喷，越高喷得越频繁、越多。*/
public final class SteamEffects {
    static void overload(ServerLevel level, HeatEntity te) {
        double instability = te.instability;
        if (!te.enabled || !te.overload || instability < 50) {
            return;
        }
        // Example: instability 80 gives a 1 in 20 chance per call of 18 to 25 particles; 90 or
        // more gives 1 in 4 with 24 to 31, plus a 1 in 5 chance of a second plume of 12.
        int interval = instability >= 90 ? 4 : instability >= 75 ? 20 : 60;
        if (level.f_46441_.m_188503_(interval) != 0) {
            return;
        }
        int count = instability >= 90 ? 24 : instability >= 75 ? 18 : 12;
        BlockPos bp = te.m_58899_();
        Direction facing = te.m_58900_().m_61143_(BoilerBlock.FACING);
        BlockPos top = BoilerStructure.at(bp, facing, 1, 2, 1).m_7494_();
        BlockPos back = BoilerStructure.at(bp, facing, 1, 1, 1);
        // 三个喷口：顶上一个，两侧各一个。
        BlockPos[] nozzles = {top, back.m_5484_(facing.m_122427_(), 2), back.m_5484_(facing.m_122428_(), 2)};
        int first = level.f_46441_.m_188503_(nozzles.length);
        plume(level, nozzles[first], count + level.f_46441_.m_188503_(8));
        if (instability >= 90 && level.f_46441_.m_188503_(5) == 0) {
            // (first + 1 or first + 2) % 3 always picks one of the other two nozzles.
            plume(level, nozzles[(first + 1 + level.f_46441_.m_188503_(2)) % 3], count / 2);
        }
    }

    private static void plume(ServerLevel level, BlockPos nozzle, int n) {
        // No particles when HeatNetwork.ready is false for the nozzle or the nozzle's block passes
        // m_60838_.
        if (!HeatNetwork.ready(level, nozzle) || level.m_8055_(nozzle).m_60838_(level, nozzle)) {
            return;
        }
        level.m_8767_(ParticleTypes.f_123796_, nozzle.m_123341_() + 0.5,
                nozzle.m_123342_() + 0.2, nozzle.m_123343_() + 0.5,
                n, 0.24, 0.18, 0.24, 0.075);
    }
}
