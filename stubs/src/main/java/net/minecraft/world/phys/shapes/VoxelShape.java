// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    final List<AABB> boxes;
    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
    public boolean m_83281_() { return boxes.isEmpty(); }
    /**
     * Gives the boxes exactly as they were added, unmerged, unlike Minecraft's merged boxes.
     */
    public List<AABB> m_83299_() { return boxes; }
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        double best = Double.MAX_VALUE; Direction side = null;
        double[] o = {from.f_82479_ - pos.m_123341_(), from.f_82480_ - pos.m_123342_(), from.f_82481_ - pos.m_123343_()};
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        for (AABB b : boxes) {
            double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
            double t0 = 0, t1 = 1; int axis = -1; boolean neg = false, ok = true;
            for (int a = 0; a < 3 && ok; a++) {
                if (Math.abs(d[a]) < 1e-12) { ok = o[a] >= lo[a] && o[a] <= hi[a]; continue; }
                double ta = (lo[a] - o[a]) / d[a], tb = (hi[a] - o[a]) / d[a];
                boolean n = ta > tb; double near = Math.min(ta, tb), far = Math.max(ta, tb);
                if (near > t0) { t0 = near; axis = a; neg = !n; }
                t1 = Math.min(t1, far); ok = t0 <= t1;
            }
            if (ok && t0 < best) { best = t0; side = axis < 0 ? null : face(axis, neg); }
        }
        if (best == Double.MAX_VALUE) return null;
        Vec3 at = new Vec3(from.f_82479_ + d[0] * best, from.f_82480_ + d[1] * best, from.f_82481_ + d[2] * best);
        // A start point inside a box gives inside=true with face UP here; Minecraft instead uses
        // the face opposite the nearest direction of travel.
        return new BlockHitResult(at, side == null ? Direction.UP : side, pos, side == null);
    }
    private static Direction face(int axis, boolean neg) {
        return switch (axis) { case 0 -> neg ? Direction.WEST : Direction.EAST; case 1 -> neg ? Direction.DOWN : Direction.UP; default -> neg ? Direction.NORTH : Direction.SOUTH; };
    }
}
