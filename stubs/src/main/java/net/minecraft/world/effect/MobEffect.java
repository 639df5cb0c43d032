// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    public final MobEffectCategory category;
    public final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public boolean m_6584_(int duration, int amplifier) { return false; }
    /**
     * Does nothing; the game's base class applies its own effects here.
     */
    public void m_6742_(LivingEntity entity, int amplifier) {}
}
