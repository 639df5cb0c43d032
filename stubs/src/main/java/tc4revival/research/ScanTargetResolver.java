// Stand-in for the host mod's tc4revival.research.ScanTargetResolver: turns a stack into a scan target.
package tc4revival.research;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.EssentiaContainerItem;

public final class ScanTargetResolver {
    private ScanTargetResolver() {}
    public static Optional<ScanTarget> inventory(ItemStack stack) {
        if (stack.m_41619_()) return Optional.empty();
        AspectAmounts aspects = stack.m_41720_() instanceof EssentiaContainerItem c ? c.storedAspects(stack) : new AspectAmounts();
        return Optional.of(new ScanTarget(ScanTarget.Kind.ITEM, Optional.ofNullable(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).map(Object::toString), aspects));
    }
}
