// Stand-in for Forge's net.minecraftforge.event.entity.item.ItemTossEvent: only what the mod calls.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemTossEvent extends EntityEvent {
    /**
     * Lacks Forge's tossing player and getPlayer.
     */
    public ItemTossEvent(ItemEntity entity) { super(entity); }
    @Override public ItemEntity getEntity() { return (ItemEntity) super.getEntity(); }
}
