// Stand-in for Forge's net.minecraftforge.client.event.RegisterItemDecorationsEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.eventbus.api.Event;

public class RegisterItemDecorationsEvent extends Event {
    private final Map<ItemLike, List<IItemDecorator>> decorators = new HashMap<>();
    /**
     * Forge keys by asItem(), but here the key is the given ItemLike, and nothing reads the map.
     */
    public void register(ItemLike item, IItemDecorator decorator) { decorators.computeIfAbsent(item, k -> new ArrayList<>()).add(decorator); }
}
