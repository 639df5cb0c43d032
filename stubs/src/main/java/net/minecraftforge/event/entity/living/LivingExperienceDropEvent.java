// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingExperienceDropEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    private int droppedExperience;
    /**
     * Forge's also takes the attacking player and the original amount.
     */
    public LivingExperienceDropEvent(LivingEntity entity, int droppedExperience) { super(entity); this.droppedExperience = droppedExperience; }
    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int value) { droppedExperience = value; }
}
