// Stand-in for the host mod's tc4revival.content.HoverFuel: the harness's jar, kept on its tag, and the energy in it.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;

public final class HoverFuel {
    private HoverFuel() {}
    public static ItemStack jar(ItemStack harness) { return harness.m_41782_() && harness.m_41783_().m_128441_("Jar") ? ItemStack.m_41712_(harness.m_41783_().m_128469_("Jar")) : ItemStack.f_41583_; }
    public static void setJar(ItemStack harness, ItemStack jar) { harness.m_41784_().m_128365_("Jar", jar.m_41739_(new CompoundTag())); }
    public static int fuel(ItemStack harness) {
        ItemStack jar = jar(harness);
        return jar.m_41720_() instanceof EssentiaJarItem item ? item.storedAspects(jar).amount(TCAspects.get(LegacyAspect.ENERGY)) : 0;
    }
    public static boolean expend(ItemStack harness, boolean simulate) {
        ItemStack jar = jar(harness);
        if (!(jar.m_41720_() instanceof EssentiaJarItem item)) return false;
        Aspect energy = TCAspects.get(LegacyAspect.ENERGY);
        AspectAmounts stored = item.storedAspects(jar);
        if (stored.amount(energy) <= 0) return false;
        if (!simulate) { item.setStoredAspects(jar, stored.add(energy, -1)); setJar(harness, jar); }
        return true;
    }
}
