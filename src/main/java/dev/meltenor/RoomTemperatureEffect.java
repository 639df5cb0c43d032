/*
 * Harmful hot or cold mob effect that hands every application on a server level to
 * HeatingSystem.tickExposure; affects decides which entities the exposure applies to.
 */
package dev.meltenor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

final class RoomTemperatureEffect extends MobEffect {
    private final boolean hot;
    RoomTemperatureEffect(boolean hot) {
        super(MobEffectCategory.HARMFUL, hot ? 0xD85A39 : 0x79C8ED);
        this.hot = hot;
    }
    /**
     * Entities failing m_6084_, armor stands, and players with m_7500_ or m_5833_ are exempt. Hot
     * then needs m_5825_ false and no f_19607_ effect, while cold needs m_142079_.
     */
    static boolean affects(LivingEntity entity, boolean hot) {
        if (!entity.m_6084_() || entity instanceof ArmorStand
                || entity instanceof Player player && (player.m_7500_() || player.m_5833_()))
            return false;
        return hot ? !entity.m_5825_() && !entity.m_21023_(MobEffects.f_19607_) : entity.m_142079_();
    }
    @Override public boolean m_6584_(int duration, int amplifier) { return true; }
    @Override public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_() instanceof ServerLevel level) HeatingSystem.tickExposure(level, entity, hot);
    }
}
