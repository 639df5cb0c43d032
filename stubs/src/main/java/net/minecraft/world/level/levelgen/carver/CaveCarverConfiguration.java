// Stand-in for Minecraft's net.minecraft.world.level.levelgen.carver.CaveCarverConfiguration: only what the mod names.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.WorldgenCodecs;

public class CaveCarverConfiguration extends CarverConfiguration {
    /**
     * Reads only a probability, unlike the game's cave config codec with its radius multipliers
     * and floor level.
     */
    public static final Codec<CaveCarverConfiguration> f_159154_ = WorldgenCodecs.probability(CaveCarverConfiguration::new, c -> c.f_67859_);
    public CaveCarverConfiguration(float probability) { super(probability); }
}
