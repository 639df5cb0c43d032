package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Hooks between meltenor's climate simulation and Cold Sweat.
 */
public final class ColdSweatCompat {
    /**
     * A temperature in °C, like the other `_C` values in this mod.
     */
    static final double LAVA_BATH_C = 50;

    private ColdSweatCompat() {
    }

    /** The dimension's current cold-wave offset. */
    static double coldWaveOffset(ServerLevel level) {
        return WinterAir.coldWave(level);
    }

    /** Extra environmental offset at a position; currently always zero. */
    public static double environmentOffset(ServerLevel level, BlockPos pos) {
        return 0;
    }

    /** Nothing is sent to the client at the moment. */
    static void syncColdWave(ServerPlayer player) {
    }

    /**
     * Keeps a short level-0 warmth effect topped up: it is reapplied when absent or when a level-0
     * effect has fewer than 160 ticks left.
     */
    static void refreshWarmth(LivingEntity entity) {
        MobEffect heat = ClimateContent.WARMTH.get();
        MobEffectInstance cur = entity.m_21124_(heat);
        // Only a level-0 effect is renewed, so a stronger warmth effect is never replaced by this
        // one.
        if (cur == null || (cur.m_19564_() == 0 && cur.m_19557_() < 160))
            entity.m_7292_(new MobEffectInstance(heat, 200, 0, true, false, true));
    }

    /** A short description of the player's surroundings, or an empty string for other entities. */
    public static String environment(LivingEntity entity) {
        return entity instanceof Player p ? BodyClimate.describe(p) : "";
    }

}
