// Stand-in for the host mod's tc4revival.content.AdvancedAlchemyBlockEntity: the furnace's heat.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AdvancedAlchemyBlockEntity extends BlockEntity {
    public record Process(int heat) {}
    private int heat;
    public AdvancedAlchemyBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ADVANCED_ALCHEMY_ENTITY.get(), pos, state); }
    public Process process() { return new Process(heat); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); heat = tag.m_128451_("Heat"); }
    @Override protected void m_183515_(CompoundTag tag) { tag.m_128405_("Heat", heat); }
}
