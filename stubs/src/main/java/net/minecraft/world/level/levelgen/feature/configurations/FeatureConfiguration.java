// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration: the type bound of feature configs.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {}
