// Stand-in for RyoamicLights' org.thinkingstudio.ryoamiclights.api.DynamicLightHandlers: handlers by entity type.
package org.thinkingstudio.ryoamiclights.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class DynamicLightHandlers {
    private static final Map<EntityType<?>, List<DynamicLightHandler<?>>> HANDLERS = new HashMap<>();
    private DynamicLightHandlers() {}
    public static <T extends Entity> void registerDynamicLightHandler(EntityType<T> type, DynamicLightHandler<T> handler) { HANDLERS.computeIfAbsent(type, k -> new ArrayList<>()).add(handler); }
    /** The handlers registered for a type, as the light engine asks them for an entity's light. */
    public static List<DynamicLightHandler<?>> handlers(EntityType<?> type) { return List.copyOf(HANDLERS.getOrDefault(type, List.of())); }
}
