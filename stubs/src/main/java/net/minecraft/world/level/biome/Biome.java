// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldgenCodecs;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

public class Biome {
    public static final Codec<HolderSet<Biome>> f_47432_ = WorldgenCodecs.holderSet(Registries.f_256952_);
    public enum Precipitation { NONE, RAIN, SNOW }
    public enum TemperatureModifier { NONE }
    public record ClimateSettings(boolean hasPrecipitation, float temperature, TemperatureModifier temperatureModifier, float downfall) {}
    private final ModifiableBiomeInfo info;
    public Biome(ClimateSettings climate, BiomeGenerationSettings generation) { info = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(climate, generation)); }
    public ModifiableBiomeInfo modifiableBiomeInfo() { return info; }
    public ClimateSettings climate() { return info.get().climateSettings(); }
    public BiomeGenerationSettings generation() { return info.get().generationSettings(); }
    public float m_47554_() { return climate().temperature(); }
    /**
     * Uses the base temperature only; Minecraft lowers it with height.
     */
    public boolean m_198904_(BlockPos pos) { return m_47554_() < 0.15F; }
    public Precipitation m_264600_(BlockPos pos) { return !climate().hasPrecipitation() ? Precipitation.NONE : m_198904_(pos) ? Precipitation.SNOW : Precipitation.RAIN; }
    /**
     * Minecraft also needs block light under 10 and a water source, and honours mustBeAtEdge,
     * which this stub ignores.
     */
    public boolean m_47480_(LevelReader level, BlockPos pos, boolean mustBeAtEdge) { return m_198904_(pos) && level.m_8055_(pos).m_60713_(Blocks.f_49990_); }
    public boolean m_47519_(LevelReader level, BlockPos pos) { return m_198904_(pos) && level.m_46859_(pos) && Blocks.f_50125_.m_49966_().m_60710_(level, pos); }
}
