// Stand-in for the host mod's tc4revival.aspect.AspectAmounts: a map from aspect to amount.
package tc4revival.aspect;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class AspectAmounts {
    private final Map<Aspect, Integer> amounts = new LinkedHashMap<>();
    public AspectAmounts add(Aspect aspect, int amount) { return put(aspect, amount(aspect) + amount); }
    public AspectAmounts merge(Aspect aspect, int amount) { return put(aspect, Math.max(amount(aspect), amount)); }
    public AspectAmounts merge(AspectAmounts other) { other.amounts.forEach(this::merge); return this; }
    public AspectAmounts remove(Aspect aspect) { amounts.remove(aspect); return this; }
    private AspectAmounts put(Aspect aspect, int amount) { if (amount > 0) amounts.put(aspect, amount); else amounts.remove(aspect); return this; }
    public int amount(Aspect aspect) { return amounts.getOrDefault(aspect, 0); }
    public Set<Aspect> aspects() { return amounts.keySet(); }
    public List<Aspect> primals() { return amounts.keySet().stream().filter(Aspect::primal).toList(); }
    public List<Aspect> alphabetical() { return amounts.keySet().stream().sorted(Comparator.comparing(Aspect::tag)).toList(); }
    public int size() { return amounts.size(); }
    public boolean isEmpty() { return amounts.isEmpty(); }
    public ListTag save() {
        ListTag list = new ListTag();
        amounts.forEach((a, n) -> { CompoundTag t = new CompoundTag(); t.m_128359_("key", a.tag()); t.m_128405_("amount", n); list.add(t); });
        return list;
    }
    public static AspectAmounts load(ListTag list) {
        AspectAmounts out = new AspectAmounts();
        for (int i = 0; i < list.size(); i++) { CompoundTag t = list.m_128728_(i); TCAspects.catalog().find(t.m_128461_("key")).ifPresent(a -> out.add(a, t.m_128451_("amount"))); }
        return out;
    }
}
