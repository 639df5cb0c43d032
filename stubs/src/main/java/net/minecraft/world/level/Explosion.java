// Stand-in for Minecraft's net.minecraft.world.level.Explosion: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damage;
    private final double x, y, z;
    private final float radius;
    private final boolean fire, breaks;
    private final List<BlockPos> toBlow = new ArrayList<>();
    public Explosion(Level level, Entity source, DamageSource damage, double x, double y, double z, float radius, boolean fire, boolean breaks) {
        this.level = level; this.source = source; this.damage = damage; this.x = x; this.y = y; this.z = z; this.radius = radius; this.fire = fire; this.breaks = breaks;
    }
    void explode() {
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        // Blocks are picked by a sphere and a distance-based power check, not Minecraft's ray
        // casts, and are replaced without drops.
        if (breaks) for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (d > radius) continue;
            BlockPos p = c.m_7918_(dx, dy, dz);
            BlockState s = level.m_8055_(p);
            if (s.m_60795_() || s.m_60800_(level, p) < 0) continue;
            float power = radius * (1.3f - (float) (d / radius)) - (s.getExplosionResistance(level, p, this) + 0.3f) * 0.3f;
            if (power > 0) toBlow.add(p);
        }
        // With no damage source, entities go unhurt here; Minecraft falls back to its explosion
        // damage source instead.
        if (damage != null) {
            double reach = radius * 2;
            for (Entity e : level.m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
                double d = Math.sqrt(e.m_20182_().m_82531_(x, y, z)) / reach;
                if (d <= 1) e.m_6469_(damage, (float) ((1 - d) * (1 - d) * 7 * reach + 1));
            }
        }
        for (BlockPos p : toBlow) level.m_7731_(p, fire && level.f_46441_.m_188503_(3) == 0 && level.m_8055_(p.m_7495_()).m_280296_() ? Blocks.f_50083_.m_49966_() : Blocks.f_50016_.m_49966_(), 3);
    }
}
