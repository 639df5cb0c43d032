// Stand-in for the host mod's tc4revival.content.EssentiaTubeBlockEntity: a tube holding one aspect.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public class EssentiaTubeBlockEntity extends BlockEntity implements EssentiaTransport {
    static final int CAPACITY = 64;
    private Aspect aspect;
    private int amount;
    public EssentiaTubeBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.TUBE_ENTITY.get(), pos, state); }
    public EssentiaTubeFlow flow() { return new EssentiaTubeFlow(m_58900_().m_60734_() instanceof EssentiaTubeBlock b ? b.kind() : EssentiaTubeFlow.Kind.NORMAL); }
    public EssentiaTransport neighbor(Direction side) { return f_58857_ != null && f_58857_.m_7702_(f_58858_.m_121945_(side)) instanceof EssentiaTransport t ? t : null; }
    public void creak() {}
    public void vent(Direction side) { aspect = null; amount = 0; changed(); }
    public void changed() { m_6596_(); }
    @Override public boolean connectable(Direction side) { return true; }
    @Override public boolean canInput(Direction side) { return true; }
    @Override public boolean canOutput(Direction side) { return true; }
    @Override public Aspect suctionType(Direction side) { return null; }
    @Override public int suction(Direction side) { return 0; }
    @Override public int minimumSuction() { return 0; }
    @Override public Aspect essentiaType(Direction side) { return aspect; }
    @Override public int essentiaAmount(Direction side) { return amount; }
    @Override public int takeEssentia(Aspect a, int n, Direction side) {
        if (a != aspect || n <= 0) return 0;
        int taken = Math.min(n, amount);
        if ((amount -= taken) == 0) aspect = null;
        changed();
        return taken;
    }
    @Override public int addEssentia(Aspect a, int n, Direction side) {
        if (a == null || n <= 0 || (aspect != null && aspect != a)) return 0;
        int added = Math.min(n, CAPACITY - amount);
        if (added > 0) { aspect = a; amount += added; changed(); }
        return added;
    }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null); amount = aspect == null ? 0 : tag.m_128451_("Amount"); }
    @Override protected void m_183515_(CompoundTag tag) { if (aspect != null) { tag.m_128359_("Aspect", aspect.tag()); tag.m_128405_("Amount", amount); } }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
}
