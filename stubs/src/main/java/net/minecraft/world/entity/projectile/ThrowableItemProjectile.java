// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableItemProjectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Projectile {
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_());
        setOwner(shooter);
    }

    protected abstract Item m_7881_();
    protected float m_7139_() { return 0.03F; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_(), move = m_20184_();
        double length = Math.sqrt(move.f_82479_ * move.f_82479_ + move.f_82480_ * move.f_82480_ + move.f_82481_ * move.f_82481_);
        int steps = Math.max(1, (int) Math.ceil(length / 0.1));
        for (int i = 1; i <= steps && !m_213877_(); i++) {
            Vec3 at = from.m_82549_(move.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(at);
            // Hits are found by sampling points every 0.1 blocks against a 0.3-block box and block
            // collision shapes, not by Minecraft's ray clip, so edge hits can differ.
            for (Entity e : m_9236_().m_45976_(LivingEntity.class, new AABB(at.f_82479_ - 0.3, at.f_82480_ - 0.3, at.f_82481_ - 0.3, at.f_82479_ + 0.3, at.f_82480_ + 0.3, at.f_82481_ + 0.3))) {
                if (e == m_19749_() && f_19797_ < 5) continue;
                m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
                m_6532_(new EntityHitResult(e, at));
                return;
            }
            if (!m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83281_()) {
                m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
                m_6532_(new BlockHitResult(at, facing(move), pos, false));
                return;
            }
        }
        m_6034_(from.f_82479_ + move.f_82479_, from.f_82480_ + move.f_82480_, from.f_82481_ + move.f_82481_);
        // Drag is always 0.99 here, unlike Minecraft's throwables, which slow by 0.8 in water.
        m_20256_(move.m_82490_(0.99).m_82520_(0, -m_7139_(), 0));
    }

    private static Direction facing(Vec3 move) {
        double ax = Math.abs(move.f_82479_), ay = Math.abs(move.f_82480_), az = Math.abs(move.f_82481_);
        if (ay >= ax && ay >= az) return move.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return move.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return move.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
