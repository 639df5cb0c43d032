// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: each living entity's curio slots.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();
    private CuriosApi() {}
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ICuriosItemHandler handler;
        // Any entity gets a handler here, starting with no slots; Curios gives an empty result for
        // entities without its capability.
        synchronized (INVENTORIES) { handler = INVENTORIES.computeIfAbsent(entity, ICuriosItemHandler::new); }
        return LazyOptional.of(() -> handler);
    }
    /** Gives the client's player the server player's slots, as Curios syncs them. */
    public static void sync(LivingEntity client, LivingEntity server) {
        synchronized (INVENTORIES) { INVENTORIES.put(client, new ICuriosItemHandler(client, getCuriosInventory(server).resolve().orElseThrow())); }
    }
}
