// Stand-in for the host mod's tc4revival.content.AuraNodeBlockEntity: a node's type and aspects, saved as "type", "Aspects", "AspectsBase".
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.AspectAmounts;

public class AuraNodeBlockEntity extends BlockEntity {
    byte type;
    AspectAmounts aspects = new AspectAmounts(), base = new AspectAmounts();
    public AuraNodeBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.AURA_NODE_ENTITY.get(), pos, state); }
    public AspectAmounts aspects() { return aspects; }
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        type = tag.m_128445_("type");
        aspects = AspectAmounts.load(tag.m_128437_("Aspects", 10));
        base = AspectAmounts.load(tag.m_128437_("AspectsBase", 10));
    }
    @Override protected void m_183515_(CompoundTag tag) { tag.m_128344_("type", type); tag.m_128365_("Aspects", aspects.save()); tag.m_128365_("AspectsBase", base.save()); }
}
