// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler: an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

/**
 * A concrete class here, whereas ICuriosItemHandler in Curios is an interface.
 */
public final class ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, ItemStack[]> slots;
    public ICuriosItemHandler(LivingEntity wearer) { this.wearer = wearer; this.slots = new LinkedHashMap<>(); }
    /** The client's copy of a player's handler, as Curios syncs it: the server handler's slots and what it puts in them. */
    public ICuriosItemHandler(LivingEntity wearer, ICuriosItemHandler server) { this.wearer = wearer; this.slots = server.slots; }
    public void addSlots(String identifier, int count) {
        ItemStack[] old = slots.getOrDefault(identifier, new ItemStack[0]), now = new ItemStack[Math.max(old.length, count)];
        for (int i = 0; i < now.length; i++) now[i] = i < old.length ? old[i] : ItemStack.f_41583_;
        slots.put(identifier, now);
    }
    public boolean setStackInSlot(String identifier, int index, ItemStack stack) {
        ItemStack[] s = slots.get(identifier);
        if (s == null || index < 0 || index >= s.length) return false;
        s[index] = stack;
        return true;
    }
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        for (Map.Entry<String, ItemStack[]> e : slots.entrySet())
            for (int i = 0; i < e.getValue().length; i++)
                if (!e.getValue()[i].m_41619_() && filter.test(e.getValue()[i])) return Optional.of(new SlotResult(new SlotContext(e.getKey(), wearer, i), e.getValue()[i]));
        return Optional.empty();
    }
}
