// Stand-in for Forge's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent: keeps each type's combined spawn rule.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraftforge.eventbus.api.Event;

/**
 * register takes no placement type or heightmap, unlike Forge's, which accepts both.
 */
public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { AND, OR, REPLACE }
    public record Entry(SpawnPlacements.SpawnPredicate<?> predicate, Operation operation) {}
    public final Map<EntityType<?>, java.util.List<Entry>> entries = new LinkedHashMap<>();
    public <T extends net.minecraft.world.entity.Entity> void register(EntityType<T> type, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        entries.computeIfAbsent(type, t -> new java.util.ArrayList<>()).add(new Entry(predicate, operation));
    }
}
