// Stand-in for the host mod's tc4revival.content.EssentiaPhialItem: a phial keeping its essentia on the stack.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

public class EssentiaPhialItem extends EssentiaContainerItem {
    public static final int AMOUNT = 10;
    public EssentiaPhialItem() { super(new Properties()); }
    public static ItemStack filled(Aspect aspect) {
        ItemStack stack = new ItemStack(TCItems.ESSENTIA_PHIAL.get());
        ((EssentiaPhialItem) stack.m_41720_()).setStoredAspects(stack, new AspectAmounts().add(aspect, AMOUNT));
        return stack;
    }
}
