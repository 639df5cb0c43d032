// Stand-in for Minecraft's net.minecraft.world.level.biome.OverworldBiomeBuilder: a small climate table over the biomes the mod names.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceKey;

/**
 * Feeds a short fixed table of fourteen climate ranges, with humidity, continentalness and
 * weirdness always full, far fewer than Minecraft's builder produces.
 */
public final class OverworldBiomeBuilder {
    private static final Climate.Parameter FULL = Climate.Parameter.span(-1F, 1F), SURFACE = Climate.Parameter.span(0F, 0F), DEEP = Climate.Parameter.span(0.2F, 0.9F);
    private static final Object[][] TABLE = {
        {Biomes.f_186761_, -1F, -0.45F, -0.2F, 0.2F, SURFACE}, {Biomes.f_48152_, -1F, -0.45F, 0.2F, 1F, SURFACE},
        {Biomes.f_48206_, -0.45F, -0.15F, -0.2F, 1F, SURFACE}, {Biomes.f_186763_, -0.45F, -0.15F, 0.2F, 0.55F, SURFACE},
        {Biomes.f_186764_, -0.45F, -0.15F, -1F, -0.2F, SURFACE}, {Biomes.f_48206_, -0.15F, 0.2F, 0.55F, 1F, SURFACE}, {Biomes.f_186755_, -1F, -0.15F, -1F, -0.375F, SURFACE},
        {Biomes.f_186756_, -1F, -0.15F, -0.375F, -0.2F, SURFACE}, {Biomes.f_186757_, -1F, -0.15F, -1F, -0.78F, SURFACE},
        {Biomes.f_186758_, -0.15F, 1F, -1F, -0.78F, SURFACE}, {Biomes.f_186765_, -0.15F, 0.2F, 0.45F, 0.55F, SURFACE},
        {Biomes.f_186767_, 0.2F, 0.55F, 0.45F, 0.55F, SURFACE}, {Biomes.f_151784_, -1F, 1F, -1F, 1F, DEEP},
        {Biomes.f_151785_, -1F, 1F, -1F, 1F, DEEP}};

    @SuppressWarnings("unchecked")
    public void m_187175_(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> consumer) {
        for (Object[] row : TABLE) {
            Climate.Parameter temperature = Climate.Parameter.span((Float) row[1], (Float) row[2]);
            Climate.Parameter erosion = Climate.Parameter.span((Float) row[3], (Float) row[4]);
            consumer.accept(Pair.of(new Climate.ParameterPoint(temperature, FULL, FULL, erosion, (Climate.Parameter) row[5], FULL, 0L), (ResourceKey<Biome>) row[0]));
        }
    }
}
