// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDropsEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final Collection<ItemEntity> drops;
    private final int lootingLevel;
    /**
     * Unlike Forge's, it takes no damage source or recently-hit flag.
     */
    public LivingDropsEvent(LivingEntity entity, Collection<ItemEntity> drops, int lootingLevel) { super(entity); this.drops = drops; this.lootingLevel = lootingLevel; }
    public Collection<ItemEntity> getDrops() { return drops; }
    public int getLootingLevel() { return lootingLevel; }
}
