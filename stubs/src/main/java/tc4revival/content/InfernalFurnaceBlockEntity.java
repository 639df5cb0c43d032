// Stand-in for the host mod's tc4revival.content.InfernalFurnaceBlockEntity: the furnace core and its cook time.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class InfernalFurnaceBlockEntity extends BlockEntity {
    public record Process(int cookTime) {}
    private int cookTime;
    public InfernalFurnaceBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.INFERNAL_FURNACE_ENTITY.get(), pos, state); }
    public boolean core() { return m_58900_().m_61143_(InfernalFurnaceBlock.PART) == 0; }
    public Process process() { return new Process(cookTime); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); cookTime = tag.m_128451_("CookTime"); }
    @Override protected void m_183515_(CompoundTag tag) { tag.m_128405_("CookTime", cookTime); }
}
