// Stand-in for the host mod's tc4revival.content.ThaumcraftBiomeRegion: one biome and its weight, mapped onto climate points.
package tc4revival.content;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

public class ThaumcraftBiomeRegion {
    private final ResourceKey<Biome> biome;
    private int configuredWeight;
    public ThaumcraftBiomeRegion(ResourceKey<Biome> biome, int configuredWeight) { this.biome = biome; this.configuredWeight = configuredWeight; }
    public int getWeight() { return configuredWeight; }
    public void addBiomes(List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> points, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        points.forEach(entry -> mapper.accept(Pair.of(entry.getFirst(), biome)));
    }
}
