// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: only what the mod calls.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);
    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from(), to = ctx.to();
        return m_151361_(from, to, ctx, (c, pos) -> {
            // Only the block shape chosen by the clip context is clipped here; the game's clip
            // also tests the block's interaction shape and may report that hit instead.
            BlockHitResult block = c.blockShape(m_8055_(pos), this, pos).m_83220_(from, to, pos);
            FluidState fluid = m_6425_(pos);
            BlockHitResult wet = c.picks(fluid) ? fluid.m_76183_(this, pos).m_83220_(from, to, pos) : null;
            if (block == null || wet == null) return block == null ? wet : block;
            return from.m_82557_(block.m_82450_()) <= from.m_82557_(wet.m_82450_()) ? block : wet;
        }, c -> {
            Vec3 d = from.m_82546_(to);
            double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
            // Here ties go to x and then y, and a zero offset, as when from equals to, gives WEST;
            // the game's nearest-direction pick prefers y, then z, then x, and gives NORTH for
            // zero.
            Direction side = ax >= ay && ax >= az ? (d.f_82479_ > 0 ? Direction.EAST : Direction.WEST) : ay >= az ? (d.f_82480_ > 0 ? Direction.UP : Direction.DOWN) : (d.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH);
            return BlockHitResult.m_82426_(to, side, BlockPos.m_274446_(to));
        });
    }

    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visit, Function<C, T> miss) {
        if (from.equals(to)) return miss.apply(context);
        double x0 = Mth.m_14139_(-1.0E-7, from.f_82479_, to.f_82479_), y0 = Mth.m_14139_(-1.0E-7, from.f_82480_, to.f_82480_), z0 = Mth.m_14139_(-1.0E-7, from.f_82481_, to.f_82481_);
        double x1 = Mth.m_14139_(-1.0E-7, to.f_82479_, from.f_82479_), y1 = Mth.m_14139_(-1.0E-7, to.f_82480_, from.f_82480_), z1 = Mth.m_14139_(-1.0E-7, to.f_82481_, from.f_82481_);
        int x = (int) Math.floor(x0), y = (int) Math.floor(y0), z = (int) Math.floor(z0);
        T hit = visit.apply(context, new BlockPos(x, y, z));
        if (hit != null) return hit;
        double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : sx / dx, ty = sy == 0 ? Double.MAX_VALUE : sy / dy, tz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double nx = tx * (sx > 0 ? 1 - (x0 - Math.floor(x0)) : x0 - Math.floor(x0));
        double ny = ty * (sy > 0 ? 1 - (y0 - Math.floor(y0)) : y0 - Math.floor(y0));
        double nz = tz * (sz > 0 ? 1 - (z0 - Math.floor(z0)) : z0 - Math.floor(z0));
        while (nx <= 1 || ny <= 1 || nz <= 1) {
            if (nx < ny) { if (nx < nz) { x += sx; nx += tx; } else { z += sz; nz += tz; } }
            else if (ny < nz) { y += sy; ny += ty; } else { z += sz; nz += tz; }
            hit = visit.apply(context, new BlockPos(x, y, z));
            if (hit != null) return hit;
        }
        return miss.apply(context);
    }
}
