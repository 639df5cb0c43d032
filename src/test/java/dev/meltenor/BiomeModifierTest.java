/*
 * Checks that the data-driven biome modifiers decode from the mod's JSON and change only the
 * biomes they target. boot builds a small biome set: plains and magical_caves are looked up and
 * bound to two tags, and a desert with no tags is registered fresh. Modifiers are applied straight
 * to these shared holders and change them in place, so a change made in one test remains for later
 * ones.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.*;
import com.mojang.serialization.*;
import java.io.InputStreamReader;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraftforge.common.world.BiomeModifier;
import org.junit.jupiter.api.*;

class BiomeModifierTest {
    static Holder<Biome> plains, desert, magical;

    @BeforeAll static void boot() {
        Game.boot();
        MappedRegistry<Biome> biomes = BuiltInRegistries.registry(Registries.f_256952_);
        plains = biomes.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains")));
        desert = biomes.register(new ResourceLocation("desert"), new Biome(new Biome.ClimateSettings(false, 2f, Biome.TemperatureModifier.NONE, 0f), new BiomeGenerationSettings()));
        magical = biomes.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("meltenor", "magical_caves")));
        // magical_caves carries both tags like plains, yet the winter test expects it unchanged,
        // so tag membership alone does not decide.
        biomes.bindTag(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("is_overworld")), List.of(plains, magical));
        biomes.bindTag(WinterSurfaceFeature.AFFECTED, List.of(plains, magical));
    }

    static JsonElement json(String path) {
        // Reads a file under data/meltenor on the test classpath; a missing file gives a null
        // stream and the read throws.
        return JsonParser.parseReader(new InputStreamReader(BiomeModifierTest.class.getResourceAsStream("/data/meltenor/" + path + ".json")));
    }

    static <M> DataResult<M> decode(Codec<M> codec, JsonElement json) { return codec.parse(JsonOps.INSTANCE, json); }

    static Biome modified(Holder<Biome> biome, BiomeModifier... modifiers) {
        // Runs Forge's modification on the holder's own biome and returns that biome, so
        // successive calls build on one another.
        biome.m_203334_().modifiableBiomeInfo().applyBiomeModifications(biome, List.of(modifiers));
        return biome.m_203334_();
    }

    @Test
    void winterClimateChillsAndSnowsTheAffectedBiomesButNotTheCavesOrOthers() {
        // the start applied the data's modifiers to the running world: its plains snows
        assertEquals(Biome.Precipitation.SNOW, plains.m_203334_().m_264600_(BlockPos.f_121853_));
        DataResult<WinterBiomeModifier> decoded = decode(WinterBiomeModifier.CODEC, json("forge/biome_modifier/winter_climate"));
        assertEquals(Optional.empty(), decoded.error());
        WinterBiomeModifier winter = decoded.result().orElseThrow();
        // Applied twice on purpose: the climate is set to the data's values, and the surface
        // feature still appears only once.
        Biome cold = modified(plains, winter, winter);
        assertEquals(new Biome.ClimateSettings(true, -0.7f, Biome.TemperatureModifier.NONE, 0.6f), cold.climate());
        assertEquals(List.of(winter.surface()), cold.generation().features(GenerationStep.Decoration.TOP_LAYER_MODIFICATION));
        assertEquals(new ResourceLocation("meltenor", "winter_surface"), winter.surface().m_203543_().orElseThrow().m_135782_());
        for (Holder<Biome> other : List.of(desert, magical)) {
            // before is taken first because modified changes the biome in place.
            Biome before = other.m_203334_();
            Biome.ClimateSettings climate = before.climate();
            assertEquals(climate, modified(other, winter).climate());
            assertTrue(before.generation().features(GenerationStep.Decoration.TOP_LAYER_MODIFICATION).isEmpty());
        }
        JsonObject colder = json("forge/biome_modifier/winter_climate").getAsJsonObject();
        colder.addProperty("temperature", -1.5);
        // Temperature -1.5 is taken as given, replacing the earlier -0.7 rather than adding to it;
        // 0.5 then fails to decode.
        assertEquals(-1.5f, modified(plains, decode(WinterBiomeModifier.CODEC, colder).result().orElseThrow()).climate().temperature());
        colder.addProperty("temperature", 0.5);
        assertTrue(decode(WinterBiomeModifier.CODEC, colder).error().isPresent());
    }

    @Test
    void largeChambersAddTheForestChamberCarverOnceToListedBiomesOnly() {
        DataResult<ChamberBiomeModifier> decoded = decode(ChamberBiomeModifier.CODEC, json("forge/biome_modifier/large_chambers"));
        assertEquals(Optional.empty(), decoded.error());
        ChamberBiomeModifier chambers = decoded.result().orElseThrow();
        assertSame(MelteNor.CHAMBER.get(), chambers.carver().m_203334_().worldCarver());
        assertEquals(1f, chambers.carver().m_203334_().config().f_67859_);
        // The magical caves get the carver exactly once in the air step; the desert gets none.
        assertEquals(List.of(chambers.carver()), modified(magical, chambers).generation().carvers(GenerationStep.Carving.AIR));
        assertTrue(modified(desert, chambers).generation().carvers(GenerationStep.Carving.AIR).isEmpty());
    }
}
