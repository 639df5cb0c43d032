/*
 * Seat entity set on a ward platform block; on each server tick it discards itself once it has no
 * passengers or the block it rests in is no longer a ward platform.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An invisible seat on a ward platform; it goes away once nobody rides it. */
public final class CushionSeat extends Entity {
    public CushionSeat(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    static CushionSeat at(Level level, BlockPos pos) {
        CushionSeat seat = new CushionSeat(Hearthworks.CUSHION_SEAT.get(), level);
        // Centred on the block and raised 0.12, so cushion() floors back to pos: y 64 becomes
        // 64.12, then 64.17, which is block 64.
        seat.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.12, pos.m_123343_() + 0.5);
        return seat;
    }

    BlockPos cushion() {
        return BlockPos.m_274561_(m_20185_(), m_20186_() + 0.05, m_20189_());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server decides removal; clients skip the check.
        if (m_9236_().f_46443_) return;
        if (m_20197_().isEmpty()
                || !m_9236_().m_8055_(cushion()).m_60713_(MelteNor.WARD_PLATFORM.get())) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    public boolean m_142391_() {
        return false;
    }

    public double m_6048_() {
        return 0.0;
    }
}
