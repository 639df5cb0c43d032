// Stand-in for the host mod's essentia item base: the aspects kept on the stack's tag.
package tc4revival.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import tc4revival.aspect.AspectAmounts;

public abstract class EssentiaContainerItem extends Item {
    protected EssentiaContainerItem(Properties properties) { super(properties); }
    public AspectAmounts storedAspects(ItemStack stack) { return stack.m_41782_() ? AspectAmounts.load(stack.m_41783_().m_128437_("Aspects", 10)) : new AspectAmounts(); }
    public void setStoredAspects(ItemStack stack, AspectAmounts aspects) {
        if (aspects.isEmpty()) { if (stack.m_41782_()) stack.m_41783_().m_128473_("Aspects"); }
        else stack.m_41784_().m_128365_("Aspects", aspects.save());
    }
}
