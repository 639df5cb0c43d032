// Stand-in for Minecraft's net.minecraft.client.renderer.item.CompassItemPropertyFunction: only what the mod calls.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class CompassItemPropertyFunction implements ClampedItemPropertyFunction {
    private final CompassTarget target;
    public CompassItemPropertyFunction(CompassTarget target) { this.target = target; }
    @Override public float m_142187_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        GlobalPos pos = entity == null ? null : target.m_234977_(level, stack, entity);
        if (pos == null) return 0;
        // Points straight at the block centre, wrapped to 0..1; Minecraft adds wobble and spins
        // when the target is unknown.
        double angle = Math.atan2(pos.m_122646_().m_123343_() + 0.5 - entity.m_20189_(), pos.m_122646_().m_123341_() + 0.5 - entity.m_20185_()) / (Math.PI * 2) - entity.m_146908_() / 360.0;
        return (float) (angle - Math.floor(angle));
    }

    public interface CompassTarget {
        GlobalPos m_234977_(ClientLevel level, ItemStack stack, Entity entity);
    }
}
