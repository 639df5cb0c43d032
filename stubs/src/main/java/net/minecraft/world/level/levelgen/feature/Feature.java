// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.Feature: only what the mod calls or overrides.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    public Feature(Codec<FC> configCodec) {}
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
