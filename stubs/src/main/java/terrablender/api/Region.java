// Stand-in for TerraBlender's terrablender.api.Region: only what the mod calls or overrides.
package terrablender.api;

import com.mojang.datafixers.util.Pair;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

public abstract class Region {
    public static final ResourceKey<Biome> DEFERRED_PLACEHOLDER = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("terrablender", "deferred_placeholder"));
    private final ResourceLocation name;
    private final RegionType type;
    private final int weight;
    public Region(ResourceLocation name, RegionType type, int weight) { this.name = name; this.type = type; this.weight = weight; }
    public ResourceLocation getName() { return name; }
    public RegionType getType() { return type; }
    public int getWeight() { return weight; }
    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {}
}
