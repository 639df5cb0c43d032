/*
 * Checks the managed weather, the altered day clock and the snow rules in a cold snowy-plains
 * world booted once for the class. Boot binds the world's biome to the overworld tag and to
 * WinterSurfaceFeature.AFFECTED, and it registers a plain block under the id grass. The tests
 * share the clock and the cold wave state, so most begin with /meltenor coldwave reset and set the
 * time themselves.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WeatherTest {
    /**
     * Every draw returns 0, so each randomTick call takes its lowest roll.
     */
    static final RandomSource LOWEST_ROLL = new RandomSource() {
        @Override public int next(int bits) { return 0; }
        @Override public double m_188583_() { return 0; }
    };
    static StandInLoader game;
    static ServerLevel level;
    static ServerLevelData weather;
    static Block grass;

    @BeforeAll static void boot() {
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        level = game.level;
        weather = (ServerLevelData) level.m_6106_();
        MappedRegistry<Biome> biomes = BuiltInRegistries.registry(Registries.f_256952_);
        // The game's own data: the overworld tag holds the biome, and meltenor:affected names that tag.
        biomes.bindTag(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("is_overworld")), List.of(game.biomes.getDefault()));
        biomes.bindTag(WinterSurfaceFeature.AFFECTED, List.of(game.biomes.getDefault()));
        // A plant under the id the mod's snow rules name.
        grass = new Block(BlockBehaviour.Properties.m_284310_().m_60910_());
        BuiltInRegistries.registry(Registries.f_256747_).register(new ResourceLocation("grass"), grass);
    }

    static int layers(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(Blocks.f_50125_) ? state.m_61143_(SnowLayerBlock.f_56581_) : 0;
    }

    static int snowOnTheGround() {
        int sum = 0;
        // Totals the layers over the 96 × 96 columns from -48 to 47 at height 64.
        for (int x = -48; x < 48; x++) for (int z = -48; z < 48; z++) sum += layers(new BlockPos(x, 64, z));
        return sum;
    }

    @Test
    void managedWeatherFollowsTheDayPhaseAndTheBlizzard() {
        Game.run(game, "/meltenor coldwave reset");
        // At 1,000 the flag read through m_6533_ is off; 40 ticks give the managed weather time to
        // act after each change.
        level.m_8615_(1_000);
        game.tick(40);
        assertFalse(weather.m_6533_());
        level.m_8615_(6_000);
        game.tick(40);
        assertTrue(weather.m_6533_());
        // The counter read through m_6531_ must match WeatherPolicy.remaining for the current time
        // within 40 ticks.
        assertEquals(WeatherPolicy.remaining(level.m_46468_()), weather.m_6531_(), 40);
        level.m_8615_(25_000);
        Game.run(game, "/meltenor coldwave peak");
        game.tick(40);
        assertTrue(weather.m_6533_());
        // At the cold wave peak the flag is on with at most 200 ticks left; 240 ticks after a
        // reset it is off again.
        assertTrue(weather.m_6531_() <= 200);
        Game.run(game, "/meltenor coldwave reset");
        game.tick(240);
        assertFalse(weather.m_6533_());
    }

    @Test
    void anOpsWeatherCommandOutlastsThePhaseChangeUntilItRunsOut() {
        Game.run(game, "/meltenor coldwave reset");
        level.m_8615_(1_000);
        game.tick(40);
        // An untimed /weather rain at 1,000 keeps the flag on through the change to 6,000.
        Game.run(game, "/weather rain");
        game.tick(40);
        assertTrue(weather.m_6533_());
        level.m_8615_(6_000);
        game.tick(40);
        assertTrue(weather.m_6533_());
        Game.run(game, "/weather rain 600");
        level.m_8615_(25_000);
        // /weather rain 600 given at 25,000 still holds after 300 ticks and is gone after 700,
        // once its 600 have run out.
        game.tick(300);
        assertTrue(weather.m_6533_());
        game.tick(400);
        assertFalse(weather.m_6533_());
    }

    @Test
    void theLongNightRunsTheClockSlowerAtNightAndFasterByDay() {
        level.m_8615_(1_000);
        game.tick(120);
        // From 1,000, 120 ticks move the clock 150, which is 1.25 per tick; from 13,000 they move
        // it 100, about 0.83 per tick.
        assertEquals(1_150, level.m_46468_(), 1);
        level.m_8615_(13_000);
        game.tick(120);
        assertEquals(13_100, level.m_46468_(), 1);
    }

    @Test
    void snowfallAddsLayersWhileItSnowsInAnAffectedBiomeOnly() {
        Game.run(game, "/meltenor coldwave reset");
        level.m_8615_(6_000);
        game.tick(40);
        int before = snowOnTheGround();
        game.tick(100);
        assertTrue(snowOnTheGround() > before);
        BlockPos column = new BlockPos(40, 64, -40);
        // Six snowfall calls on column (40, -40) leave four layers and set the snowy property on
        // the block below.
        for (int i = 0; i < 6; i++) SnowSurface.snowfall(level, level.m_7328_(), 40, -40);
        assertEquals(4, layers(column));
        assertTrue(level.m_8055_(column.m_7495_()).m_61143_(SnowyDirtBlock.f_56637_));
        MappedRegistry<Biome> biomes = BuiltInRegistries.registry(Registries.f_256952_);
        // A cold biome that is not in the AFFECTED tag; snowfall there returns false and places no
        // layer.
        Holder<Biome> other = biomes.register(new ResourceLocation("meltenor_test", "cold_unaffected"),
                new Biome(new Biome.ClimateSettings(true, -0.5f, Biome.TemperatureModifier.NONE, 0.4f), new BiomeGenerationSettings()));
        BlockPos outside = new BlockPos(-40, 64, 40);
        level.m_7731_(outside, Blocks.f_50016_.m_49966_(), 3);
        game.biomes.setBiome(outside, other);
        assertFalse(SnowSurface.snowfall(level, level.m_7328_(), -40, 40));
        assertEquals(0, layers(outside));
    }

    @Test
    void snowfixFillsTheOpenColumnsAroundThePlayerOnce() {
        BlockPos plant = new BlockPos(1, 64, 1);
        level.m_7731_(plant, grass.m_49966_(), 3);
        level.m_7731_(new BlockPos(3, 64, 3), Blocks.f_50016_.m_49966_(), 3);
        int expected = 0;
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++)
            if (dx * dx + dz * dz <= 9 && layers(new BlockPos(dx, 64, dz)) != 4) expected++;
        assertTrue(Game.run(game, "/meltenor snowfix 3").get(0).startsWith("积雪修补完成：" + expected + "列"));
        // The plant at (1, 64, 1) is replaced by four layers and the edge column (0, 64, -3) is
        // filled; (3, 64, 3) is outside the circle at 18 > 9 and stays empty.
        assertEquals(4, layers(plant));
        assertEquals(4, layers(new BlockPos(0, 64, -3)));
        assertEquals(0, layers(new BlockPos(3, 64, 3)));
        // A second run fills 0 columns, and a radius of 49 produces a single output line.
        assertTrue(Game.run(game, "/meltenor snowfix 3").get(0).startsWith("积雪修补完成：0列"));
        assertEquals(1, Game.run(game, "/meltenor snowfix 49").size());
    }

    @Test
    void snowMeltsLayerByLayerNearHeatUnlessAWallIsBetween() {
        BlockPos snow = new BlockPos(-30, 64, -30), wall = snow.m_7918_(1, 0, 0);
        // Two snow layers, with f_50069_ one block toward +x and f_49991_ two blocks toward +x.
        level.m_7731_(snow, Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, 2), 3);
        level.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(snow.m_7918_(2, 0, 0), Blocks.f_49991_.m_49966_(), 3);
        SnowHeat.randomTick(level.m_8055_(snow), level, snow, LOWEST_ROLL);
        // With the wall in place, the lowest roll removes no layer.
        assertEquals(2, layers(snow));
        level.m_7731_(wall, Blocks.f_50016_.m_49966_(), 3);
        SnowHeat.randomTick(level.m_8055_(snow), level, snow, LOWEST_ROLL);
        // With the wall cleared, each tick takes one layer: 2 goes to 1, then the block is gone.
        assertEquals(1, layers(snow));
        SnowHeat.randomTick(level.m_8055_(snow), level, snow, LOWEST_ROLL);
        assertTrue(level.m_8055_(snow).m_60795_());
    }
}
