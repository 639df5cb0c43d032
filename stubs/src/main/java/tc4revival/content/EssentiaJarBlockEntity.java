// Stand-in for the host mod's tc4revival.content.EssentiaJarBlockEntity: one aspect in a jar, read from and written to items.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public class EssentiaJarBlockEntity extends BlockEntity {
    private Aspect aspect;
    private int amount;
    public EssentiaJarBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.JAR_ENTITY.get(), pos, state); }
    public Aspect aspect() { return aspect; }
    public int amount() { return amount; }
    public void readItem(ItemStack stack) {
        AspectAmounts stored = stack.m_41720_() instanceof EssentiaContainerItem c ? c.storedAspects(stack) : new AspectAmounts();
        aspect = stored.aspects().stream().findFirst().orElse(null);
        amount = aspect == null ? 0 : stored.amount(aspect);
    }
    public boolean takeFromContainer(Aspect a, int n) {
        if (a != aspect || n > amount) return false;
        if ((amount -= n) == 0) aspect = null;
        m_6596_();
        return true;
    }
    public ItemStack asItem() {
        boolean isVoid = m_58900_().m_60734_() instanceof EssentiaJarBlock b && b.voidJar;
        Item item = (amount > 0 ? (isVoid ? TCItems.FILLED_VOID_JAR : TCItems.FILLED_ESSENTIA_JAR) : (isVoid ? TCItems.VOID_JAR : TCItems.ESSENTIA_JAR)).get();
        ItemStack stack = new ItemStack(item);
        if (amount > 0) ((EssentiaContainerItem) item).setStoredAspects(stack, new AspectAmounts().add(aspect, amount));
        return stack;
    }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null); amount = aspect == null ? 0 : tag.m_128451_("Amount"); }
    @Override protected void m_183515_(CompoundTag tag) { if (aspect != null) { tag.m_128359_("Aspect", aspect.tag()); tag.m_128405_("Amount", amount); } }
}
