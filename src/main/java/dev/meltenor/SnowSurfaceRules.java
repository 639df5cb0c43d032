/*
 * Rules for snow placement: which plants snow may replace and how many layers a column gets.
 */
package dev.meltenor;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class SnowSurfaceRules {
    private SnowSurfaceRules() {
    }

    public static boolean removablePlant(BlockState state) {
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return key != null && removablePlantId(key.toString());
    }

    public static boolean removablePlantId(String key) {
        return switch (key) {
            // Only these four exact ids match.
            case "minecraft:grass", "minecraft:tall_grass", "minecraft:fern", "minecraft:large_fern" -> true;
            default -> false;
        };
    }

    public static int layers(int current, int drift, boolean onLeaves) {
        // The result depends only on drift and onLeaves: on leaves drift - 4 is clamped to 1..2,
        // e.g. drift 5 gives 1 and drift 9 gives 2; elsewhere 4.
        return onLeaves ? Math.min(2, Math.max(1, drift - 4)) : 4;
    }
}
