// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.Feature: only what the mod calls or overrides.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    /** What a configured feature's config is read with when the start loads the data's configured features. */
    public final Codec<FC> configCodec;
    public Feature(Codec<FC> configCodec) { this.configCodec = configCodec; }
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
