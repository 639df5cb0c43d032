// Stand-in for the host mod's tc4revival.content.CrucibleBlockEntity: the crucible's contents and whether they boil.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.AspectAmounts;

public class CrucibleBlockEntity extends BlockEntity {
    public record Contents(boolean boiling, AspectAmounts essentia) {}
    private boolean boiling;
    private AspectAmounts essentia = new AspectAmounts();
    public CrucibleBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.CRUCIBLE_ENTITY.get(), pos, state); }
    public Contents contents() { return new Contents(boiling, essentia); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); boiling = tag.m_128471_("Boiling"); essentia = AspectAmounts.load(tag.m_128437_("Aspects", 10)); }
    @Override protected void m_183515_(CompoundTag tag) { tag.m_128379_("Boiling", boiling); tag.m_128365_("Aspects", essentia.save()); }
}
