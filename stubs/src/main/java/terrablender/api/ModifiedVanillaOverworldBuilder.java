// Stand-in for TerraBlender's terrablender.api.ModifiedVanillaOverworldBuilder: the vanilla overworld climate points.
package terrablender.api;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.OverworldBiomeBuilder;

public class ModifiedVanillaOverworldBuilder {
    public List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> build() {
        List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> points = new ArrayList<>();
        new OverworldBiomeBuilder().m_187175_(points::add);
        return points;
    }
}
